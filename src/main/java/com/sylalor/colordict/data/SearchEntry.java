/*
 * Mutable holder for one search entry's fields; it has no behaviour, so callers set and read
 * fields directly.
 */
package com.sylalor.colordict.data;

public final class SearchEntry {
    public String keyword;
    public String link;
    public DictInfo dictionary;
    public boolean fromSynonym;
    public String category;
    public CharSequence summary;
    public String meaning;
    public String ttsLanguage;
    public String language;
    public int order;
}
