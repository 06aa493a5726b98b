package fr.daltavik.openrobots.jyarp.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fr.daltavik.openrobots.jyarp.Callback;
import fr.daltavik.openrobots.jyarp.ReadPort;
import fr.daltavik.openrobots.jyarp.YarpConnector;
import fr.daltavik.openrobots.jyarp.YarpPort;
import fr.daltavik.openrobots.jyarp.exceptions.MalformedYarpMessageException;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;

import yarp.Bottle;
import yarp.BufferedPortBottle;

/**
 * Each test opens the far side of its port on the YARP stand-in, as a remote program would.
 */
public class JSONYarpPortTest {
	private static final TypeReference<List<Integer>> LIST = new TypeReference<List<Integer>>() {};

	private static BufferedPortBottle remote(String name) {
		BufferedPortBottle port = new BufferedPortBottle();
		port.open(name);
		return port;
	}

	/**
	 * prepare hands back the same Bottle on every call, so clear keeps items of an earlier write
	 * from being sent again.
	 */
	private static void send(BufferedPortBottle port, String text) {
		Bottle bottle = port.prepare();
		bottle.clear();
		bottle.addString(text);
		port.write();
	}

	@Test
	public void writesJsonLastAfterPreProcItems() throws Exception {
		BufferedPortBottle plain = remote("/write/plain");
		new JSONYarpPort("/write/plain").getWritePort().write(Arrays.asList(1, 2), LIST);
		// The value arrives as compact JSON text, the bottle's only item.
		assertEquals("[1,2]", plain.read().pop().asString().c_str());

		BufferedPortBottle pre = remote("/write/pre");
		new JSONYarpPort("/write/pre").getWritePort(new YarpPort.PreProc() {
			@Override
			public void doPreProc(Bottle b) {
				b.addString("header");
			}
		}).write(Arrays.asList(3), LIST);
		// pop takes the last item first, so the JSON comes out before header: the pre-processing
		// step ran before the JSON was appended.
		Bottle bottle = pre.read();
		assertEquals("[3]", bottle.pop().asString().c_str());
		assertEquals("header", bottle.pop().asString().c_str());
	}

	@Test
	public void readsTypedValuesNewestOrAllWhenStrict() throws Exception {
		BufferedPortBottle latest = remote("/read/latest");
		ReadPort reader = new JSONYarpPort("/read/latest").getReadPort();
		send(latest, "[1]");
		send(latest, "[2]");
		// Both bottles arrive before the read and only [2] is expected: the non-strict reader
		// keeps just the newest unread value.
		assertEquals(Arrays.asList(2), reader.read(LIST));

		BufferedPortBottle all = remote("/read/strict");
		ReadPort strict = new JSONYarpPort("/read/strict").getReadPort(true);
		send(all, "[1]");
		send(all, "[2]");
		// A strict reader keeps every bottle and reads them oldest first.
		assertEquals(Arrays.asList(1), strict.read(LIST));
		assertEquals(Arrays.asList(2), strict.read(LIST));
	}

	@Test
	public void callbackDeliversOnlyWhileEnabled() throws Exception {
		BufferedPortBottle remote = remote("/callback");
		final LinkedBlockingQueue<List<Integer>> got = new LinkedBlockingQueue<List<Integer>>();
		Callback callback = new JSONYarpPort("/callback").getCallback();
		callback.attach(new Callback.CallbackHandler<List<Integer>>() {
			@Override
			public void handle(List<Integer> o) {
				got.add(o);
			}
		}, LIST);
		// Sent before enable, [1] is expected never to reach the handler, so the first value
		// handled is [2].
		send(remote, "[1]");
		callback.enable();
		send(remote, "[2]");
		assertEquals(Arrays.asList(2), got.poll(2, TimeUnit.SECONDS));
		callback.disable();
		send(remote, "[3]");
		assertNull(got.poll(200, TimeUnit.MILLISECONDS));
	}

	@Test(expected = RuntimeException.class)
	public void missingPortFails() throws Exception {
		// No port was opened under /nobody, so getting it throws.
		YarpConnector.getPort("/nobody", true);
	}

	@Test(expected = MalformedYarpMessageException.class)
	public void nonJsonBottleFailsToRead() throws Exception {
		BufferedPortBottle remote = remote("/malformed");
		ReadPort reader = new JSONYarpPort("/malformed").getReadPort();
		send(remote, "not json");
		reader.read(LIST);
	}
}
