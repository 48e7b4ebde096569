package com.sylalor.colordict.data;

final class ResourceHelper
{

    private ResourceHelper()
    {
    }

    /**
     * The int argument is unused; the call only delegates to the private constructor.
     */
    ResourceHelper(int ignored)
    {
        this();
    }

}
