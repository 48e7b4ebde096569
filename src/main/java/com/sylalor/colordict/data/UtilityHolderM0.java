/*
 * Stateless final class; only the package-private int constructor is reachable, and it ignores its
 * argument.
 */
package com.sylalor.colordict.data;

final class UtilityHolderM0 {
    private UtilityHolderM0() {
    }

    UtilityHolderM0(int i) {
        this();
    }
}
