/*
 * Declares a callback that can be switched on and off and given a handler for values of a
 * TypeReference-given type.
 */
package fr.daltavik.openrobots.jyarp;

import org.codehaus.jackson.type.TypeReference;

/**
 * Callback wrapper
 */

public interface Callback {
	void enable();

	void disable();

	<O> void attach(CallbackHandler<O> handler, TypeReference<O> tr);

	interface CallbackHandler<O> {
		void handle(O o);
	}
}
