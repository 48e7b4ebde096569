package com.sylalor.colordict.data;

/**
 * Fields are set directly: start and end default to 0, word to null.
 */
final class IndexedWord
{

    int end;
    int start;
    String word;

}
