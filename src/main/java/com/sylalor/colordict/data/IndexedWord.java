package com.sylalor.colordict.data;

/**
 * Fields are set directly: start and length default to 0, word to null.
 */
final class IndexedWord
{

    int length;
    int start;
    String word;

}
