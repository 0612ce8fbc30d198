/*
 * Checks that the payment status query takes each payment's state from an imported acknowledgement
 * file: an ACCEPTED line gives SUCCESS with an empty message, a REJECTED line gives FAIL with the
 * line's third field as the message, and an ID with no line gives PROCESSING.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment;

import static kd.ebg.aqap.banks.ocbcsg.dc.services.handler.Bank.*;
import static org.junit.Assert.*;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;

import kd.ebg.aqap.business.payment.bank.BankQueryPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;

public class QueryPayImplTest {

    @Before
    public void customer() {
        newCustomer();
    }

    /** Job 20: ACCEPTED is SUCCESS, REJECTED is FAIL with the bank's reason, no acknowledgement is PROCESSING. */
    @Test
    public void statusFromAcknowledgements() throws Exception {
        importFile("OCBC_PAY_ACK_20261222.txt", "KD000HPE0B2X121|ACCEPTED|\nKD000HPE0B2X123|REJECTED|Beneficiary account closed\n");
        // Only the bank detail ID is set on each payment, and the third ID has no line in the
        // imported file.
        List<PaymentInfo> payments = Stream.of("KD000HPE0B2X121", "KD000HPE0B2X123", "KD000HPE0B2X125").map(id -> {
            PaymentInfo payment = new PaymentInfo();
            payment.setBankDetailSeqID(id);
            return payment;
        }).collect(Collectors.toList());
        List<String> states = new QueryPayImpl().query(new BankQueryPayRequest(payments)).getPaymentInfos().stream()
                .map(p -> p.getBankDetailSeqID() + " " + p.getPaymentState() + " " + p.getBankMsg()).collect(Collectors.toList());
        // Comparing whole lists also requires the results to come back in request order.
        assertEquals(List.of("KD000HPE0B2X121 SUCCESS ", "KD000HPE0B2X123 FAIL Beneficiary account closed",
                "KD000HPE0B2X125 PROCESSING 银行尚未返回回执"), states);
    }
}
