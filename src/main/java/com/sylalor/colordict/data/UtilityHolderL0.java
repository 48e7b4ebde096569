package com.sylalor.colordict.data;

/**
 * Cannot be constructed outside the package; the int argument is ignored.
 */
final class UtilityHolderL0 {
    private UtilityHolderL0() {
    }

    UtilityHolderL0(int i) {
        this();
    }
}
