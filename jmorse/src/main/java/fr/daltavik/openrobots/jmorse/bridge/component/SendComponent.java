package fr.daltavik.openrobots.jmorse.bridge.component;

/**
 * Typed sending end: each send call pushes one input value out.
 */
public interface SendComponent<I> {
    
    public void send(I input);

}
