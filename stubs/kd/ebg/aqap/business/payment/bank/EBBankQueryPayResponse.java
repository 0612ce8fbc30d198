/*
 * Stand-in for the host platform: the payments of a status query, with their status set.
 */
package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class EBBankQueryPayResponse {

    private final List<PaymentInfo> paymentInfos;

    public EBBankQueryPayResponse(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
    }

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }
}
