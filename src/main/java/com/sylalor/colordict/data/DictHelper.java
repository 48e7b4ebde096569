package com.sylalor.colordict.data;

/**
 * Has no members. The int constructor ignores its argument.
 */
final class DictHelper {

    private DictHelper(){}

    // package-visible constructor that delegates to the private one
    DictHelper(int marker) {
        this();
    }

}
