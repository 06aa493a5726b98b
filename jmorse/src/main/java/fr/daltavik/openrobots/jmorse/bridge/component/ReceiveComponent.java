package fr.daltavik.openrobots.jmorse.bridge.component;

/**
 * Typed receiving end: each receive call returns one value of type O.
 */
public interface ReceiveComponent<O> {

    public O receive();
}
