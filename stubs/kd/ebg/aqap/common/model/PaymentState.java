/*
 * Stand-in for the host platform: the status of a payment at the bank.
 */
package kd.ebg.aqap.common.model;

public enum PaymentState {
    SUCCESS, FAIL, PROCESSING
}
