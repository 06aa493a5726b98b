package fr.daltavik.openrobots.jmorse.bridge.component;

/**
 * Lets a caller turn delivery of an event stream on or off.
 */
public interface EventComponent<O> {
    
    public void enable();
    public void disable();
}
