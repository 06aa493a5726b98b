/* Stand-in for YARP's native Java binding library (libjyarp.so): empty, so that
 * System.loadLibrary("jyarp") succeeds. The stub classes in package yarp do the work in Java. */
