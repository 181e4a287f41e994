/*
 * Turns a nullable Boolean into a primitive without risking unboxing.
 */
package utils;

public class BooleanUtils {
    /** False for null. */
    public static boolean isTrue(Boolean value) {
        return Boolean.TRUE.equals(value);
    }
}
