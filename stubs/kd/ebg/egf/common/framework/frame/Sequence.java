/*
 * Stand-in for the host platform: a counter per day and width, zero-padded to that width. Once
 * the day's numbers of a width are used up it refuses. The counts live in memory for the run.
 */
package kd.ebg.egf.common.framework.frame;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class Sequence {

    private static final Map<String, Integer> COUNTERS = new HashMap<>();

    public static synchronized String getAutoincrementNumber(int length) {
        int next = COUNTERS.merge(LocalDate.now() + "/" + length, 1, Integer::sum);
        if (String.valueOf(next).length() > length) {
            throw EBExceiptionUtil.serviceException("No " + length + "-digit number is left for today");
        }
        return StringUtils.leftPad(String.valueOf(next), length, '0');
    }
}
