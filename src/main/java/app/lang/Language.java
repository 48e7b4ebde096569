/*
 * Holds a language as a fixed code and flag plus a display name that can change. AUTO_DETECT is
 * one shared instance, and DEFAULT points to it.
 */
package app.lang;

/**
 * A language code with a name and an optional flag drawable (0 when none).
 */
public final class Language {

    /**
     * "Detect the source language". Languages.getLanguageName and getWikiLanguageName show the
     * localized R.string.detect_language for this code, so name is only an English placeholder.
     * Not part of Languages.languages.
     */
    public static final Language AUTO_DETECT = new Language("auto", "Detect language");

    /**
     * The default source language of a translation slot: detect it.
     */
    public static final Language DEFAULT = AUTO_DETECT;

    private final int flag;
    private final String code;
    /**
     * name is public and not final, so it can be replaced after construction; code and flag
     * cannot.
     */
    public String name;

    /**
     * Languages without a flag pass 0, which getFlag then reports as no flag.
     */
    public Language(String code, String name) {
        this(0, code, name);
    }

    public Language(int flag, String code, String name) {
        this.flag = flag;
        this.code = code;
        this.name = name;
    }

    public final String getCode() {
        return code;
    }

    /**
     * Drawable resource id of the flag, or 0.
     */
    public final int getFlag() {
        return flag;
    }
}
