/*
 * Hands out bridges from one simulator port: robot bridges wrap its "robots" child for the named
 * robot, and service bridges wrap its "services" child for the named component.
 */
package fr.daltavik.openrobots.jmorse.bridge;

import fr.daltavik.openrobots.jyarp.YarpPort;

public class OrsBridge {

    private final YarpPort port;
    
    public OrsBridge(YarpPort simulatorPort) {
        this.port = simulatorPort;

 
    }
    
    public OrsRobotBridge getRobotBridge(String robot) {
        return new OrsRobotBridge(port.child("robots").child(robot));
    }
    
    public OrsServiceBridge getServiceBridge(String component) {
        return new OrsServiceBridge(port.child("services"), component);
    }
}
