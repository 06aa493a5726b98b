package fr.daltavik.openrobots.jyarp;

import fr.daltavik.openrobots.jyarp.exceptions.YarpConnectorException;

import java.util.HashMap;
import java.util.Map;

import yarp.BufferedPortBottle;
import yarp.Network;

/**
 * Wrapper over Network to connect/init jni.
 */

public final class YarpConnector {
	/**
	 * Keyed by remote port name; each value is the local "<name>/client" port opened for it.
	 */
	private final static Map<String, BufferedPortBottle> simPorts = new HashMap<String, BufferedPortBottle>();

	static {
		// Load the native bindings, start the network and shut it down on exit.
		System.loadLibrary("jyarp");
		YarpConnector.initialize();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				YarpConnector.dispose();
			}
		});
	}

	public static void initialize() {
		System.out.println(" * Starting YARP connector...");
		Network.init();
		System.out.println(" * YARP connector started!");
	}

	public static void dispose() {
		System.out.println(" * Closing YARP connector...");
		// Disconnects every cached port, whichever way it was connected, closes it and empties
		// the cache before Network.fini ends the network.
		synchronized (simPorts) {
			for (String p : simPorts.keySet()) {
				Network.disconnect(p, p + "/client");
				Network.disconnect(p + "/client", p);
				simPorts.get(p).close();
			}
			simPorts.clear();
		}
		Network.fini();
		System.out.println(" * YARP connector closed!");
	}

	private YarpConnector() {
		// To avoid instance creation.
	}

	/**
	 * Returns the cached port for portName whatever the read flag; otherwise opens
	 * "<portName>/client" and connects it from the remote port when reading, towards it when
	 * writing.
	 */
	public static BufferedPortBottle getPort(final String portName, final boolean read) throws YarpConnectorException {
		if (simPorts.containsKey(portName))
			return simPorts.get(portName);
		if (!Network.exists(portName))
			throw new RuntimeException(portName + " does not exist!");
		final String localPortName = portName + "/client";
		final BufferedPortBottle port = new BufferedPortBottle();
		if (!port.open(localPortName))
			throw new YarpConnectorException("Exception while opening a YARP port: no YARP server!");
		if (read)
			Network.connect(portName, localPortName);
		else
			Network.connect(localPortName, portName);
		simPorts.put(portName, port);
		return port;
	}
}
