/*
 * Stand-in for the host platform: creates the sequence ID of a payment batch.
 */
package kd.ebg.egf.common.framework.bank.api;

public interface IBankBatchSeqIDCreator extends IBankService {

    String getBankBatchSeqID();
}
