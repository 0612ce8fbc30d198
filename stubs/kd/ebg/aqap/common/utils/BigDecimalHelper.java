/*
 * Stand-in for the host platform: amount helpers.
 */
package kd.ebg.aqap.common.utils;

import java.math.BigDecimal;

public class BigDecimalHelper {

    public static final BigDecimal ZERO = BigDecimal.ZERO;
}
