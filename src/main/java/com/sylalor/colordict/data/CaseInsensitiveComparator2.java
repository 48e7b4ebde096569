/*
 * Orders two String objects by their upper-cased forms, so "apple" and "APPLE" compare equal; any
 * non-String argument fails the cast.
 */
package com.sylalor.colordict.data;

import java.util.Comparator;

final class CaseInsensitiveComparator2 implements Comparator
{
    @Override
    public final int compare(Object obj1, Object obj2)
	{
        String s1 = (String)obj1;
        String s2 = (String)obj2;
        s1 = s1.toUpperCase();
        s2 = s2.toUpperCase();
        return s1.compareTo(s2);
    }

}
