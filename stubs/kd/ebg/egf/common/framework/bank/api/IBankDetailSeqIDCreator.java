/*
 * Stand-in for the host platform: creates the sequence ID of one payment.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankDetailSeqIDCreator extends IBankService {

    String getBankDetailSeqID();
}
