/*
 * Holds nothing; the int constructor ignores its argument and delegates to the private one.
 */
package com.sylalor.colordict.data;

final class LookupHelper
{

    private LookupHelper()
    {
    }

    LookupHelper(int ignored)
    {
        this();
    }

}
