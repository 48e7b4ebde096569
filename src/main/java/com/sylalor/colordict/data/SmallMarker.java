/*
 * A data-free type that only package code can create.
 */
package com.sylalor.colordict.data;

/**
 * Cannot be constructed outside the package; the int argument is ignored.
 */
final class SmallMarker {
    private SmallMarker() {
    }

    SmallMarker(int i) {
        this();
    }
}
