/*
 * Stand-in for the host platform: records on payments what the connector tells the host.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentState;

public class PaymentUtil {

    /** The ID the bank's answers carry back for this payment is its bank detail sequence ID. */
    public static void setKdFlagIDByBankDetailSeqID(PaymentInfo paymentInfo) {
        paymentInfo.setKdFlagID(paymentInfo.getBankDetailSeqID());
    }

    /** Marks the payments as booked for a later date. */
    public static void setBookPayFlag(List<PaymentInfo> paymentInfos) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.setBookPay(true);
        }
    }

    public static void setPaymentState(PaymentInfo paymentInfo, PaymentState state, String bankMsg) {
        paymentInfo.setPaymentState(state);
        paymentInfo.setBankMsg(bankMsg);
    }
}
