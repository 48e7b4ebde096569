/*
 * An empty type with a public no-argument constructor.
 */
package com.sylalor.colordict.data;

/**
 * Has no fields or methods, only a no-argument constructor.
 */
final class KrefMarker {

    public KrefMarker() {
    }

}
