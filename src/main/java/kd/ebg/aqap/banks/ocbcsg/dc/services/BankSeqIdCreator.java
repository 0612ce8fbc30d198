/*
 * Produces bank sequence IDs by upper-casing Sequence.genSequence output. Batch IDs use it as is,
 * and detail IDs add a "KD" prefix, which DetailImpl later checks to link detail records back to
 * payments.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services;

import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;

public class BankSeqIdCreator implements IBankBatchSeqIDCreator, IBankDetailSeqIDCreator {


    @Override
    public String getBankBatchSeqID() {
        return Sequence.genSequence().toUpperCase();
    }

    @Override
    public String getBankDetailSeqID() {
        // DetailImpl accepts these IDs only when they are 15 characters long in total, so the
        // generated part must be 13 characters for the match to succeed.
        return "KD" + Sequence.genSequence().toUpperCase();
    }

    @Override
    public String getDeveloper() {
        // All three descriptor methods return null.
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
