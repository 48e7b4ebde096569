/*
 * Holds no state; its package-visible constructor ignores its int and calls the private one.
 */
package com.sylalor.colordict.data;

final class VoidMarker {
    private VoidMarker() {
    }

    VoidMarker(int unused) {
        this();
    }
}
