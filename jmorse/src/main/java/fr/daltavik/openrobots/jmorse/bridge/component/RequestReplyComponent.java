package fr.daltavik.openrobots.jmorse.bridge.component;

/**
 * Sends a request made from an array of inputs and returns its typed Reply.
 */
public interface RequestReplyComponent<I, O> {
    
    public ServicePort.Reply<O> request(I[] sources);
}
