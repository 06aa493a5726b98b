/*
 * Service port for one named component; only classes in this package, such as OrsBridge, can
 * construct it.
 */
package fr.daltavik.openrobots.jmorse.bridge;

import fr.daltavik.openrobots.jmorse.bridge.component.ServicePort;
import fr.daltavik.openrobots.jyarp.YarpPort;

public class OrsServiceBridge extends ServicePort {

    OrsServiceBridge(YarpPort port, String component) {
        super(port, component);
    }
    
}
