package com.sylalor.colordict.data;

import markup.SharedState;

final class ResolverHolder
{

	/**
	 * One SharedState, created when the class initializes and shared by every user.
	 */
	static final SharedState instance;

    static
    {
        instance = new SharedState();
    }
}
