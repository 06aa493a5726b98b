/*
 * Checked, message-only exception; YarpConnector throws it when opening a YARP port fails.
 */
package fr.daltavik.openrobots.jyarp.exceptions;

public class YarpConnectorException extends Exception {

	private static final long serialVersionUID = -7266294050812143817L;

	public YarpConnectorException(final String msg) {
		super(msg);
	}
}
