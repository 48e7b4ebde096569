package com.sylalor.colordict.data;

/**
 * Mutable holder with public fields; nothing here validates or defaults them.
 */
public final class SearchEntry {
    public String keyword;
    public String label;
    public DictInfo dictionary;
    public boolean enabled;
    public String source;
    public CharSequence summary;
    public String path;
    public String url;
    public String language;
    public int order;
}
