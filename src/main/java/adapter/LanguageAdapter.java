/*
 * Supplies spinner rows for a list of Language items, using one shared row builder for both the
 * closed spinner and its drop-down. Each row is a horizontal LinearLayout with a flag ImageView
 * and a name TextView. A recycled row is kept as it is, and only its two children are rebound. The
 * name comes from one of two Languages lookups, chosen by whether the item is the Wikipedia-table
 * entry for its code.
 */
package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.archive.ArchiveUtils;
import app.lang.Language;
import app.lang.Languages;

import java.util.List;

/**
 * Spinner adapter showing a flag and a name per language, in the order of the given list (the
 * selection listeners index that list by position). Rows are built in code, so the resource id
 * passed to the constructor is not used.
 */
public final class LanguageAdapter extends ArrayAdapter<Language> {

    /**
     * The resource id only reaches ArrayAdapter. The list is the adapter's backing data, so
     * getItem(position) reads from it directly.
     */
    public LanguageAdapter(Context context, int resource, List<Language> languages) {
        super(context, resource, languages);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Both methods build the same layout, so the selected item looks like its drop-down row.
        return bindRow(position, convertView);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView);
    }

    private View bindRow(int position, View convertView) {
        Context context = getContext();
        LinearLayout row = (LinearLayout) convertView;
        // A null convertView means there is no row to recycle. A recycled view must be a row built
        // here, because the cast and the child indexes below depend on that layout.
        if (row == null) {
            int padding = ArchiveUtils.dpToPx(context, 8);
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            ImageView flag = new ImageView(context);
            LinearLayout.LayoutParams flagParams =
                    new LinearLayout.LayoutParams(ArchiveUtils.dpToPx(context, 32), ArchiveUtils.dpToPx(context, 24));
            flagParams.rightMargin = padding;
            row.addView(flag, flagParams);

            TextView text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.addView(text, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Children are found by index in the order they were added above: 0 is the flag and 1 is
        // the name.
        ImageView flag = (ImageView) row.getChildAt(0);
        TextView text = (TextView) row.getChildAt(1);

        Language language = getItem(position);
        if (language.getFlag() != 0) {
            flag.setImageResource(language.getFlag());
        } else {
            // Recycled rows need the image cleared, or they would keep the previous language's
            // flag.
            flag.setImageDrawable(null);
        }
        // Entries of the Wikipedia table are named the way WikipediaSettings sorts them; all
        // others (the translation table and DEFAULT) the way TranslateSettings sorts them.
        if (Languages.findWikiLanguage(language.getCode()) == language) {
            text.setText(Languages.getWikiLanguageName(context, language.getCode()));
        } else {
            text.setText(Languages.getLanguageName(context, language.getCode()));
        }
        return row;
    }
}
