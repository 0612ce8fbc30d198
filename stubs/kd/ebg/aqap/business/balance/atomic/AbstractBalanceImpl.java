/*
 * Stand-in for the host platform: the base of balance queries, which builds the bank request with
 * pack and reads the bank's answer with parse.
 */
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;

public abstract class AbstractBalanceImpl {

    public abstract String pack(BankBalanceRequest request);

    public abstract EBBankBalanceResponse parse(BankBalanceRequest request, String content);
}
