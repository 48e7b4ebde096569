/*
 * A data-free type whose instances are made with the package-visible int constructor.
 */
package com.sylalor.colordict.data;

/**
 * Cannot be constructed outside the package; the int argument is ignored.
 */
final class ExampleMarker {
    private ExampleMarker() {
    }

    ExampleMarker(int i) {
        this();
    }
}
