/*
 * Component port for one robot; only classes in this package, such as OrsBridge, can construct it.
 */
package fr.daltavik.openrobots.jmorse.bridge;

import fr.daltavik.openrobots.jmorse.bridge.component.ComponentPort;
import fr.daltavik.openrobots.jyarp.YarpPort;

public class OrsRobotBridge extends ComponentPort {
    
    OrsRobotBridge(YarpPort port) {
        super(port);
    }
}
