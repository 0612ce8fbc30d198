/*
 * Builds a fixed-width GIRO batch file of up to 200 payments: a header record, one detail record
 * per payment, and a trailer with the count and total. The records are joined by the platform line
 * separator. pack first tags every payment, then calls packHeader with the whole list, calls
 * packDetail for each payment while summing the amounts, and finally calls packTrailer with the
 * count and the sum. getPayFileName stores the inner .TXT name in a per-thread slot that
 * getZipEntryName reads once and clears, so the two must run in that order on one thread. match
 * routes OCBCMYS_DC payments whose use is GIRO to this class.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment.mys.giro;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ocbcsg.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ocbcsg.dc.OcbcSgMetaDataImpl;
import kd.ebg.aqap.banks.ocbcsg.dc.services.payment.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.proxy.oversea.bank.AbstractOverseaPayImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.log.EBGLogger;

import org.apache.commons.lang3.StringUtils;

public class PayImpl extends AbstractOverseaPayImpl implements IPay {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(PayImpl.class);
    private static final String PAYMENT_CODE = "GP";
    /**
     * Static but per-thread; it hands the inner text-file name from getPayFileName to
     * getZipEntryName.
     */
    private static final ThreadLocal<String> ZIP_ENTRY_NAME = new ThreadLocal<String>();

    @Override
    public int getBatchSize() {
        return 200;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        for (PaymentInfo paymentInfo : paymentInfos) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(packHeader(paymentInfos));
        // Uses the server's line separator, so the record terminator depends on the platform; no
        // separator follows the trailer.
        sb.append(System.getProperty("line.separator"));

        BigDecimal totalAmount = BigDecimal.ZERO;
        for (PaymentInfo paymentInfo : paymentInfos) {
            sb.append(packDetail(paymentInfo));
            sb.append(System.getProperty("line.separator"));

            // Unrounded amounts are summed here; packTrailer converts the sum to cents once.
            totalAmount = totalAmount.add(paymentInfo.getAmount());
        }

        sb.append(packTrailer(paymentInfos.size(), totalAmount));
        return sb.toString();
    }

    private String packHeader(List<PaymentInfo> paymentInfos) {
        // Header values come only from the first payment, whose debit account, booking time and
        // batch sequence stand for the whole file.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        StringBuilder sb = new StringBuilder();
        sb.append("01");
        // rightPad only pads and never cuts, so the layout stays fixed only when each value fits
        // its width: 2 + 20 + 8 + 16 + 31 gives a 77-character header.
        sb.append(StringUtils.rightPad(paymentInfo.getAccNo(), 20, " "));
        String valueDate;
        if (paymentInfo.getBookingTime() != null) {
            valueDate = paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("ddMMyyyy"));
            // A booking time on the first payment flags every payment in the batch as booked.
            PaymentUtil.setBookPayFlag(paymentInfos);
        } else {
            valueDate = LocalDate.now().format(DateTimeFormatter.ofPattern("ddMMyyyy"));
        }
        sb.append(valueDate);
        sb.append(StringUtils.rightPad(paymentInfo.getBankBatchSeqID(), 16, " "));
        sb.append(StringUtils.rightPad("", 31, " "));
        return sb.toString();
    }

    private String packDetail(PaymentInfo paymentInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("02");
        String receivingFiId = paymentInfo.getIncomeBankLocalClearingCode();
        // A blank clearing code throws a pay-fail exception, which stops the whole batch rather
        // than skipping that one payment.
        if (StringUtils.isBlank(receivingFiId)) {
            throw EBExceiptionUtil.payFailException("Receiving FI ID Mandatory for GIRO");
        }
        sb.append(StringUtils.rightPad(receivingFiId, 9, " "));
        // 收款账号
        sb.append(StringUtils.rightPad(paymentInfo.getIncomeAccNo(), 20, " "));
        sb.append("D");
        // The amount is sent in cents, rounded half up and zero-padded to 17 digits; for example,
        // 1234.565 becomes 123456.5, then 123457, then 00000000000123457.
        BigDecimal amount = paymentInfo.getAmount().multiply(new BigDecimal(100))
                .setScale(0, BigDecimal.ROUND_HALF_UP);
        sb.append(StringUtils.leftPad(amount.toPlainString(), 17, "0"));
        sb.append(StringUtils.rightPad(paymentInfo.getBankDetailSeqID(), 20, " "));
        // These 3 + 3 + 1 + 2 blank fields bring a detail record to 78 characters when all values
        // fit.
        sb.append(StringUtils.rightPad("", 3, " "));
        sb.append(StringUtils.rightPad("", 3, " "));
        sb.append(StringUtils.rightPad("", 1, " "));
        sb.append(StringUtils.rightPad("", 2, " "));
        return sb.toString();
    }

    /**
     * The trailer is 105 characters: 2 for the record type, three count/amount pairs of 6 + 19,
     * then a 6-digit count, a 19-digit total and 3 spaces.
     */
    private String packTrailer(int totalCount, BigDecimal totalAmount) {
        StringBuilder sb = new StringBuilder();
        // The three category count/amount pairs are always zero-filled; only the overall count and
        // total carry data.
        sb.append("03");
        // 类别1中的D交易数
        sb.append(StringUtils.leftPad("0", 6, "0"));
        // 类别1的D交易总金额
        sb.append(StringUtils.leftPad("0", 19, "0"));
        // 类别1中的C交易数
        sb.append(StringUtils.leftPad("0", 6, "0"));
        // 类别1的C交易总金额
        sb.append(StringUtils.leftPad("0", 19, "0"));
        // 类别7中的D交易数
        sb.append(StringUtils.leftPad("0", 6, "0"));
        // 类别7的交易总金额
        sb.append(StringUtils.leftPad("0", 19, "0"));
        // 交易数
        sb.append(StringUtils.leftPad(String.valueOf(totalCount), 6, "0"));
        // 类别1及类别7中的所有D和C交易的总金额
        BigDecimal amount = totalAmount.multiply(new BigDecimal(100))
                .setScale(0, BigDecimal.ROUND_HALF_UP);
        // The total is sent in cents; for example, amounts of 10.50 and 2.25 sum to 12.75, which
        // gives 1275 padded to 19 digits.
        sb.append(StringUtils.leftPad(amount.toPlainString(), 19, "0"));
        // 备用区
        sb.append(StringUtils.rightPad("", 3, " "));
        return sb.toString();
    }

    @Override
    protected String getPayFileName(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        String prefix = RequestContextUtils.getBankParameterValue(OcbcSgMetaDataImpl.pay_file_name);
        // A non-blank prefix configured for the first payment's account replaces the
        // bank-parameter prefix.
        String payFilePrefix = BankBusinessConfig.getPayFilePrefix(paymentInfo.getAccNo());
        if (StringUtils.isNotBlank(payFilePrefix)) {
            prefix = payFilePrefix;
        }
        String seq;
        try {
            // Takes a three-digit sequence; when Sequence throws EBServiceException, the call
            // fails with a service exception reporting that no unique file name can be made.
            seq = Sequence.getAutoincrementNumber(3);
        } catch (EBServiceException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("今日生成付款文件数已达到上限，已无法创建文件名不重复的文件。", "PayImpl_6", "ebg-aqap-banks-ocbcsg-dc"));
        }
        // The inner name prefix_GP_yyyyMMdd_seq.TXT is saved for getZipEntryName; the returned
        // outer name carries a timestamp instead.
        String txtName = prefix + "_" + PAYMENT_CODE + "_" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "_" + seq + ".TXT";
        ZIP_ENTRY_NAME.set(txtName);
        return prefix + "_" + PAYMENT_CODE + "_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + ".zip.pgp";
    }

    @Override
    protected String getZipEntryName(String payFileName) {
        // Reading clears the slot, so without an earlier getPayFileName on this thread the
        // parent's entry name is used.
        String txtName = ZIP_ENTRY_NAME.get();
        ZIP_ENTRY_NAME.remove();
        if (StringUtils.isNotBlank(txtName)) {
            return txtName;
        }
        return super.getZipEntryName(payFileName);
    }

    @Override
    protected boolean needZipBeforePgp() {
        return true;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "GIRO";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The bank version is compared exactly and the use text ignoring case.
        return "OCBCMYS_DC".equals(paymentInfo.getBankVersionID()) && "GIRO".equalsIgnoreCase(paymentInfo.getUseCN());
    }

}
