/*
 * Adds one dictionary result to the search result view and must run where views may be touched. It
 * places the prepared content view in the entry's container, adds a speech row for order-2 entries
 * whose language TTS can speak, a "more" row when the entry has a link, and a return-result click
 * in pick mode. The first result to arrive clears the loading placeholder, the owner's container
 * gets a border in the dictionary's colour, and title, subtitle, extra view and container are
 * appended in that order.
 */
package com.sylalor.colordict.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalor.colordict.R;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.SearchEntry;

import drawables.BorderDrawable;

import java.util.Locale;

final class MeaningLayoutRunnable implements Runnable {
    final SearchResultView owner;
	final TextView titleView;
	final TextView subtitleView;
	final LinearLayout container;
    final DictInfo group;
    final SearchEntry entry;
    final View extraView;

    final View contentView;
	/**
	 * Set from hasOtherResult; a compact container gets no bottom-side margin, otherwise
	 * smallMargin.
	 */
	final boolean compact;

	MeaningLayoutRunnable(SearchResultView searchresultview, DictInfo dictinfo, SearchEntry searchentry,
            boolean hasOtherResult, TextView titleview, TextView subtitleview,
            View extra, View content, LinearLayout layout) {
        this.owner = searchresultview;
	    this.titleView = titleview;
	    this.subtitleView = subtitleview;
	    this.contentView = content;
	    this.container = layout;
	    this.extraView = extra;
	    this.group = dictinfo;
	    this.entry = searchentry;
	    this.compact = hasOtherResult;
	}

	public final void run() {
		SearchEntry searchentry = entry;

        android.widget.LinearLayout.LayoutParams childLayoutParams = SearchResultView.createMarginParams(owner, 0, 0);
        childLayoutParams.weight = 1.0F;
        // Weight 1 lets the content take the container's spare space beside the speech and "more"
        // rows added after it.
        contentView.setLayoutParams(childLayoutParams);
        contentView.setPadding(SearchResultView.sideMargin, SearchResultView.largeMargin, SearchResultView.sideMargin, SearchResultView.largeMargin);
        // Added first, so the content sits ahead of the speech and "more" rows.
        container.addView(contentView);
        // Order 2 marks an entry whose ttsLanguage holds a language to speak; the speaker button
        // appears only when that language is usable.
        if(searchentry.order == 2)
        {
            Locale locale = new Locale(searchentry.ttsLanguage);
            int checkTTSAvailable = owner.tts.isLanguageAvailable(locale);
            // Any result other than missing data or not supported counts as usable, such as
            // LANG_AVAILABLE or a country-level match.
            if(checkTTSAvailable != android.speech.tts.TextToSpeech.LANG_MISSING_DATA && checkTTSAvailable != android.speech.tts.TextToSpeech.LANG_NOT_SUPPORTED)
            {
                // Passing the container with attachToRoot false gives the row the parent's layout
                // params; it is added explicitly next.
                View ttsCheckLayout = LayoutInflater.from(owner.activity).inflate(R.layout.view_tts, container, false);
                container.addView(ttsCheckLayout);
                ttsCheckLayout.setOnClickListener(owner.itemClickListener);
                ttsCheckLayout.setTag(searchentry);
                // Each accent button gets a TtsCheckClickListener, which picks US or UK English by
                // the button id and reads the entry from the tag.
                for (int id : new int[] {R.id.american, R.id.british}) {
                    View button = ttsCheckLayout.findViewById(id);
                    button.setOnClickListener(new TtsCheckClickListener(owner));
                    button.setTag(searchentry);
                }
            }
        }
        // A non-null link is the URL the "more" row opens, titled with the dictionary name.
        if(searchentry.link != null)
        {
            View moreLayout = LayoutInflater.from(owner.activity).inflate(R.layout.view_more, container, false);
            View seperatorText = moreLayout.findViewById(R.id.sep);
            seperatorText.setBackgroundColor(0xaa888888);
            container.addView(moreLayout);
            UriClickListener clickListener = new UriClickListener(owner, searchentry.link, group.name);
            moreLayout.setOnClickListener(clickListener);
        }
        if(owner.pickResultMode)
            contentView.setOnClickListener(new ReturnResultClickListener(owner, searchentry));
        LinearLayout.LayoutParams resultLayoutParams;
        if(compact)
            resultLayoutParams = SearchResultView.createMarginParams(owner,
                    LinearLayout.LayoutParams.MATCH_PARENT, 0);
        else
            resultLayoutParams = SearchResultView.createMarginParams(owner,
                    LinearLayout.LayoutParams.MATCH_PARENT, SearchResultView.smallMargin);
        container.setBackgroundDrawable(owner.activity.getResources().getDrawable(R.drawable.bg_searchmeaning));
        container.setLayoutParams(resultLayoutParams);
        // loading is true while a placeholder fills the owner's container; the first result
        // removes it and its background, so the null-background check below then adds a fresh
        // border.
        if(owner.loading)
        {
            owner.loading = false;
            owner.container.removeAllViews();
            owner.container.setBackgroundDrawable(null);
        }
        // The border is set once per container; its fill is the dictionary colour masked, e.g.
        // 0xffff0000 gives 0x58ff0000.
        if(owner.container.getBackground() == null)
            owner.container.setBackgroundDrawable(new BorderDrawable(0x58ffffff & group.color, group.color, SearchResultView.smallMargin));
        // Null views are skipped; the ones given go above the container.
        if(titleView != null)
            owner.container.addView(titleView);
        if(subtitleView != null)
            owner.container.addView(subtitleView);
        if(extraView != null)
            owner.container.addView(extraView);
        owner.container.addView(container);
	}
}
