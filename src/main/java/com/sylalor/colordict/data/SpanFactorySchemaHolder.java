/*
 * Gives every user in the package the same TagSoup HTMLSchema, made once at class initialization.
 */
package com.sylalor.colordict.data;

import org.ccil.cowan.tagsoup.HTMLSchema;

/**
 * A single HTMLSchema, created when this class is first loaded and shared through the static
 * field.
 */
final class SpanFactorySchemaHolder {
    static final HTMLSchema instance = new HTMLSchema();
}
