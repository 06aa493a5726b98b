package fr.daltavik.openrobots.example;

import fj.Unit;
import fj.control.parallel.Strategy;

import fr.daltavik.openrobots.jmorse.bridge.OrsBridge;
import fr.daltavik.openrobots.jmorse.components.destination.Coordinate;
import fr.daltavik.openrobots.jmorse.components.destination.Destination;
import fr.daltavik.openrobots.jmorse.components.destination.FollowStatus;
import fr.daltavik.openrobots.jmorse.components.destination.FollowStatusHandler;
import fr.daltavik.openrobots.jmorse.components.destination.Waypoint;
import fr.daltavik.openrobots.jyarp.json.JSONYarpPort;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.type.TypeReference;

import simulator.Simulator;

/**
 * Drives the robot of the simulator stand-in to the waypoint (x, y) given as arguments.
 */
public class Example {
    public static void main(String[] args) throws InterruptedException {
        // Needs two numeric arguments: with fewer, indexing args throws, and non-numeric text
        // makes parseDouble throw NumberFormatException; z is always 0.
        Waypoint waypoint = new Waypoint(new Coordinate(Double.parseDouble(args[0]), Double.parseDouble(args[1]), 0));
        new Simulator("/ors", "robot");
        OrsBridge bridge = new OrsBridge(new JSONYarpPort("/ors"));
        Destination destination = new Destination(bridge.getServiceBridge("destination"),
                Strategy.<Unit> simpleThreadStrategy());
        final CountDownLatch arrived = new CountDownLatch(1);
        destination.addFollowStatusListener(new FollowStatusHandler() {
            @Override
            public void actionPerformed(FollowStatus status) {
                System.out.println("Listener: " + status);
                if (status.state == FollowStatus.FollowState.ARRIVED)
                    arrived.countDown();
            }
        });
        destination.start();
        System.out.println("Going to " + waypoint);
        destination.goTo(waypoint);
        // await returns false after each 250 ms without arrival, so the status prints about four
        // times a second until the latch drops.
        while (!arrived.await(250, TimeUnit.MILLISECONDS))
            System.out.println("Status: " + destination.getStatus());
        Coordinate pose = bridge.getRobotBridge("robot")
                .getReceiveComponent("pose", new TypeReference<Coordinate>() {}).receive();
        System.out.println("Pose: " + pose);
    }
}
