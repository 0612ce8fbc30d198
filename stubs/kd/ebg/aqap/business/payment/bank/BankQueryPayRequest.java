/*
 * Stand-in for the host platform: the paid payments whose status the host asks for.
 */
package kd.ebg.aqap.business.payment.bank;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;

public class BankQueryPayRequest {

    private final List<PaymentInfo> paymentInfos;

    public BankQueryPayRequest(List<PaymentInfo> paymentInfos) {
        this.paymentInfos = paymentInfos;
    }

    public List<PaymentInfo> getPaymentInfos() {
        return paymentInfos;
    }
}
