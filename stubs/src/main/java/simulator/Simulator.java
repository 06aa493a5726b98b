// Stand-in for the ORS robot simulator, not a simulation: one robot that moves in a straight line
// toward its target, behind the YARP ports and services that the bridge expects, opened on the
// yarp stand-in in this JVM. Its answers are JSON texts computed from what it is sent.
package simulator;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import yarp.Bottle;
import yarp.BufferedPortBottle;

public class Simulator {
	/** Distance the robot moves in one step. */
	private static final double SPEED = 0.1;
	private static final long STEP_MILLIS = 20;
	private static final ObjectMapper mapper = new ObjectMapper();

	private final BufferedPortBottle pose;
	private final BufferedPortBottle destinationReply;
	private double x, y, z;
	/** x, y, z and radius of the target, or null when the robot stands still. */
	private double[] target;
	/** Id of the goto request that set the target, or null when it came from waypoint/in. */
	private Integer gotoId;

	public Simulator(String root, String robot) {
		String robotPort = root + "/robots/" + robot;
		pose = open(robotPort + "/pose/out");
		final BufferedPortBottle waypoint = open(robotPort + "/waypoint/in");
		destinationReply = serve(root + "/services/", "destination");
		serve(root + "/services/", "pose");
		daemon(new Runnable() {
			@Override
			public void run() {
				while (true) {
					JsonNode in = parse(waypoint.read().pop().asString().c_str());
					JsonNode point = in.get("point");
					setTarget(point.get("x").asDouble(), point.get("y").asDouble(), point.get("z").asDouble(),
							in.get("radius").asDouble(), null);
				}
			}
		});
		daemon(new Runnable() {
			@Override
			public void run() {
				while (true) {
					step();
					try {
						Thread.sleep(STEP_MILLIS);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
	}

	private static BufferedPortBottle open(String name) {
		BufferedPortBottle port = new BufferedPortBottle();
		port.open(name);
		return port;
	}

	private static void daemon(Runnable loop) {
		Thread thread = new Thread(loop);
		thread.setDaemon(true);
		thread.start();
	}

	private static JsonNode parse(String json) {
		try {
			return mapper.readTree(json);
		} catch (Exception e) {
			throw new IllegalArgumentException(json, e);
		}
	}

	private static String json(Object value) {
		try {
			return mapper.writeValueAsString(value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void write(BufferedPortBottle port, Object value) {
		Bottle bottle = port.prepare();
		bottle.clear();
		bottle.addString(json(value));
		port.write();
	}

	/**
	 * Opens the request (strict) and reply ports of a service component, answers each request on a
	 * thread of its own and returns the reply port.
	 */
	private BufferedPortBottle serve(String services, final String component) {
		final BufferedPortBottle request = open(services + component + "/request");
		request.setStrict();
		final BufferedPortBottle reply = open(services + component + "/reply");
		daemon(new Runnable() {
			@Override
			public void run() {
				while (true) {
					JsonNode in = parse(request.read().pop().asString().c_str());
					handle(component, in.get("id").asInt(), in.get("service").asText(),
							parse(in.get("params").asText()), reply);
				}
			}
		});
		return reply;
	}

	private synchronized void handle(String component, int id, String service, JsonNode params,
			BufferedPortBottle reply) {
		if (component.equals("destination") && service.equals("goto")) {
			setTarget(params.get(0).asDouble(), params.get(1).asDouble(), params.get(2).asDouble(),
					params.get(3).asDouble(), id);
			answer(reply, id, "SUCCESS", "Transit");
		} else if (component.equals("destination") && service.equals("stop")) {
			// A goto still under way ends with Stop; stop itself has no result.
			if (target != null && gotoId != null)
				answer(reply, gotoId, "SUCCESS", "Stop");
			target = null;
			answer(reply, id, "SUCCESS", "null");
		} else if (component.equals("pose") && service.equals("get_pose")) {
			answer(reply, id, "SUCCESS", json(position()));
		} else {
			answer(reply, id, "FAILED", "unknown service " + service);
		}
	}

	private static void answer(BufferedPortBottle port, int id, String status, String reply) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("id", id);
		answer.put("status", status);
		answer.put("reply", reply);
		write(port, answer);
	}

	private synchronized void setTarget(double tx, double ty, double tz, double radius, Integer id) {
		target = new double[] { tx, ty, tz, radius };
		gotoId = id;
	}

	private Map<String, Double> position() {
		Map<String, Double> position = new LinkedHashMap<String, Double>();
		position.put("x", x);
		position.put("y", y);
		position.put("z", z);
		return position;
	}

	/**
	 * Moves the robot one step toward its target, or stops it there once it is within the radius,
	 * then writes its position.
	 */
	private synchronized void step() {
		if (target != null) {
			double dx = target[0] - x, dy = target[1] - y, dz = target[2] - z;
			double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
			if (distance <= target[3]) {
				target = null;
				if (gotoId != null)
					answer(destinationReply, gotoId, "SUCCESS", "Arrived");
			} else {
				double k = Math.min(1, SPEED / distance);
				x += k * dx;
				y += k * dy;
				z += k * dz;
			}
		}
		write(pose, position());
	}
}
