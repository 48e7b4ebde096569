package com.sylalor.colordict.data;

/**
 * Marker left at an opening u tag and replaced by UnderlineSpan on close.
 */
final class UnderlineMarkerSpan
{

    private UnderlineMarkerSpan()
    {
    }

    UnderlineMarkerSpan(int ignored)
    {
        this();
    }

}
