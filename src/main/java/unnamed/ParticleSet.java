package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A combination of particle positions on a network-map and their weights.
 *
 */
public final class ParticleSet {
    private NavigationSettings settings = NavigationSettings.getInstance();
    
    public List<NetPos> positions;

    public double[] weights;

    /**
     * internal variable to allow sporadic resampling
     */
    private int stepsUntilResample;

    /**
     * Creates a particle set containing particles at the given network-map
     * position.
     * @param m number of particles per set
     * @param predictionOnMap initial guess
     */
    public ParticleSet(final int m, final List<NetPos> predictionOnMap) {
        // Initialization with an existing guess
        LinkId linkId = predictionOnMap.get(0).link;
        // All particles start at distance 0 on the first predicted link. predictionOnMap must not
        // be empty.
        positions = new ArrayList<NetPos>();
        weights = new double[m];
        stepsUntilResample = this.settings.resampleInterval;

        for (int i = 0; i < m; i++) {
            positions.add(new NetPos(linkId, 0.0));
            weights[i] = 1;
        }

        // This overwrites the placeholder weights of 1 with 1/m.
        this.resetWeights();

        // A single prediction keeps the particles at the start of its link, and its distance is
        // not used.
        if (predictionOnMap.size() > 1) {
            final double[] equalWeights = Clock.onesArray(predictionOnMap.size());
            resampleFrom(predictionOnMap, equalWeights);
        }
    }

    /**
     * Low-variance resampling: the sampling positions are fixed to 1/K
     * intervals of the cumulative weights, shifted by a single random offset,
     * where K is the number of samples.
     */
    private static int[] sampleIndices(final double[] w, final int k) {
        // With k = 4 and random = 0.25, the particles are sampled at cumulative weights 0.0625,
        // 0.3125, 0.5625 and 0.8125. The weights are expected to sum to 1.
        double random = RandomUtil.nextDouble();
        final double[] cumulativeSum = Clock.cumulativeSum(w);
        int index = 0;

        final int[] indices = new int[k];

        for (int i = 0; i < k; i++) {
            final double csPos = (i + random) / k;
            while (cumulativeSum[index] < csPos) {
                index++;
            }
            indices[i] = index;
        }
        return indices;
    }

    private void resetWeights() {
        final int m = this.size();
        for (int i = 0; i < m; i++) {
            weights[i] = 1.0 / m;
        }
    }

    public final int size() {
        return this.positions.size();
    }

    public final NetPos getPosition(final int i) {
        return this.positions.get(i);
    }

    public final void resample() {
        /** Normalize weights */

        Clock.normalizeInPlace(weights);

        // Calculate current number of particles
        final int n = this.size();

        // compute the effective number of particles
        double phi = 0;
        for (int i = 0; i < this.size(); i++) {
            // compute current effective particles quantity
            phi += this.weights[i] * this.weights[i];
        }

        // will resample in the following cases:
        // 1. 1/phi < alpha * N (require a resample to gain more resource)
        // 2. no resample within the last resample interval
        if ((1 / phi < this.settings.minEffectiveNumber * n) || this.stepsUntilResample == 0) {

            List<NetPos> tmpSet = new ArrayList<NetPos>();

            // Select resample indices
            int[] index = sampleIndices(this.weights, n);

            // The positions are copied first because the indices refer to the set before it is
            // overwritten.
            for (int i = 0; i < n; i++) {
                tmpSet.add(i, new NetPos(this.positions.get(i)));
            }

            // Reposition particles
            for (int i = 0; i < n; i++) {
                this.positions.set(i, new NetPos(
                    tmpSet.get(index[i])));
            }

            // Reset weights
            this.resetWeights();
            this.stepsUntilResample = this.settings.resampleInterval;
        }
        // This decrement also runs right after a reset, so the next forced resample comes
        // resampleInterval steps later.
        this.stepsUntilResample--;
    }

    public final void multiplyWeight(final int i, final double f) {
        this.weights[i] *= f;
    }

    public final void setPosition(final int i, final NetPos newPosition) {
        this.positions.set(i, new NetPos(newPosition));
    }

    public final void resampleFrom(final List<NetPos> set, final double[] w) {

        // The weights are normalized before the empty check, so an empty set still normalizes w.
        Clock.normalizeInPlace(w);

        if (set.size() == 0) {
            return;
        }

        // Calculate current number of particles
        final int m = this.size();

        // Select resample indices
        final int[] index = sampleIndices(w, m);

        // Reposition particles
        for (int i = 0; i < m; i++) {
            this.positions.set(i, new NetPos(
                set.get(index[i])));
        }

        // Reset weights
        this.resetWeights();
    }

    public final void updateWeights(final double[] w) {
        for (int i = 0; i < this.size(); i++) {
            this.multiplyWeight(i, w[i]);
        }
        Clock.normalizeInPlace(this.weights);
    }

    @Override
    public final String toString() {
        String str = "Set: \n";
        for (int i = 0; i < this.size(); i++) {
            str += "i: " + i + ", linkID=" + this.positions.get(i).link + ", d="
                + this.positions.get(i).distance + ", w=" + this.weights[i] + "\n";
        }
        return str;
    }
}
