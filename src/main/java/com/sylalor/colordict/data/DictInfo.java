package com.sylalor.colordict.data;

/**
 * For add-ons (type 2 or 3), file is "package/class".
 */
public final class DictInfo {
    public int status;
    public String name;
    public int type;
    public String option;
    public int color;
    public String file;
}
