package fr.daltavik.openrobots.jyarp;

import fr.daltavik.openrobots.jyarp.exceptions.YarpConnectorException;

import yarp.Bottle;

/**
 * Java port implementation.</br> Used to read/write Yarp ports.
 */
public interface YarpPort {
	/**
	 * Receives a Bottle; supplied through getWritePort(PreProc).
	 */
	interface PreProc {
		public void doPreProc(Bottle b);
	}

	YarpPort child(String name);

	WritePort getWritePort(PreProc preProc) throws YarpConnectorException;

	WritePort getWritePort() throws YarpConnectorException;

	ReadPort getReadPort() throws YarpConnectorException;

	/**
	 * The flag selects strict buffering: every message is kept in order, not only the newest.
	 * Reads wait for data either way.
	 */
	ReadPort getReadPort(boolean strict) throws YarpConnectorException;

	Callback getCallback() throws YarpConnectorException;
}
