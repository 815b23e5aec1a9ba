package basics.testing;

/**
 * The helpers of Units under the other name.
 */
public class Test extends Units {
}
