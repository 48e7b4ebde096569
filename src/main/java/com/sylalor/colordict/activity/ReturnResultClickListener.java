/*
 * Click listener that ends a pick-result request. It puts the entry's keyword and meaning text
 * into a result intent and finishes the SearchResultView's activity.
 */
package com.sylalor.colordict.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sylalor.colordict.data.SearchEntry;

final class ReturnResultClickListener implements View.OnClickListener {
    final SearchResultView owner;
	SearchEntry entry;
	
    ReturnResultClickListener(SearchResultView searchresultview, SearchEntry searchentry) {
        this.owner = searchresultview;
        this.entry = searchentry;
    }

    /**
     * Returns the keyword as subject and the meaning text as body to the calling activity, then
     * closes it.
     */
    public final void onClick(View v) {
    	Intent intent = new Intent();
        intent.putExtra("android.intent.extra.SUBJECT", this.entry.keyword);
        // summary holds the converted meaning and may carry spans; toString drops the styling, so
        // the caller gets plain text.
        intent.putExtra("android.intent.extra.TEXT", this.entry.summary.toString());
        this.owner.activity.setResult(Activity.RESULT_OK, intent);
        this.owner.activity.finish();
    }
}
