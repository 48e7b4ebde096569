package com.sylalor.colordict.data;

import markup.SharedState;

/**
 * One shared SharedState, passed as the reader schema by PlainHtmlSpanner.
 */
final class SchemaHolder
{
    static final SharedState instance = new SharedState();
}
