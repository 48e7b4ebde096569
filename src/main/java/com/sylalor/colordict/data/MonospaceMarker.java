/*
 * A stateless type; other package classes create it through the int constructor.
 */
package com.sylalor.colordict.data;

/**
 * Cannot be constructed outside the package; the int argument is ignored.
 */
final class MonospaceMarker {
    private MonospaceMarker() {
    }

    MonospaceMarker(int i) {
        this();
    }
}
