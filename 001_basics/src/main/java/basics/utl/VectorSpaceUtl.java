/*
 * Computes the Euclidean length of a vector and the cosine similarity of two vectors, rounding
 * positive results to 12 decimals with NumUtl.round; callers compute magnitudes first and pass
 * them into cosine.
 */
package basics.utl;

import basics.testing.Test;

public class VectorSpaceUtl {
    /**
     * private constructor
     */
    private VectorSpaceUtl() {
    }

    /**
     * Sums products over d's length, so q needs at least that many elements; for the test vectors
     * v1 and v2 the sum 2 over √3·√2 gives about 0.8165. A zero magnitude product skips the
     * division and returns the raw sum, and zero or negative results stay unrounded.
     */
    public static double cosine(double[] d, double dMagnit, double[] q,
            double qMagnit) {
        double sum = 0;
        for (int k = 0; k < d.length; k++) {
            sum += d[k] * q[k];
        }
        double M = dMagnit * qMagnit;
        double result = (M == 0)
                ? sum
                : (sum / M);
        return (result > 0)
                ? NumUtl.round(result, 12)
                : result;
    }

    /**
     * v4 {0,10,0,0,10} gives √200, about 14.142, which is why the test expects more than 10; an
     * empty vector gives 0.
     */
    public static double magnitude(double[] vector) {
        double M = 0;
        for (int i = 0; i < vector.length; i++) {
            double e = vector[i];
            // Negative components count by their square too, so {3, -4} has magnitude 5.
            M = M + e * e;
        }
        return NumUtl.round(Math.sqrt(M), 12);
    }

    /**
     * define test cases for this class
     */
    public static void unittest() {
        double[] v0 = new double[] {0, 0, 0, 0, 0};
        double[] v1 = new double[] {1, 0, 1, 1, 0};
        double[] v2 = new double[] {0, 0, 1, 1, 0};
        double[] v3 = new double[] {0, 1, 0, 0, 1};
        double[] v4 = new double[] {0, 10, 0, 0, 10};
        double m0 = magnitude(v0);
        magnitude(v1);
        double m2 = magnitude(v2);
        double m3 = magnitude(v3);
        double m4 = magnitude(v4);
        Test.assertTrue((m0 == 0), "magnitude of m0 should be 0");
        Test.assertTrue((m2 == m3), "magnitude of m2 != m3");
        Test.assertTrue(m4 > 10, "magnitude of m4 should be > 10");

        double cos_0_1 = cosine(v0, magnitude(v0), v1, magnitude(v1));
        cosine(v1, magnitude(v1), v2, magnitude(v2));
        double cos_2_3 = cosine(v2, magnitude(v2), v3, magnitude(v3));
        cosine(v3, magnitude(v3), v4, magnitude(v4));
        double cos_0_4 = cosine(v0, magnitude(v0), v4, magnitude(v4));
        // v2 and v3 share no nonzero position, so their dot product and cosine are 0; the v0 cases
        // take the zero-magnitude branch and return the zero sum.
        Test.assertTrue(
                (cos_0_1 == 0),
                "cos_0_1 should be 0");
        Test.assertTrue(
                (cos_2_3 == 0),
                "cos_2_3 should be 0");
        Test.assertTrue(
                (cos_0_4 == 0),
                "cos_0_4 should be 0");
    }
}
