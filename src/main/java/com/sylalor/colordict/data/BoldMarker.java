/*
 * An empty type whose instances carry no data; only this package can create one.
 */
package com.sylalor.colordict.data;

/**
 * Has no members. The int constructor ignores its argument.
 */
final class BoldMarker {

    private BoldMarker(){}

    // package-visible constructor that delegates to the private one
    BoldMarker(int marker) {
        this();
    }

}
