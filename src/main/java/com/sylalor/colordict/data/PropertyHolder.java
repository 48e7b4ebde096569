package com.sylalor.colordict.data;

import java.util.HashMap;

/**
 * map starts null; the constructor does not create it.
 */
final class PropertyHolder {
	public HashMap map;

	public PropertyHolder() {
	}
}
