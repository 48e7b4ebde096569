/*
 * Empty final class that only code in its package can construct; the int argument is ignored.
 */
package com.sylalor.colordict.data;

final class UtilityHolderM {
    private UtilityHolderM() {
    }

    UtilityHolderM(int i) {
        this();
    }
}
