package com.sylalor.colordict.data;

import state.SharedState;

/**
 * A single SharedState, created when this class is first loaded and shared through the static
 * field.
 */
final class SharedHolder {
    static final SharedState instance = new SharedState();
}
