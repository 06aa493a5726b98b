package fr.daltavik.openrobots.jyarp;

import fr.daltavik.openrobots.jyarp.exceptions.MalformedYarpMessageException;

import org.codehaus.jackson.type.TypeReference;

/**
 * Interface used to read from a YarpPort.
 */
public interface ReadPort {
	<O> O read(TypeReference<O> tr) throws MalformedYarpMessageException;
}
