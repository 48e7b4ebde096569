/*
 * Holds two fixed tables of language codes with English or native names and, for many entries,
 * flag drawables, and turns a locale code into a display name for the UI. Lookups by code go
 * through maps built from each table on first use, and names go through per-table caches filled by
 * getLanguageName and getWikiLanguageName. Each name resolver first asks Java's Locale for a
 * display name and falls back to its table only when Locale has none. The two tables are kept
 * apart because the wiki one uses native names and a different set of codes, such as he where the
 * general table uses iw.
 */
package app.lang;

import android.content.Context;

import com.sylalor.colordict.R;

import java.util.HashMap;
import java.util.Locale;

import dict.index.DictManager;

/**
 * All members are static, so the tables, indexes and caches are shared by every caller in the
 * process.
 */
public final class Languages {

    /**
     * General table used by findLanguage and by the fallback in getLanguageName; entries without a
     * drawable use the two-argument constructor. The code tl appears twice, and because the index
     * is filled in array order, the later Tagalog entry replaces Filipino, so findLanguage("tl")
     * returns Tagalog. codeIndex is built once from whatever this array holds on the first lookup.
     */
    public static Language languages[] = new Language[]{
            new Language("af", "Afrikaans"),
            new Language("sq", "Albanian"),
            new Language("am", "Amharic"),
            new Language("ar", "Arabic"),
            new Language("hy", "Armenian"),
            new Language("az", "Azerbaijani"),
            new Language("eu", "Basque"),
            new Language("be", "Belarusian"),
            new Language("bn", "Bengali"),
            new Language("bh", "Bihari"),
            new Language(R.drawable.flag_bg, "bg", "Bulgarian"),
            new Language("my", "Burmese"),
            new Language(R.drawable.flag_catalonia, "ca", "Catalan"),
            new Language(R.drawable.flag_cn, "zh", "Chinese"),
            new Language(R.drawable.flag_cn, "zh-CN", "Chinese simplified"),
            new Language(R.drawable.flag_tw, "zh-TW", "Chinese traditional"),
            new Language(R.drawable.flag_hr, "hr", "Croatian"),
            new Language(R.drawable.flag_cz, "cs", "Czech"),
            new Language(R.drawable.flag_dk, "da", "Danish"),
            new Language("dv", "Dhivehi"),
            new Language(R.drawable.flag_nl, "nl", "Dutch"),
            new Language(R.drawable.flag_gb, "en", "English"),
            new Language("eo", "Esperanto"),
            new Language("et", "Estonian"),
            new Language(R.drawable.flag_ph, "tl", "Filipino"),
            new Language(R.drawable.flag_fi, "fi", "Finnish"),
            new Language(R.drawable.flag_fr, "fr", "French"),
            new Language("gl", "Galician"),
            new Language("ka", "Georgian"),
            new Language(R.drawable.flag_de, "de", "German"),
            new Language(R.drawable.flag_gr, "el", "Greek"),
            new Language("gn", "Guarani"),
            new Language("gu", "Gujarati"),
            new Language("iw", "Hebrew"),
            new Language(R.drawable.flag_in, "hi", "Hindi"),
            new Language("hu", "Hungarian"),
            new Language("is", "Icelandic"),
            new Language(R.drawable.flag_id, "id", "Indonesian"),
            new Language("iu", "Inuktitut"),
            new Language(R.drawable.flag_it, "it", "Italian"),
            new Language(R.drawable.flag_jp, "ja", "Japanese"),
            new Language("kn", "Kannada"),
            new Language("kk", "Kazakh"),
            new Language("km", "Khmer"),
            new Language(R.drawable.flag_kr, "ko", "Korean"),
            new Language("ku", "Kurdish"),
            new Language("lo", "Laothian"),
            new Language("lv", "Latvian"),
            new Language(R.drawable.flag_lt, "lt", "Lithuanian"),
            new Language("mk", "Macedonian"),
            new Language("ms", "Malay"),
            new Language("ml", "Malayalam"),
            new Language("mt", "Maltese"),
            new Language("mr", "Marathi"),
            new Language("mn", "Mongolian"),
            new Language("ne", "Nepali"),
            new Language(R.drawable.flag_no, "no", "Norwegian"),
            new Language("or", "Oriya"),
            new Language("ps", "Pashto"),
            new Language("fa", "Persian"),
            new Language(R.drawable.flag_pl, "pl", "Polish"),
            new Language(R.drawable.flag_pt, "pt", "Portuguese"),
            new Language("pa", "Punjabi"),
            new Language(R.drawable.flag_ro, "ro", "Romanian"),
            new Language(R.drawable.flag_ru, "ru", "Russian"),
            new Language("sa", "Sanskrit"),
            new Language(R.drawable.flag_sr, "sr", "Serbian"),
            new Language("sd", "Sindhi"),
            new Language("si", "Sinhalese"),
            new Language(R.drawable.flag_sk, "sk", "Slovak"),
            new Language(R.drawable.flag_sl, "sl", "Slovenian"),
            new Language(R.drawable.flag_es, "es", "Spanish"),
            new Language("sw", "Swahili"),
            new Language(R.drawable.flag_sv, "sv", "Swedish"),
            new Language("tg", "Tajik"),
            new Language("ta", "Tamil"),
            new Language(R.drawable.flag_ph, "tl", "Tagalog"),
            new Language("te", "Telugu"),
            new Language(R.drawable.flag_th, "th", "Thai"),
            new Language("bo", "Tibetan"),
            new Language(R.drawable.flag_tr, "tr", "Turkish"),
            new Language(R.drawable.flag_ua, "uk", "Ukrainian"),
            new Language("ur", "Urdu"),
            new Language("uz", "Uzbek"),
            new Language("ug", "Uighur"),
    };

