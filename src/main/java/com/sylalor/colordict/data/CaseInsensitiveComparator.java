/*
 * Orders Strings by comparing their upper-cased forms, so "apple" and "Apple" compare equal.
 * Anything that is not a String throws ClassCastException.
 */
package com.sylalor.colordict.data;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        String str1 = (String) obj1;
        return str1.toUpperCase().compareTo(((String)obj2).toUpperCase());
    }

    public CaseInsensitiveComparator() {}
}
