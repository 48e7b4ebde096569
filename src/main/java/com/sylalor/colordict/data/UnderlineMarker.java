/*
 * A type with no fields; code in the package creates it through the int constructor.
 */
package com.sylalor.colordict.data;

/**
 * Marker left at an opening u tag and replaced by UnderlineSpan on close.
 */
final class UnderlineMarker
{

    private UnderlineMarker()
    {
    }

    UnderlineMarker(int ignored)
    {
        this();
    }

}
