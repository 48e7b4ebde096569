/*
 * Empty final class constructible only within the package; the int parameter has no effect.
 */
package com.sylalor.colordict.data;

final class UtilityHolderN0 {
    private UtilityHolderN0() {
    }

    UtilityHolderN0(int i) {
        this();
    }
}
