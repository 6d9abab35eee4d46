/*
 * Builds, in its constructor, the coefficient tables of the degree-12 spherical harmonic model by
 * reading the static tables and base time of android.hardware.GeomagneticField through reflection
 * and scaling them by Schmidt normalisation factors. The public fields are shared working state:
 * the constructor fills the coefficient, ellipsoid and recursion terms, and the other doubles hold
 * the inputs and intermediate terms of the last computation. The prev* fields start at -1000,
 * which no latitude or longitude can equal.
 */
package unnamed;

import android.hardware.GeomagneticField;

import java.lang.reflect.Field;

/**
 * State of the spherical harmonic magnetic field model that HeadingFilter.computeDeclination
 * works through: the model's coefficient tables (degree 12, Schmidt normalised), the WGS84
 * ellipsoid, and the intermediate terms of the last computation. The coefficients are the ones
 * android.hardware.GeomagneticField is built on.
 */
public final class GeoProjection {
    public int degree, order, maxDegree = 12, loopCount, step;
    public double[] sinMult = new double[13], cosMult = new double[13], legendreP = new double[13 * 13],
            legendreM1 = new double[13], weightB = new double[13], weightC = new double[13];
    public double[][] gnmBase = new double[13][13], gnmDelta = new double[13][13], gnmMod = new double[13][13],
            legendreDP = new double[13][13], recurCoef = new double[13][13];
    public double latitude, longitude, altitude, prevLatitude = -1000, prevLongitude = -1000, prevAltitude = -1000,
            referenceYear, epochYear, prevYear = -1000, yearDelta, pi, degToRad, latRad, lonRad, sinLat, cosLat,
            sinLon, cosLon, sinLatSq, cosLatSq, semiMajorSq, semiMinorSq, eccSq, rootTerm, altRoot, rho, nuTerm,
            earthRadius = 6371.2, rSq, ratio, ratioSq, ratioPow, sinPhi, cosPhi, sinAlpha, cosAlpha, sumH, sumI,
            sumJ, sumK, termL, termM, termN, termO, aCoef, bCoef, northComp, eastComp, downComp, horizontalComp,
            declinationDeg;

    public GeoProjection() {
        double a = 6378.137, b = 6356.7523142;
        semiMajorSq = a * a;
        semiMinorSq = b * b;
        eccSq = semiMajorSq - semiMinorSq;
        aCoef = semiMajorSq * semiMajorSq;
        bCoef = aCoef - semiMinorSq * semiMinorSq;
        float[][] g = table("G_COEFF"), h = table("H_COEFF"), dg = table("DELTA_G"), dh = table("DELTA_H");
        // BASE_TIME is read as milliseconds since 1970 and divided by the 31,557,600,000 ms of a
        // 365.25-day year, giving a fractional year.
        epochYear = 1970 + (Long) value("BASE_TIME") / (365.25 * 24 * 3600 * 1000);
        legendreP[0] = 1;
        legendreM1[0] = 1;
        cosMult[0] = 1;
        // Schmidt normalisation and recursion coefficients; g(n,m) is kept at [m][n], h(n,m) at
        // [n][m-1].
        double[] norm = new double[13 * 13];
        norm[0] = 1;
        for (int n = 1; n <= maxDegree; n++) {
            // Worked values: norm[1] = 1, norm[2] = 1 × 3/2 = 1.5, norm[3] = 1.5 × 5/3 = 2.5;
            // index n + 13m holds the factor for degree n, order m.
            norm[n] = norm[n - 1] * (2 * n - 1) / n;
            int j = 2;
            for (int m = 0; m <= n; m++) {
                // For n = 1 the denominator is 1 × (−1), so recurCoef[1][1] comes out as (0 −
                // 1)/(−1) = 1; it is set back to 0 after the loop.
                recurCoef[m][n] = (double) ((n - 1) * (n - 1) - m * m) / ((2 * n - 1) * (2 * n - 3));
                if (m > 0) {
                    // j is 2 only for m = 1 and 1 afterwards; for example n = 2, m = 1 gives 1.5 ×
                    // √(2·2/3) = √3 ≈ 1.732.
                    norm[n + m * 13] = norm[n + (m - 1) * 13] * Math.sqrt((double) ((n - m + 1) * j) / (n + m));
                    j = 1;
                    // g entries land on or above the diagonal (m ≤ n) and h entries below it (m −
                    // 1 < n), so both share one 13 × 13 array without overlap.
                    gnmBase[n][m - 1] = norm[n + m * 13] * h[n][m];
                    gnmDelta[n][m - 1] = norm[n + m * 13] * dh[n][m];
                }
                gnmBase[m][n] = norm[n + m * 13] * g[n][m];
                gnmDelta[m][n] = norm[n + m * 13] * dg[n][m];
            }
            weightB[n] = n + 1;
            weightC[n] = n;
        }
        recurCoef[1][1] = 0;
    }

    private static float[][] table(String name) {
        return (float[][]) value(name);
    }

    private static Object value(String name) {
        try {
            Field field = GeomagneticField.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No magnetic model: " + e);
        }
    }
}
