/*
 * Builds typed send and receive endpoints over a Yarp port. Each factory opens the write or read
 * port once, up front, and returns an anonymous wrapper that keeps it for every later call.
 * Checked connector and message exceptions are rethrown wrapped in RuntimeException, so callers
 * see unchecked failures both when the endpoint is built and on each send or receive.
 */
package fr.daltavik.openrobots.jmorse.bridge.component;

import fr.daltavik.openrobots.jyarp.ReadPort;
import fr.daltavik.openrobots.jyarp.WritePort;
import fr.daltavik.openrobots.jyarp.YarpPort;
import fr.daltavik.openrobots.jyarp.exceptions.MalformedYarpMessageException;
import fr.daltavik.openrobots.jyarp.exceptions.YarpConnectorException;

import org.codehaus.jackson.type.TypeReference;

public abstract class AbstractPort {

    protected <I> SendComponent<I> getSendComponent(YarpPort port, final TypeReference<I> clazzI) {
        try {
            // Opened here rather than on each send, so a connector failure shows up when the
            // endpoint is built.
            final WritePort writePort = port.getWritePort();
            return new SendComponent<I>() {

                @Override
                public void send(I data) {
                    try {
                        writePort.write(data, clazzI);
                    } catch (MalformedYarpMessageException e) {
                        throw new RuntimeException(e);
                    } 
                }

            };
        } catch (YarpConnectorException e) { throw new RuntimeException(e); }
    }
    
    protected <O> ReceiveComponent<O> getReceiveComponent(YarpPort port, final TypeReference<O> clazzO) {
        try {
            // Opened once here, like the write port above, and reused by every receive call.
            final ReadPort readPort = port.getReadPort();
            return new ReceiveComponent<O>() {
              
                @Override
                public O receive() {
                    try {
                        return readPort.read(clazzO);
                    } catch (MalformedYarpMessageException e) {
                        throw new RuntimeException(e);
                    } 
                }

            };
        } catch (YarpConnectorException e) { throw new RuntimeException(e); }
    }
}
