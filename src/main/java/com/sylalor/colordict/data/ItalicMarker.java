/*
 * A stateless type; code in the package makes instances with any int.
 */
package com.sylalor.colordict.data;

/**
 * Cannot be constructed outside the package; the int argument is ignored.
 */
final class ItalicMarker {
    private ItalicMarker() {
    }

    ItalicMarker(int i) {
        this();
    }
}
