/*
 * Stand-in for the host platform: a payment class. The host routes a payment to the class whose
 * match takes it, in batches of getBatchSize, and runs pay on each batch.
 */
package kd.ebg.aqap.business.payment.atomic;

import java.nio.file.Path;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IPay extends IBankService {

    boolean match(PaymentInfo paymentInfo);

    int getBatchSize();

    Class<? extends IQueryPay> defaultQueryClass();

    String pack(BankPayRequest bankPayRequest);

    /** Sends the batch's payment file and gives back where it went. */
    Path pay(BankPayRequest bankPayRequest);
}
