package com.sylalor.colordict.data;

final class ReaderHelper
{

    private ReaderHelper()
    {
    }

    /**
     * The int parameter is unused; this just delegates to the private constructor.
     */
    ReaderHelper(int ignored)
    {
        this();
    }

}
