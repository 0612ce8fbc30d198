/*
 * Stand-in for the host platform: the exception that a connector service fails with.
 */
package kd.ebg.egf.common.exception;

public class EBServiceException extends RuntimeException {

    public EBServiceException(String message) {
        super(message);
    }
}
