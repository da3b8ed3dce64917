/*
 * Offers a static method that does nothing and a disabled check that always returns false.
 */
package util;

public class FeatureFlags {
    public static void noOp(){}

    public static boolean isDisabled() {
        return false;
    }
}
