/*
 * Drives a destination service: goTo and stop send "goto" and "stop" requests, while replies to
 * goto arrive as events through a queue actor. Each event updates the status returned by
 * getStatus, and any status other than TRANSIT is also passed to every registered listener. start
 * and finalize switch the event callback on and off.
 */
package fr.daltavik.openrobots.jmorse.components.destination;

import fj.Effect;
import fj.Unit;
import fj.control.parallel.QueueActor;
import fj.control.parallel.Strategy;

import fr.daltavik.openrobots.jmorse.bridge.OrsServiceBridge;
import fr.daltavik.openrobots.jmorse.bridge.component.EventComponent;
import fr.daltavik.openrobots.jmorse.bridge.component.RequestComponent;
import fr.daltavik.openrobots.jmorse.bridge.component.ServicePort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * This class represents the destination component in ORS
 * It allows to send waypoint to the robot and can retrieve the status of the Follow position action
 */
public class Destination {

    private final RequestComponent<Double> goTo;
    private final RequestComponent<Object> stop;
    private final EventComponent<ServicePort.Event> callback;

    /**
     * Volatile so getStatus sees the latest value set by the actor; reads STOPPED until a goto
     * reply arrives.
     */
    private volatile FollowStatus current = new FollowStatus(FollowStatus.FollowState.STOPPED);
    private final List<FollowStatusHandler> fsls = Collections.synchronizedList(new ArrayList<FollowStatusHandler>());


     /**
     * Destination constructor 
     *
     * @param bridge bridge to orc
     * @param strategy parallelisation strategy
     */
    public Destination(OrsServiceBridge bridge, final Strategy<Unit> strategy) {
        goTo = bridge.getRequestComponent("goto", new TypeReference<Double>() {});
        stop = bridge.getRequestComponent("stop", new TypeReference<Object>() {});
        // A single queue actor takes the goto events one at a time, so status updates do not
        // interleave.
        QueueActor<ServicePort.Event> actor = QueueActor.<ServicePort.Event> queueActor(strategy, new Effect<ServicePort.Event>() {

                @Override
                public void e(ServicePort.Event event) {
                    final FollowStatus thefs = fromEvent(event);
                    current = thefs;
                    // TRANSIT only updates current; BLOCKED, STOPPED and ARRIVED also reach the
                    // listeners.
                    if (!thefs.state.equals(FollowStatus.FollowState.TRANSIT)) {
                        // Iterating a synchronizedList requires holding its lock, so adds and
                        // removes wait for this loop.
                        synchronized (fsls) {
                            for (FollowStatusHandler act : fsls) {
                                // Each listener gets the status through its own new queue actor on
                                // the same strategy.
                                QueueActor.<FollowStatus> queueActor(strategy, new Effect<FollowStatus>() {
                                    
                                    @Override
                                    public void e(FollowStatus a) {
                                        act.actionPerformed(a);
                                    }
                                }).act(thefs);
                            }
                        }
                    }
                }

            });

        callback = bridge.getEventComponent(actor.asActor(), "goto");
    }

    /**
     * "BLOCKED", "Stop" and "Transit" must match exactly; any other text, such as "Done", becomes
     * ARRIVED, and PREEMPTED is never produced. A null content throws NullPointerException.
     */
    private static final FollowStatus fromEvent(ServicePort.Event event) {
        FollowStatus.FollowState st = null;
        if (event.content.equals("BLOCKED"))
            st = FollowStatus.FollowState.BLOCKED;
        else if (event.content.equals("Stop"))
            st = FollowStatus.FollowState.STOPPED;
        else if (event.content.equals("Transit"))
            st = FollowStatus.FollowState.TRANSIT;
        else
            st = FollowStatus.FollowState.ARRIVED;
        return new FollowStatus(st);
    }

    public void start() {
	callback.enable();
    }
    
    @Override
    public void finalize() {
	callback.disable();
    }

     /**
     * Stops the movement of the robot
     */
    public void stop() {
	stop.request(new Object[0]);
    }

     /**
     * Tells robot to reach a {@link Waypoint}
     *
     * @param waypoint Destination waypoint
     */
    public void goTo(Waypoint waypoint) {
	// The order is x, y, z, radius: point (1,2,0) with the default radius sends params
	// "[1.0,2.0,0.0,2.0]".
	goTo.request(new Double[] {waypoint.point.x, waypoint.point.y, waypoint.point.z, waypoint.radius});
    }

    /**
     * Gets the status of the destination component
     */
    public FollowStatus getStatus() {
	return current;
    }

    public void addFollowStatusListener(FollowStatusHandler fsl) {
	// Duplicates are kept, so a listener added twice is notified twice; remove drops only one
	// occurrence.
	fsls.add(fsl);
    }

    public void removeFollowStatusListener(FollowStatusHandler fsl) {
        fsls.remove(fsl);
    }
}
