/*
 * Stand-in for the host platform: the base of detail queries, which builds the bank request with
 * pack and reads the bank's answer with parse.
 */
package kd.ebg.aqap.business.detail.atomic;

import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;

public abstract class AbstractDetailImpl {

    public abstract String pack(BankDetailRequest request);

    public abstract EBBankDetailResponse parse(BankDetailRequest request, String content);
}
