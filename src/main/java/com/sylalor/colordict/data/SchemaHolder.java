package com.sylalor.colordict.data;

import org.ccil.cowan.tagsoup.HTMLSchema;

/**
 * One shared HTMLSchema, passed as the reader schema by PlainHtmlSpanner.
 */
final class SchemaHolder
{
    static final HTMLSchema instance = new HTMLSchema();
}
