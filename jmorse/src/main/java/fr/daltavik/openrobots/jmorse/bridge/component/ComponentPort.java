/*
 * Addresses sub-components under one base port: writes go to the component's "in" child and reads
 * come from its "out" child, through the factories inherited from AbstractPort.
 */
package fr.daltavik.openrobots.jmorse.bridge.component;

import fr.daltavik.openrobots.jyarp.YarpPort;

import org.codehaus.jackson.type.TypeReference;

public class ComponentPort extends AbstractPort {
   
    /**
     * Base port; ServicePort reaches its "request" and "reply" children directly.
     */
    protected final YarpPort port;
    
    public ComponentPort(YarpPort port) {
        this.port = port;
    }    
    
    public <I> SendComponent<I> getSendComponent(String component, TypeReference<I> clazzI) {
        return super.getSendComponent(port.child(component).child("in"), clazzI);
    }
    
    public <O> ReceiveComponent<O> getReceiveComponent(String component, TypeReference<O> clazzO) {
        return super.getReceiveComponent(port.child(component).child("out"), clazzO);
    }
}
