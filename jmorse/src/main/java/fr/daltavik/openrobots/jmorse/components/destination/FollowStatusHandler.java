package fr.daltavik.openrobots.jmorse.components.destination;

/**
 * Callback that receives each non-TRANSIT status Destination reports.
 */
public interface FollowStatusHandler {

    void actionPerformed(FollowStatus arg);
}