    /**
     * Wiki table, reached through findWikiLanguage and getWikiLanguages; names are the languages'
     * own spellings, some with an English gloss in parentheses, and entries with no country flag
     * use flag_null. getWikiLanguages hands the entries out in this order.
     */
    private final static Language[] wikiLanguages = new Language[]{

            new Language(R.drawable.flag_null, "ar", "العربية (Arabic)"),
            new Language(R.drawable.flag_bg, "bg", "Български"),
            new Language(R.drawable.flag_catalonia, "ca", "Català"),
            new Language(R.drawable.flag_tw, "zh", "中文"),
            new Language(R.drawable.flag_cz, "cs", "Čeština"),
            new Language(R.drawable.flag_dk, "da", "Dansk"),
            new Language(R.drawable.flag_nl, "nl", "Nederlands"),
            new Language(R.drawable.flag_gb, "en", "English"),
            new Language(R.drawable.flag_null, "eo", "Esperanto"),
            new Language(R.drawable.flag_fi, "fi", "Suomi"),
            new Language(R.drawable.flag_fr, "fr", "Français"),
            new Language(R.drawable.flag_de, "de", "Deutsch"),
            new Language(R.drawable.flag_il, "he", "עברית (Hebrew)"),
            new Language(R.drawable.flag_hu, "hu", "Magyar"),
            new Language(R.drawable.flag_id, "id", "Bahasa Indonesia"),
            new Language(R.drawable.flag_it, "it", "Italiano"),
            new Language(R.drawable.flag_jp, "ja", "日本語"),
            new Language(R.drawable.flag_kr, "ko", "한국어"),
            new Language(R.drawable.flag_lt, "lt", "Lietuvių"),
            new Language(R.drawable.flag_no, "no", "Norsk (Bokmål)"),
            new Language(R.drawable.flag_pl, "pl", "Polski"),
            new Language(R.drawable.flag_pt, "pt", "Português"),
            new Language(R.drawable.flag_ro, "ro", "Română"),
            new Language(R.drawable.flag_ru, "ru", "Русский"),
            new Language(R.drawable.flag_sr, "sr", "Српски / Srpski"),
            new Language(R.drawable.flag_sk, "sk", "Slovenčina"),
            new Language(R.drawable.flag_sl, "sl", "Slovenščina"),
            new Language(R.drawable.flag_es, "es", "Español"),
            new Language(R.drawable.flag_sv, "sv", "Svenska"),
            new Language(R.drawable.flag_tr, "tr", "Türkçe"),
            new Language(R.drawable.flag_ua, "uk", "Українська"),
            new Language(R.drawable.flag_null, "vo", "Volapük"),
            new Language(R.drawable.flag_vi, "vi", "Tiếng Việt"),

    };

