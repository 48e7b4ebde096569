/*
 * Stateless final class; package code constructs it through an int constructor that ignores the
 * value.
 */
package com.sylalor.colordict.data;

final class UtilityHolderP0 {
    private UtilityHolderP0() {
    }

    UtilityHolderP0(int i) {
        this();
    }
}
