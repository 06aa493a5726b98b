// Stand-in for YARP's BottleCallback (Java binding): told of each bottle a port receives.
package yarp;

public interface BottleCallback {
	void onRead(Bottle bottle);
}