    /**
     * Returns the general-table entry whose code matches exactly and case-sensitively, or null
     * when none does. A null code also gives null, since HashMap accepts a null key and none is
     * stored.
     */
    public static Language findLanguage(String code) {
        if (codeIndex == null) {
            codeIndex = new HashMap();
            for (Language lang : languages) {
                codeIndex.put(lang.getCode(), lang);
            }
        }

        return (Language) codeIndex.get(code);
    }

    /**
     * Same lazy lookup over the wiki table; codes are matched exactly, so iw finds nothing here
     * while he does.
     */
    public static Language findWikiLanguage(String code) {
        if (wikiCodeIndex == null) {
            wikiCodeIndex = new HashMap();
            for (Language lang : wikiLanguages) {
                wikiCodeIndex.put(lang.getCode(), lang);
            }
        }

        return (Language) wikiCodeIndex.get(code);
    }

    /**
     * Raw maps from code to Language, built on the first lookup and never rebuilt.
     */
    private static HashMap codeIndex = null;
    private static HashMap wikiCodeIndex = null;

    /**
     * Name caches keyed by the code exactly as passed in. Each resolver has its own cache because
     * the two fall back to different tables and can give different names for one code.
     */
    private final static HashMap nameCache = new HashMap();
    private final static HashMap wikiNameCache = new HashMap();

    /**
     * Resolves a code in this order: cache hit, then the auto-detect string resource, then
     * Locale's display name in the default locale, then the general table. For example, for zh-TW,
     * Locale takes the whole string as a language, finds no name and returns zh-tw, which matches
     * the code ignoring case, so the table gives Chinese traditional. Names stay cached for the
     * life of the process, so a later change of the default locale does not refresh them. A null
     * code throws NullPointerException at the auto-detect check.
     */
    public static String getLanguageName(Context context, String locale) {
        String name = (String) nameCache.get(locale);
        if (name != null) {
            return name;
        }

        if (locale.equals(Language.AUTO_DETECT.getCode())) {
            name = context.getString(R.string.detect_language);
        } else {
            // getDisplayLanguage returns the code itself, lower-cased, when Java has no name for
            // it, and the check below uses that as the signal to fall back.
            name = new Locale(locale).getDisplayLanguage();
        }

        // If the table has no entry either, the code string itself stays as the name and is
        // cached.
        if (name.equalsIgnoreCase(locale)) {
            // no display name for this code: use the name from the table
            DictManager.logDebug("shortNAme" + locale);
            Language lang = findLanguage(locale);
            if (lang != null) {
                name = lang.name;
            }
        }
        if (name != null) {
            nameCache.put(locale, name);
        }

        return name;
    }

    /**
     * Mirror of getLanguageName over the wiki table and its own cache, so a code that Locale
     * cannot name gets the native name from the wiki table instead of the English one.
     */
    public static String getWikiLanguageName(Context context, String locale) {
        String name = (String) wikiNameCache.get(locale);
        if (name != null) {
            return name;
        }

        if (locale.equals(Language.AUTO_DETECT.getCode())) {
            name = context.getString(R.string.detect_language);
        } else {
            name = new Locale(locale).getDisplayLanguage();
        }

        if (name.equalsIgnoreCase(locale)) {
            Language lang = findWikiLanguage(locale);
            if (lang != null) {
                name = lang.name;
            }
        }
        if (name != null) {
            wikiNameCache.put(locale, name);
        }

        return name;
    }

    /**
     * Returns the array itself, not a copy, so a caller writing into it changes what every other
     * caller sees, while the index used by findWikiLanguage keeps the entries it saw on first use.
     */
    public static final Language[] getWikiLanguages() {
        return wikiLanguages;
    }

}
