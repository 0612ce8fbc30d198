/*
 * Stand-in for the host platform: builds the exceptions that connector services throw.
 */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message);
    }

    public static EBServiceException payFailException(String message) {
        return new EBServiceException(message);
    }
}
