// Stand-in for YARP's ConstString (Java binding): a string held by a Value.
package yarp;

public class ConstString {
	private final String text;

	ConstString(String text) {
		this.text = text;
	}

	public String c_str() {
		return text;
	}
}
