// Stand-in for YARP's Value (Java binding): one item of a Bottle.
package yarp;

public class Value {
	private final String text;

	Value(String text) {
		this.text = text;
	}

	public ConstString asString() {
		return new ConstString(text);
	}
}
