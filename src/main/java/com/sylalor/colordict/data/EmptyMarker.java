/*
 * Holds no state; its package-visible constructor ignores its int and calls the private one.
 */
package com.sylalor.colordict.data;

final class EmptyMarker {
    private EmptyMarker() {
    }

    EmptyMarker(int unused) {
        this();
    }
}
