package com.sylalor.colordict.data;

/**
 * Cannot be constructed outside the package; the int argument is ignored.
 */
final class UtilityHolderK0 {
    private UtilityHolderK0() {
    }

    UtilityHolderK0(int i) {
        this();
    }
}
