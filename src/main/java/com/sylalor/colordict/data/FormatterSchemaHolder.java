/*
 * Keeps one TagSoup HTMLSchema for the whole process in a static final field.
 */
package com.sylalor.colordict.data;

import org.ccil.cowan.tagsoup.HTMLSchema;

final class FormatterSchemaHolder
{

	/**
	 * One HTMLSchema, created when the class initializes and shared by every user.
	 */
	static final HTMLSchema instance;

    /**
     * The JVM runs this block once, under its class-initialization lock, so concurrent first users
     * all see the same schema.
     */
    static
    {
        instance = new HTMLSchema();
    }
}
