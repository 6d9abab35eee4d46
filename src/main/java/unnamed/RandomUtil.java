/*
 * Static random helpers that share one Random instance.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
    private static Random random = new Random();

    public static double nextDouble() {
        return random.nextDouble();
    }

    public static double nextGaussian(double m, double stdDev) {
        double u1,u2;
        double x, y;
        u1=random.nextDouble();
        u2=random.nextDouble();
        // Box-Muller transform: two uniforms give a standard normal x, which is scaled by stdDev
        // and shifted by m; x = 1, m = 5 and stdDev = 2 give 7.
        x=Math.sqrt(-2*Math.log(u1))*Math.cos(2*Math.PI* u2);
        y=stdDev*x+m;
        return y;
    }

    public static int nextInt(int m){
        return random.nextInt(m);
    }
}
