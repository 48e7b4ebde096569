/*
 * Empty final class whose only reachable constructor takes an int it never uses.
 */
package com.sylalor.colordict.data;

final class UtilityHolderP {
    private UtilityHolderP() {
    }

    UtilityHolderP(int i) {
        this();
    }
}
