/*
 * No fields or behavior; the package-visible constructor ignores its int argument.
 */
package com.sylalor.colordict.data;

final class UtilityHolderO0 {
    private UtilityHolderO0() {
    }

    UtilityHolderO0(int i) {
        this();
    }
}
