/*
 * An empty type whose instances carry no data; code in this package creates them through the int
 * constructor.
 */
package com.sylalor.colordict.data;

final class BigMarker
{

    private BigMarker()
    {
    }

    /**
     * The int argument is unused; the call only delegates to the private constructor.
     */
    BigMarker(int ignored)
    {
        this();
    }

}
