package com.sylalor.colordict.data;

/**
 * Cannot be constructed outside the package; the int argument is ignored.
 */
final class UtilityHolderJ {
    private UtilityHolderJ() {
    }

    UtilityHolderJ(int i) {
        this();
    }
}
