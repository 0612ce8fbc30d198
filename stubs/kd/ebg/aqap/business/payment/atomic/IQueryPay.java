/*
 * Stand-in for the host platform: the status query of paid payments.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankQueryPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankQueryPayResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IQueryPay extends IBankService {

    EBBankQueryPayResponse query(BankQueryPayRequest request);
}
