/*
 * A stateless type created only by package code.
 */
package com.sylalor.colordict.data;

/**
 * Holds no state. The int constructor ignores its argument and only delegates to the private one.
 */
final class StrikethroughMarker {
    private StrikethroughMarker() {}

    StrikethroughMarker(int i) {
        this();
    }
}
