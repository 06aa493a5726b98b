package fr.daltavik.openrobots.jyarp.exceptions;

/**
 * Exception thrown when a yarp message is malformed.
 */
public class MalformedYarpMessageException extends Exception {

	private static final long serialVersionUID = 2657322007498493440L;

	public MalformedYarpMessageException(final String string) {
		super(string);
	}

	/**
	 * Wraps a lower-level failure as this checked exception's cause.
	 */
	public MalformedYarpMessageException(final Throwable cause) {
		super(cause);
	}

}
