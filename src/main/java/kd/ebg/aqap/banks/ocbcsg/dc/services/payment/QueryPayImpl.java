/*
 * Answers payment status queries from the acknowledgements stored when the bank's PAY_ACK files
 * were imported, rather than from a bank request. For each payment of the request it looks up
 * the acknowledgements stored under the payment's bank detail sequence ID for the customer in
 * EBContext; the newest one counts. ACCEPTED marks the payment succeeded and REJECTED failed,
 * each with the bank's reason. A payment with no acknowledgement yet stays in process.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankQueryPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankQueryPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentState;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaPayAck;
import kd.ebg.aqap.proxy.oversea.repository.OverseaPayAckRepository;
import kd.ebg.egf.common.context.EBContext;

/**
 * 付款状态查询
 */
public class QueryPayImpl implements IQueryPay {

    @Override
    public EBBankQueryPayResponse query(BankQueryPayRequest request) {
        EBContext context = EBContext.getContext();
        OverseaPayAckRepository bean = SpringContextUtil.getBean(OverseaPayAckRepository.class);
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        for (PaymentInfo paymentInfo : paymentInfos) {
            List<OverseaPayAck> acks = bean.queryAck(context.getCustomID(), paymentInfo.getBankDetailSeqID());
            if (acks.isEmpty()) {
                PaymentUtil.setPaymentState(paymentInfo, PaymentState.PROCESSING,
                        ResManager.loadKDString("银行尚未返回回执", "QueryPayImpl_1", "ebg-aqap-banks-ocbcsg-dc"));
                continue;
            }
            OverseaPayAck ack = acks.get(acks.size() - 1);
            if ("ACCEPTED".equals(ack.getStatus())) {
                PaymentUtil.setPaymentState(paymentInfo, PaymentState.SUCCESS, ack.getReason());
            } else {
                PaymentUtil.setPaymentState(paymentInfo, PaymentState.FAIL, ack.getReason());
            }
        }
        return new EBBankQueryPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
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
