/*
 * Stand-in for the host platform: unique 13-character sequence strings (base 36, counting up from
 * the start time in microseconds, so IDs of later runs stay apart from earlier ones).
 */
package kd.ebg.aqap.common.core.utils;

import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang3.StringUtils;

public class Sequence {

    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() * 1000);

    public static String genSequence() {
        return StringUtils.leftPad(Long.toString(NEXT.incrementAndGet(), 36), 13, '0');
    }
}
