/*
 * Holds nothing; the int constructor ignores its argument and delegates to the private one.
 */
package com.sylalor.colordict.data;

final class TextUtilsHelper
{

    private TextUtilsHelper()
    {
    }

    TextUtilsHelper(int ignored)
    {
        this();
    }

}
