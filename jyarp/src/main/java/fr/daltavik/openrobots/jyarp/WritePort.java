package fr.daltavik.openrobots.jyarp;

import fr.daltavik.openrobots.jyarp.exceptions.MalformedYarpMessageException;

import org.codehaus.jackson.type.TypeReference;

/**
 * Interface for writing on a YarpPort.
 */
public interface WritePort {
	<I> void write(I in, TypeReference<I> tr) throws MalformedYarpMessageException;
}
