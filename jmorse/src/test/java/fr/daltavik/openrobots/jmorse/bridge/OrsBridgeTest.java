package fr.daltavik.openrobots.jmorse.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fj.Effect;
import fj.Unit;
import fj.control.parallel.Actor;
import fj.control.parallel.Strategy;

import fr.daltavik.openrobots.jmorse.bridge.component.EventComponent;
import fr.daltavik.openrobots.jmorse.bridge.component.ReceiveComponent;
import fr.daltavik.openrobots.jmorse.bridge.component.RequestComponent;
import fr.daltavik.openrobots.jmorse.bridge.component.ServicePort;
import fr.daltavik.openrobots.jmorse.components.destination.Coordinate;
import fr.daltavik.openrobots.jmorse.components.destination.Destination;
import fr.daltavik.openrobots.jmorse.components.destination.FollowStatus;
import fr.daltavik.openrobots.jmorse.components.destination.FollowStatus.FollowState;
import fr.daltavik.openrobots.jmorse.components.destination.FollowStatusHandler;
import fr.daltavik.openrobots.jmorse.components.destination.Waypoint;
import fr.daltavik.openrobots.jyarp.json.JSONYarpPort;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;

import simulator.Simulator;

/**
 * Each test drives its own simulator stand-in, under its own root port.
 */
public class OrsBridgeTest {
    /**
     * Anonymous subclasses keep the generic type at runtime for Jackson; NONE is the Object token
     * passed for service payloads the tests leave empty or ignore.
     */
    private static final TypeReference<Coordinate> COORDINATE = new TypeReference<Coordinate>() {};
    private static final TypeReference<Object> NONE = new TypeReference<Object>() {};

    private static OrsBridge bridge(String root) {
        new Simulator(root, "robot");
        return new OrsBridge(new JSONYarpPort(root));
    }

    @Test(timeout = 10000)
    public void sentWaypointMovesTheRobot() {
        OrsRobotBridge robot = bridge("/send").getRobotBridge("robot");
        ReceiveComponent<Coordinate> pose = robot.getReceiveComponent("pose", COORDINATE);
        robot.getSendComponent("waypoint", new TypeReference<Waypoint>() {})
                .send(new Waypoint(new Coordinate(0, -5, 0), 1));
        Coordinate position;
        do
            position = pose.receive();
        while (position.y > -1);
        assertEquals(0, position.x, 1e-9);
    }

    @Test(timeout = 10000)
    public void receivesThePose() {
        Coordinate position = bridge("/receive").getRobotBridge("robot").getReceiveComponent("pose", COORDINATE)
                .receive();
        assertEquals("(0.0,0.0,0.0)", position.toString());
    }

    @Test
    public void requestComponentsOfOneBridgeShareIds() {
        OrsBridge bridge = bridge("/request");
        OrsServiceBridge destination = bridge.getServiceBridge("destination");
        RequestComponent<Object> stop = destination.getRequestComponent("stop", NONE);
        RequestComponent<Object> other = destination.getRequestComponent("unknown", NONE);
        assertEquals(1, stop.request(new Object[0]));
        assertEquals(2, other.request(new Object[0]));
        assertEquals(3, stop.request(new Object[0]));
        assertEquals(1, bridge.getServiceBridge("destination").getRequestComponent("stop", NONE)
                .request(new Object[0]));
    }

    @Test(timeout = 10000)
    public void requestReplyDecodesThePoseOrGivesNull() {
        OrsServiceBridge pose = bridge("/reply").getServiceBridge("pose");
        ServicePort.Reply<Coordinate> reply = pose.getRequestReplyComponent("get_pose", NONE, COORDINATE)
                .request(new Object[0]);
        // get_pose is answered SUCCESS with the position as JSON text, decoded into a Coordinate;
        // teleport is answered FAILED with plain text, and the test expects null for it.
        assertEquals(1, reply.getId());
        assertEquals("SUCCESS", reply.getStatus());
        assertEquals(0, reply.getReply().x, 1e-9);
        assertNull(pose.getRequestReplyComponent("teleport", NONE, COORDINATE).request(new Object[0]));
    }

    @Test
    public void eventsReachTheActorOnlyWhileEnabled() throws InterruptedException {
        OrsServiceBridge destination = bridge("/events").getServiceBridge("destination");
        final LinkedBlockingQueue<ServicePort.Event> events = new LinkedBlockingQueue<ServicePort.Event>();
        // seqStrategy runs the effect on the thread that sends to the actor; the queue lets the
        // test thread wait for it.
        EventComponent<ServicePort.Event> component = destination.getEventComponent(
                Actor.actor(Strategy.<Unit> seqStrategy(), new Effect<ServicePort.Event>() {
                    @Override
                    public void e(ServicePort.Event event) {
                        events.add(event);
                    }
                }), "stop");
        RequestComponent<Object> stop = destination.getRequestComponent("stop", NONE);
        component.enable();
        int id = stop.request(new Object[0]);
        ServicePort.Event event = events.poll(5, TimeUnit.SECONDS);
        assertEquals(id, event.id);
        assertEquals("SUCCESS", event.status);
        assertEquals("null", event.content);
        component.disable();
        // After disable, the same stop answer must not reach the actor within 300 ms.
        stop.request(new Object[0]);
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
    }

    /**
     * Listener that queues just the state of each status it hears.
     */
    private static FollowStatusHandler recorder(final LinkedBlockingQueue<FollowState> heard) {
        return new FollowStatusHandler() {
            @Override
            public void actionPerformed(FollowStatus status) {
                heard.add(status.state);
            }
        };
    }

    @Test(timeout = 20000)
    public void destinationArrivesAndStops() throws InterruptedException {
        Destination destination = new Destination(bridge("/destination").getServiceBridge("destination"),
                Strategy.<Unit> simpleThreadStrategy());
        LinkedBlockingQueue<FollowState> heard = new LinkedBlockingQueue<FollowState>();
        LinkedBlockingQueue<FollowState> removed = new LinkedBlockingQueue<FollowState>();
        FollowStatusHandler removedListener = recorder(removed);
        destination.addFollowStatusListener(recorder(heard));
        destination.addFollowStatusListener(removedListener);
        destination.removeFollowStatusListener(removedListener);
        destination.start();
        destination.goTo(new Waypoint(new Coordinate(3, 0, 0), 0.5));
        while (destination.getStatus().state != FollowState.TRANSIT)
            Thread.sleep(1);
        // The first state heard is ARRIVED, so the goto's immediate Transit answer is expected to
        // reach no listener, and nothing follows it.
        assertEquals(FollowState.ARRIVED, heard.take());
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS));
        // The target is about 97 units off, near 20 s of steps, so the robot is still under way
        // when stop is sent.
        destination.goTo(new Waypoint(new Coordinate(100, 0, 0), 0.5));
        while (destination.getStatus().state != FollowState.TRANSIT)
            Thread.sleep(1);
        // The goto ends with Stop; the stop request's own reply is no goto event.
        destination.stop();
        assertEquals(FollowState.STOPPED, heard.poll(5, TimeUnit.SECONDS));
        assertNull(heard.poll(300, TimeUnit.MILLISECONDS));
        assertEquals(FollowState.STOPPED, destination.getStatus().state);
        assertTrue(removed.isEmpty());
    }
}
