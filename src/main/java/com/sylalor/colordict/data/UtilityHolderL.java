package com.sylalor.colordict.data;

/**
 * Cannot be constructed outside the package; the int argument is ignored.
 */
final class UtilityHolderL {
    private UtilityHolderL() {
    }

    UtilityHolderL(int i) {
        this();
    }
}
