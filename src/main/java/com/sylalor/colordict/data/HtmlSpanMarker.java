/*
 * A holder with one public, untyped HashMap field that callers may assign directly.
 */
package com.sylalor.colordict.data;

import java.util.HashMap;

/**
 * map starts null; the constructor does not create it.
 */
final class HtmlSpanMarker {
	public HashMap map;

	public HtmlSpanMarker() {
	}
}
