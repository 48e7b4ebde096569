package com.sylalor.colordict.data;

/**
 * For add-ons (type 2 or 3), componentName is "package/class".
 */
public final class DictInfo {
    public int dictId;
    public String name;
    public int type;
    public String path;
    public int version;
    public String componentName;
}
