// Stand-in for YARP's Network (Java binding): a register of the ports opened in this JVM and of
// the connections between them.
package yarp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Network {
	private static final Map<String, BufferedPortBottle> ports = new ConcurrentHashMap<String, BufferedPortBottle>();

	public static void init() {
	}

	public static void fini() {
		ports.clear();
	}

	static boolean register(String name, BufferedPortBottle port) {
		return ports.putIfAbsent(name, port) == null;
	}

	static void unregister(String name, BufferedPortBottle port) {
		ports.remove(name, port);
		for (BufferedPortBottle source : ports.values())
			source.targets.remove(port);
	}

	public static boolean exists(String name) {
		return ports.containsKey(name);
	}

	/**
	 * Makes the writes of port from reach port to.
	 */
	public static boolean connect(String from, String to) {
		BufferedPortBottle source = ports.get(from);
		BufferedPortBottle target = ports.get(to);
		if (source == null || target == null)
			return false;
		source.targets.addIfAbsent(target);
		return true;
	}

	public static boolean disconnect(String from, String to) {
		BufferedPortBottle source = ports.get(from);
		return source != null && source.targets.remove(ports.get(to));
	}
}
