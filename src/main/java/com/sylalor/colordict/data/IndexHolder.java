/*
 * Holds one mutable int index, set by the constructor, with package access.
 */
package com.sylalor.colordict.data;

final class IndexHolder
{

    public IndexHolder(int index)
    {
        this.index = index;
    }

    int index;
}
