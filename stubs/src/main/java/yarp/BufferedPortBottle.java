// Stand-in for YARP's BufferedPortBottle (Java binding): a named port that passes bottles to the
// ports connected from it, inside this JVM.
package yarp;

import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public class BufferedPortBottle {
	final CopyOnWriteArrayList<BufferedPortBottle> targets = new CopyOnWriteArrayList<BufferedPortBottle>();
	private final LinkedList<Bottle> received = new LinkedList<Bottle>();
	private final Bottle prepared = new Bottle();
	private boolean strict = false;
	private BottleCallback callback = null;
	private String name;

	public boolean open(String name) {
		this.name = name;
		return Network.register(name, this);
	}

	/**
	 * Takes the port out of the register and drops its connections, both ways.
	 */
	public void close() {
		Network.unregister(name, this);
		targets.clear();
	}

	public Bottle prepare() {
		return prepared;
	}

	/**
	 * Sends a copy of the prepared bottle to every port connected from this one.
	 */
	public void write() {
		for (BufferedPortBottle target : targets)
			target.receive(prepared.copy());
	}

	private void receive(Bottle bottle) {
		BottleCallback handler;
		synchronized (this) {
			handler = callback;
			if (handler == null) {
				// A port that is not strict keeps only the newest unread bottle.
				if (!strict)
					received.clear();
				received.add(bottle);
				notifyAll();
				return;
			}
		}
		handler.onRead(bottle);
	}

	/**
	 * Waits for the next bottle.
	 */
	public synchronized Bottle read() {
		while (received.isEmpty()) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return received.removeFirst();
	}

	public synchronized void setStrict() {
		strict = true;
	}

	public synchronized void useCallback(BottleCallback callback) {
		this.callback = callback;
	}

	public synchronized void disableCallback() {
		callback = null;
	}
}
