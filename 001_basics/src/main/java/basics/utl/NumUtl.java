/*
 * Static helpers that round doubles and floats to a number of decimal places through BigDecimal,
 * pick the smaller or larger of two values, clamp a value to bounds, take logarithms in any base
 * and copy a double array. unittest checks clamping, minimum, rounding and copying through
 * Test.assertTrue, and main is a command-line check that prints a formatted value and a scaled
 * logarithm.
 */
package basics.utl;

import basics.testing.Test;

import java.math.BigDecimal;

public class NumUtl {

    private NumUtl() {
    }

    /**
     * Rounds half away from zero, so round(1.24, 1) gives 1.2 and round(1.25, 1) gives 1.3; NaN or
     * infinite input makes the BigDecimal constructor throw, so the value comes back unchanged.
     */
    public static synchronized double round(double value, int precision) {
        try {
            return new BigDecimal(value).setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Rounds away from zero, so 1.21 at precision 1 becomes 1.3 and -1.21 becomes -1.3; failures
     * return the input as in round.
     */
    public static synchronized double roundUp(double value, int precision) {
        try {
            return new BigDecimal(value).setScale(precision, BigDecimal.ROUND_UP).doubleValue();
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Unlike the double version this has no catch, so a NaN or infinite float throws
     * NumberFormatException.
     */
    public static synchronized float round(float value, int precision) {
        return new BigDecimal(value).setScale(precision, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * A NaN in v1 makes the comparison false and v2 is returned, so the result depends on argument
     * order.
     */
    public static synchronized double minimum(double v1, double v2) {
        return (v1 < v2) ? v1 : v2;
    }

    public static synchronized double maximum(double v1, double v2) {
        return (v1 > v2) ? v1 : v2;
    }

    /**
     * returns value or minimum in case of value being smaller than minimum
     */
    public static synchronized double valueLimitedByMinimum(double value,
            double minimum) {
        return (value < minimum) ? minimum : value;
    }

    /**
     * returns value or maximum in case of value being greater than maximum
     */
    public static synchronized double valueLimitedByMaximum(double value,
            double maximum) {
        return (value > maximum) ? maximum : value;
    }

    /**
     * returns value or minimum in case of value being smaller than minimum or
     * maximum in case of value being greater than maximum
     */
    public static synchronized double valueLimitedByMinMax(double value,
            double minimum, double maximum) {
        // Minimum is applied first, so when minimum exceeds maximum the maximum wins: (1.21, 1.22,
        // 1.20) becomes 1.22, then 1.20.
        value = (value < minimum) ? minimum : value;
        return (value > maximum) ? maximum : value;
    }

    /**
     * Expects three arguments, the value and then two integers that go to FormatterUtl.format and
     * also serve as the logarithm's argument and base; fewer arguments or non-numeric text throw
     * before anything is printed.
     */
    public static void main(String[] args) {
        double v = Double.parseDouble(args[0]);
        int d = Integer.parseInt(args[1]);
        int p = Integer.parseInt(args[2]);
        System.out.println(args[0] + " --> " + FormatterUtl.format(v, d, p));
        System.out.println(args[0]
                + " x log"+args[2]+"(" + args[1] + ") = "
                + SUtl.toDouble(args[0], 0.0) * logn(
                        SUtl.toDouble(args[1], 0.0),
                        SUtl.toDouble(args[2], 0.0)));
    }

    /**
     * Change of base: logn(8, 2) is ln 8 / ln 2, about 3, while a base of 1 divides by ln 1 = 0.
     */
    public static double logn(double d, double b) {
        return Math.log(d) / Math.log(b);
    }

    public static double log2(double d) {
        return Math.log(d) / Math.log(2);
    }

    /**
     * Always allocates a fresh array of src's length and copies into it, so the passed target is
     * not filled and callers must use the return value.
     */
    public static final synchronized double[] copyThreadSafe(double[] src,
            double[] target) {
        target = new double[src.length];
        System.arraycopy(src, 0, target, 0, target.length);
        return target;
    }

    /**
     * define test cases for this class
     */
    public static void unittest() {
        Test.assertTrue(valueLimitedByMaximum(1.21, 1.22) == 1.21, "1.21 limits 1.22");
        Test.assertTrue(valueLimitedByMaximum(1.23, 1.22) == 1.22, "1.22 limits 1.23");
        Test.assertTrue(minimum(1.23, 1.22) == 1.22, "1.22 is below 1.23");
        Test.assertTrue(minimum(1.21, 1.22) == 1.21, "1.21 is below 1.22");
        Test.assertTrue(valueLimitedByMinMax(1.21, 1.20, 1.22) == 1.21, "1.21 is between 1.20 and 1.22");
        Test.assertTrue(valueLimitedByMinMax(1.21, 1.22, 1.22) == 1.22, "1.21 is not between 1.22 and 1.22");
        Test.assertTrue(valueLimitedByMinMax(1.21, 1.22, 1.20) == 1.20, "1.21 is not between 1.22 and 1.20");
        Test.assertTrue(valueLimitedByMinMax(1.24, 1.22, 1.23) == 1.23, "1.24 is not between 1.22 and 1.23");

        Test.assertTrue(round(1.24, 0) == 1, "1.24 should be rounded to 1");
        Test.assertTrue(round(1.24, 1) == 1.2, "1.24 should be rounded to 1,2");

        Test.assertTrue(copyThreadSafe(new double[] {1.1, 2.2, 3.3}, new double[] {}).length == 3,
                "Copied array must have length 3");
    }
}
