/*
 * Immutable target point with an arrival radius, buildable by Jackson from JSON; the one-argument
 * constructor uses a radius of 2.0.
 */
package fr.daltavik.openrobots.jmorse.components.destination;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public final class Waypoint {

    public final Coordinate point;
    public final double radius;
    
    @JsonCreator
    public Waypoint(@JsonProperty("point") Coordinate point,
    @JsonProperty("radius") double radius
    )
    {
        this.point = point;
        this.radius = radius;
        
    }
    
    public Waypoint(Coordinate point) {
        this.point = point;
        this.radius = 2.0d;
    }
    
    @Override
    public String toString() {
    	// Prints as "(point,radius)", ending in ",2.0)" for the default radius.
    	return "("+point+","+radius+")";
    }

}
