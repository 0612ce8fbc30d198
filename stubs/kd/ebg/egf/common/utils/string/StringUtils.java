/*
 * Stand-in for the host platform: string helpers.
 */
package kd.ebg.egf.common.utils.string;

public class StringUtils {

    public static boolean isNotEmpty(String value) {
        return value != null && !value.isEmpty();
    }
}
