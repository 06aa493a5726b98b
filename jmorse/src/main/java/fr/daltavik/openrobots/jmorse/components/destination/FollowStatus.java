/*
 * Immutable holder of one follow state, buildable by Jackson from a "state" field; toString prints
 * the bare state name, e.g. ARRIVED, or "null" if state is null.
 */
package fr.daltavik.openrobots.jmorse.components.destination;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The status of the trajectory component
 */
public class FollowStatus {

    public enum FollowState {
        BLOCKED,
        PREEMPTED,
        ARRIVED,
        STOPPED, 
        TRANSIT
    };

    public final FollowState state;

    @JsonCreator
    public FollowStatus(@JsonProperty("state") FollowState state) {
        this.state = state;
    }

    @Override
    public String toString() {
	return "" + state;
    }
}
