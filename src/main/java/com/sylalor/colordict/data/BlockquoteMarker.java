/*
 * A stateless type with nothing but constructors; other classes in the package instantiate it with
 * any int.
 */
package com.sylalor.colordict.data;

final class BlockquoteMarker
{

    private BlockquoteMarker()
    {
    }

    /**
     * The int parameter is unused; this just delegates to the private constructor.
     */
    BlockquoteMarker(int ignored)
    {
        this();
    }

}
