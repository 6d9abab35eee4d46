/*
 * Base for moving particles along the links of a network map. diffuse and initialize draw a random
 * distance and heading for each particle, turn the heading into a direction sign along its current
 * link and shift the distance. Each then hands the position to the subclass's advance to settle it
 * on the network. pickEdgeByWeight gives subclasses a random choice among a node's links, weighted
 * toward links that point along the heading.
 */
package unnamed;

import static java.lang.Math.PI;
import static java.lang.Math.exp;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.Math.pow;
import static java.lang.Math.sqrt;

import java.util.ArrayList;
import java.util.List;

public abstract class ParticleMover {
	private static final double TAU = 2 * PI;

	protected static final NavigationSettings config = NavigationSettings.getInstance();
	protected final NetworkMap map;

	public ParticleMover(NetworkMap nmap) {
		map = nmap;
	}

	// determine direction sign from particle motion and link heading
	private int directionOf(NetPos pos, double heading) {
		double delta = heading - map.getLink(pos.link).getHeading();
		// A cosine of zero or more means the heading is within 90 degrees of the link heading, so
		// the motion counts as forward (+1); otherwise it counts as backward (-1).
		double c = Math.cos(delta);
		return c >= 0 ? 1 : -1;
	}

	// choose one of the edges according to a distribution biased towards the direction of the particle heading
	protected final Link pickEdgeByWeight(NodeId pos, double heading) {
		List<Link> es = new ArrayList<Link>(map.getNodeLinks(pos));
		int size = es.size();

		double[] w = new double[size];
		double sum = 0;
		for (int i = 0; i < size; i++) {
			Link e = es.get(i);
			double delta = 0;
			// determine turn angle at current node
			if (pos.equals(e.startNode.getNodeId())) {
				// From the start node a link points along its heading; from the end node it points
				// the opposite way, so PI is added.
				delta = e.getHeading();
			} else if (pos.equals(e.endNode.getNodeId())) {
				delta = e.getHeading() + PI;
			}
			double diff = Clock.wrapToPeriod(heading - delta, TAU);
			// e^-(diff^2) as the weight, offset by 0.2 and clamped to [0, 1]
			w[i] = max(0, min(1.0, 1 * exp(-pow(diff, 2))+0.2));
			// For example, diff 0 gives min(1, 1.2) = 1, and diff 1 gives e^-1 + 0.2 ≈ 0.57, so a
			// straight-ahead link is nearly twice as likely as one a radian off.
			sum += w[i];
		}

		// normalize weight vector
		if (sum <= 1e-12) {
			for (int i = 0; i < size; i++)
				w[i] = 1d / size;
		} else {
			for (int i = 0; i < size; i++) {
				w[i] = w[i] / sum;
			}
		}

		// pick an edge according to the weight distribution
		double rand = RandomUtil.nextDouble();
		// Walks the cumulative weights until they reach the uniform draw; weights 0.5, 0.3, 0.2
		// with rand 0.6 stop at index 1.
		double current = 0;
		int i;
		for (i = 0; i < size; i++) {
			current += w[i];
			if (rand <= current)
				break;
		}

		return es.get(i);
	}

	protected abstract NetPos advance(NetPos pos, double heading, int dir);

	public final void diffuse(ParticleSet particle, double dt) {
		// A zero or negative time step leaves every particle where it is.
		if (dt <= 0)
			return;
		for (int i = 0; i < particle.size(); i++) {
			// diffuse along edges
			NetPos pos = particle.getPosition(i);
			double r;
			double theta;
			{
				// The step length is drawn around the configured mean, with a spread that grows as
				// the square root of dt. The heading is drawn uniformly over the full circle.
				double step = config.stepLength + RandomUtil.nextGaussian(0, config.stepLengthStdDev * sqrt(dt));
				theta = TAU * RandomUtil.nextDouble();
				r = step;
			}

			int dir = directionOf(pos, theta);

			pos.distance += dir * r;
			// Escalator links add 0.75 times dt to the distance, whatever direction was drawn.
			pos.distance += map.getLink(pos.link).getType().equals(LinkType.ESCALATOR) ? 0.75 * dt : 0;

			// fix the location
			NetPos match = advance(pos, theta, dir);
			particle.setPosition(i, match);
		}
	}

	/**
	 * Scatters each particle from the initial motion estimate. The particle follows the initial
	 * heading, converted to the map frame and given Gaussian noise, only when heading use is on
	 * and the method is TIME_AND_MEASUREMENT_UPDATE or TIME_UPDATE_ONLY. Otherwise it gets a
	 * uniform heading and twice the distance.
	 */
	protected final void initialize(ParticleSet particle, Motion init) {
		int sMod = particle.size();
		int count = min(particle.size(), sMod);
		for (int i = 0; i < count; i++) {
			// diffuse along edges
			NetPos pos = particle.getPosition(i);

			double rEst = init.distance + RandomUtil.nextGaussian(0, config.stepLengthStdDev);

			double r;
			double theta;
			if (config.useHeading) {
				UpdateMode2 m2 = config.headingMethod;
				boolean usingWiFi = m2.equals(UpdateMode2.TIME_AND_MEASUREMENT_UPDATE) || m2.equals(UpdateMode2.TIME_UPDATE_ONLY);
				if (usingWiFi) {
					r = rEst;
					theta = map.getGeoRef().toLocalHeading(init.heading);
					theta += RandomUtil.nextGaussian(0, config.headingStdDev);
				} else {
					r = 2 * rEst;
					theta = TAU * RandomUtil.nextDouble();
				}
			} else {
				r = 2 * rEst;
				theta = TAU * RandomUtil.nextDouble();
			}

			int dir = directionOf(pos, theta);
			pos.distance += dir * r;
			NetPos match = advance(pos, theta, dir);
			particle.setPosition(i, new NetPos(match));
		}

	}
}
