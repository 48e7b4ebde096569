/*
 * Two public mutable String fields, both null until assigned.
 */
package com.sylalor.colordict.data;

final class StringPair
{

    public String first;
    public String second;

}
