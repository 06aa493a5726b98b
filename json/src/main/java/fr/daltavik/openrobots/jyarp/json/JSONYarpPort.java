/*
 * Sends and receives Java values as JSON text over YARP bottle ports named by one port string. A
 * writer fills the port's prepared bottle with any pre-processor entries, then one JSON string,
 * and sends it. Readers and callbacks pop that string from each incoming bottle and map it to the
 * requested type with one shared Jackson mapper. A callback must be attached before enable has any
 * effect.
 */
package fr.daltavik.openrobots.jyarp.json;

import fr.daltavik.openrobots.jyarp.Callback;
import fr.daltavik.openrobots.jyarp.ReadPort;
import fr.daltavik.openrobots.jyarp.WritePort;
import fr.daltavik.openrobots.jyarp.YarpConnector;
import fr.daltavik.openrobots.jyarp.YarpPort;
import fr.daltavik.openrobots.jyarp.exceptions.MalformedYarpMessageException;
import fr.daltavik.openrobots.jyarp.exceptions.YarpConnectorException;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

import yarp.Bottle;
import yarp.BottleCallback;
import yarp.BufferedPortBottle;

public final class JSONYarpPort implements YarpPort {
	/**
	 * Shared by every instance and every reader, writer and callback they create.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();
	private final String port;
	
	public JSONYarpPort(String port){
		this.port = port;
	}

	@Override
	public WritePort getWritePort(PreProc preProc) throws YarpConnectorException {
		// The port is fetched once per call here, and the returned writer reuses it for every
		// write.
		final BufferedPortBottle bufferedPort = YarpConnector.getPort(port, false);
		return new WritePort() {
			@Override
			public <I> void write(I value, TypeReference<I> type) throws MalformedYarpMessageException {
				Bottle bottle = bufferedPort.prepare();
				// Clearing drops content the prepared bottle may still hold, so old entries are
				// not sent again.
				bottle.clear();
				try {
					// Pre-processor entries go first, so the JSON string ends up as the last
					// element.
					preProc.doPreProc(bottle);
					String json = mapper.writeValueAsString(value);
					bottle.addString(json);
				} catch (JsonGenerationException e) {
					throw new MalformedYarpMessageException(e);
				} catch (JsonMappingException e) {
					throw new MalformedYarpMessageException(e);
				} catch (IOException e) {
					throw new MalformedYarpMessageException(e);
				}
				// Only reached when serialization succeeded, so a failing value sends nothing.
				bufferedPort.write();
			}
		};
	}

	@Override
	public WritePort getWritePort() throws YarpConnectorException {
		// No pre-processing: the bottle only carries the JSON string.
		return getWritePort(new PreProc() {
			@Override
			public void doPreProc(Bottle b) {
			}
		});
	}

	@Override
	public ReadPort getReadPort() throws YarpConnectorException {
		return getReadPort(false);
	}
	
	@Override
	public ReadPort getReadPort(boolean strict) throws YarpConnectorException {
		final BufferedPortBottle bufferedPort = YarpConnector.getPort(port, true);
		if(strict)
			bufferedPort.setStrict();
		return new ReadPort() {
			@Override
			public <O> O read(TypeReference<O> type) throws MalformedYarpMessageException {
				Bottle bottle = bufferedPort.read();
				try {
					// pop removes the last element, which is where the writer puts the JSON
					// string.
					String json = bottle.pop().asString().c_str();
					return mapper.readValue(json, type);
				} catch (JsonParseException e) {
					throw new MalformedYarpMessageException(e);
				} catch (JsonMappingException e) {
					throw new MalformedYarpMessageException(e);
				} catch (IOException e) {
					throw new MalformedYarpMessageException(e);
				}
			}
		};
	}
	
	public JSONYarpPort child(String subPort) {
		// A null sub-port returns this instance; for example "/robot" with "arm" gives
		// "/robot/arm".
		return subPort == null ? this : new JSONYarpPort(port + "/" + subPort);
	}

	@Override
	public Callback getCallback() throws YarpConnectorException {
		final BufferedPortBottle bufferedPort = YarpConnector.getPort(port, true);
		
		return new Callback() {
			// Null until attach is called, so enable does nothing before then.
			private BottleCallback bottleCallback = null;

			@Override
			public <O> void attach(final CallbackHandler<O> handler, final TypeReference<O> type) {
				// Attach only builds the callback; it is registered with the port when enable is
				// called, so a later attach needs enable again.
				bottleCallback = new BottleCallback() {

					@Override
					public void onRead(Bottle bottle) {
						try {
							String json = bottle.pop().asString().c_str();
							handler.handle(mapper.readValue(json, type));
						} catch (JsonParseException e) {
							// Wrapped unchecked because onRead cannot throw checked exceptions.
							throw new RuntimeException(e);
						} catch (JsonMappingException e) {
							throw new RuntimeException(e);
						} catch (IOException e) {
							throw new RuntimeException(e);
						}
					}
					
				};
			}

			@Override
			public void disable() {
				bufferedPort.disableCallback();
			}

			@Override
			public void enable() {
				if (bottleCallback != null) {
					bufferedPort.useCallback(bottleCallback);
				}
			}
		};
	}
}
