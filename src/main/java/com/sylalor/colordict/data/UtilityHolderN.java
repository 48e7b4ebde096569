/*
 * Holds nothing; package code can build it through the int constructor, whose value is unused.
 */
package com.sylalor.colordict.data;

final class UtilityHolderN {
    private UtilityHolderN() {
    }

    UtilityHolderN(int i) {
        this();
    }
}
