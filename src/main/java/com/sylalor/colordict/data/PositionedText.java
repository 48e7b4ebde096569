/*
 * Pairs a text string with an int position; both stay unset until assigned.
 */
package com.sylalor.colordict.data;

final class PositionedText
{

    int position;
    String text;

}
