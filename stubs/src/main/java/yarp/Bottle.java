// Stand-in for YARP's Bottle (Java binding): a list of string items.
package yarp;

import java.util.ArrayList;
import java.util.List;

public class Bottle {
	private final List<String> items = new ArrayList<String>();

	public void clear() {
		items.clear();
	}

	public void addString(String text) {
		items.add(text);
	}

	/**
	 * Removes and returns the last item.
	 */
	public Value pop() {
		return new Value(items.remove(items.size() - 1));
	}

	Bottle copy() {
		Bottle copy = new Bottle();
		copy.items.addAll(items);
		return copy;
	}
}
