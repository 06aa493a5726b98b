package fr.daltavik.openrobots.jmorse.bridge.component;

/**
 * Sends a request made from an array of inputs and returns that request's id.
 */
public interface RequestComponent<I> {
    
    public int request(I[] sources);

}
