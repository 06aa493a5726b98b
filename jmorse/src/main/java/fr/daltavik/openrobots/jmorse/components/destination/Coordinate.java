/*
 * Immutable world point; Jackson builds it from a JSON object's x, y and z fields through the
 * annotated constructor.
 */
package fr.daltavik.openrobots.jmorse.components.destination;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A point in the simulator's world.
 */
public final class Coordinate {

    public final double x;
    public final double y;
    public final double z;

    @JsonCreator
    public Coordinate(@JsonProperty("x") double x,
    @JsonProperty("y") double y,
    @JsonProperty("z") double z
    )
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
    	// Uses Java's default double text, so the origin prints as (0.0,0.0,0.0).
    	return "("+x+","+y+","+z+")";
    }

}
