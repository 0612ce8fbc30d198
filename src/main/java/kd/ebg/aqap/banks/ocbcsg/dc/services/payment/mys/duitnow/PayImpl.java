/*
 * Builds one DuitNow P2A payment as a single pipe-delimited line of sixteen fields, and names the
 * files that carry it. pack reads the only payment in the request, checks the beneficiary account
 * and SWIFT code, cuts each field to its limit and joins the fields in a fixed order.
 * getPayFileName chooses the prefix and a sequence number, returns the outer .zip.pgp name, and
 * stores the inner text-file name in a per-thread slot. getZipEntryName later reads and clears
 * that slot, so the two must run in that order on the same thread. match sends only OCBCMYS_DC
 * payments whose use is DUITNOW to this class.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment.mys.duitnow;

import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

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

    /**
     * Field delimiter that pack places between the sixteen fields but not after the last, so an
     * empty field shows as two adjacent delimiters, as in "||".
     */
    private static final String SEP = "|";
    /**
     * Payment-type code placed between the prefix and the date in both the outer file name and the
     * inner text-file name.
     */
    private static final String PAYMENT_CODE = "DN";
    /**
     * Static, so every instance shares it, but each thread sees its own value; it carries the
     * inner text-file name from getPayFileName to getZipEntryName.
     */
    private static final ThreadLocal<String> ZIP_ENTRY_NAME = new ThreadLocal<String>();

    // 字段 SEQ# 字段 Description (描述)
    // 1 Product code (P2A)
    // 2 Value date (DDMMYYYY)
    // 3 Your reference Max 16
    // 4 Debit account number
    // 5 Unsigned amount 保留两位小数
    // 6 Currency code (MYR)
    // 7 DuitNow proxy ID types
    // 8 DuitNow payment types，默认 DFLT
    // 9 Beneficiary Account Number
    // 10 Beneficiary’s Bank SWIFT Address
    // 11 Beneficiary’s Bank Country Code
    // 12 Beneficiary Proxy ID
    // 13 Recipient Reference Max 40
    // 14 Other Details to Recipient Max 140
    // 15 Customer Notification Method “E”表示电子邮件通知。
    // 16 E-mail address that the receipt is sent to 最长 255 字符长度。

    @Override
    public int getBatchSize() {
        // 单笔支付
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // Only the first payment is read, and the batch size is 1, so a request is expected to
        // hold exactly one payment.
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);

        // A null becomes empty and surrounding spaces are trimmed, so a whitespace-only SWIFT code
        // or account number fails the mandatory checks below.
        String incomeSwift = paymentInfo.getIncomeSwiftCode() == null ? "" : paymentInfo.getIncomeSwiftCode().trim();
        String incomeAccNo = paymentInfo.getIncomeAccNo() == null ? "" : paymentInfo.getIncomeAccNo().trim();
        // 产品代码 1
        String productCode = "P2A";
        // 值日期 8
        String valueDate;
        // With a booking time, that day becomes the value date in day-first ddMMyyyy form and the
        // payment is flagged as booked; without one, the server's current date is used.
        if (paymentInfo.getBookingTime() != null) {
            valueDate = paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("ddMMyyyy"));
            PaymentUtil.setBookPayFlag(bankPayRequest.getPaymentInfos());
        } else {
            valueDate = LocalDate.now().format(DateTimeFormatter.ofPattern("ddMMyyyy"));
        }
        // 您的参考号码 16
        String yourRef = truncate(paymentInfo.getBankDetailSeqID(), 16);
        // 借方账号 N/A
        String accNo = paymentInfo.getAccNo();
        // 无符号金额，保留两位小数
        String amount = paymentInfo.getAmount().setScale(2, RoundingMode.HALF_UP).toPlainString();
        // 币种代码 3
        String currency = "MYR";
        // DuitNow 代理 ID 类型 N/A
        String proxyType = "";
        // DuitNow 付款类型 4
        final String payeeUse = paymentInfo.getPayeeUse();
        // A non-blank payee use is sent as the DuitNow payment type exactly as given, with no
        // length or value check; otherwise the type is DFLT.
        String transferType;
        if (StringUtils.isNotBlank(payeeUse)) {
            transferType = payeeUse;
        } else {
            transferType = "DFLT";
        }
        // 收款人账号
        if (StringUtils.isBlank(incomeAccNo)) {
            // Both beneficiary checks throw a pay-fail exception before the line is built, so no
            // partial line is ever returned.
            throw EBExceiptionUtil.payFailException("Beneficiary Account No Mandatory for DuitNow P2A");
        }
        // Kept to 35 characters; for example, a 40-character account number keeps its first 35.
        String beneAccNo = truncate(incomeAccNo, 35);
        // 收款人银行 SWIFT 地址 N/A
        if (StringUtils.isBlank(incomeSwift)) {
            throw EBExceiptionUtil.payFailException("Beneficiary Bank SWIFT Code Mandatory for DuitNow P2A");
        }
        // Only the first 8 characters are kept, so an 11-character SWIFT code loses its last 3.
        String beneSwift = truncate(incomeSwift, 8);
        // 收款人银行国家代码 2
        String beneCountry = "";
        // 收款人 DuitNow 代理 ID N/A
        String duitNowId = "";
        // 收件人参考 不超过 40
        String recipientRef = paymentInfo.getExplanation();
        // The recipient reference and the other-details field on the next line both come from the
        // explanation, cut to 40 and 140 characters; a null explanation leaves both empty.
        recipientRef = truncate(recipientRef, 40);
        // 收款人的其他详细信息 不超过 140
        String otherDetails = truncate(paymentInfo.getExplanation(), 140);
        // 客户通知方式 N/A
        String notifyVia = "";
        // 电子邮件地址 N/A
        String email = paymentInfo.getEmails();
        // Notification method E is set only when an email is present; otherwise both fields stay
        // empty, so the line still has sixteen fields.
        if (StringUtils.isNotBlank(email)) {
            notifyVia = "E";
            email = truncate(email, 255);
        } else {
            email = "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(productCode)
                .append(SEP)
                .append(valueDate)
                .append(SEP)
                .append(yourRef)
                .append(SEP)
                .append(accNo)
                .append(SEP)
                .append(amount)
                .append(SEP)
                .append(currency)
                .append(SEP)
                .append(proxyType)
                .append(SEP)
                .append(transferType)
                .append(SEP)
                .append(beneAccNo)
                .append(SEP)
                .append(beneSwift)
                .append(SEP)
                .append(beneCountry)
                .append(SEP)
                .append(duitNowId)
                .append(SEP)
                .append(recipientRef)
                .append(SEP)
                .append(otherDetails)
                .append(SEP)
                .append(notifyVia)
                .append(SEP)
                .append(email)
        ;
        return sb.toString();
    }

    /**
     * Returns empty for null, otherwise at most the first maxLen characters; for example,
     * truncate("ABCDEFGHIJ", 4) gives "ABCD", and a shorter value comes back unchanged.
     */
    private String truncate(String value, int maxLen) {
        if (value == null) {
            return "";
        } else if (value.length() > maxLen) {
            return value.substring(0, maxLen);
        } else {
            return value;
        }
    }

    @Override
    protected String getPayFileName(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // The bank parameter gives the default prefix, and a non-blank account-specific prefix
        // from BankBusinessConfig replaces it.
        String prefix = RequestContextUtils.getBankParameterValue(OcbcSgMetaDataImpl.pay_file_name);
        String payFilePrefix = BankBusinessConfig.getPayFilePrefix(paymentInfo.getAccNo());
        if (StringUtils.isNotBlank(payFilePrefix)) {
            prefix = payFilePrefix;
        }
        String seq;
        // Takes a three-digit sequence; if Sequence refuses with EBServiceException, the call
        // fails with a service exception whose localized message reports that the file-count limit
        // is reached.
        try {
            seq = Sequence.getAutoincrementNumber(3);
        } catch (EBServiceException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("今日生成付款文件数已达到上限，已无法创建文件名不重复的文件。", "PayImpl_6", "ebg-aqap-banks-ocbcsg-dc"));
        }
        // The inner name has the form prefix_DN_yyyyMMdd_seq.TXT and is saved for getZipEntryName,
        // while the returned outer name uses a timestamp and no sequence.
        String txtName = prefix + "_" + PAYMENT_CODE + "_" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "_" + seq + ".TXT";
        ZIP_ENTRY_NAME.set(txtName);
        return prefix + "_" + PAYMENT_CODE + "_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + ".zip.pgp";
    }

    @Override
    protected String getZipEntryName(String payFileName) {
        // Reading clears the slot, so a second call on the same thread, or a call with no earlier
        // getPayFileName, falls back to the parent's entry name.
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
        return "DUITNOW";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The bank version must match exactly, but the use text is compared ignoring case, so
        // "duitnow" also routes here.
        return "OCBCMYS_DC".equals(paymentInfo.getBankVersionID()) && "DUITNOW".equalsIgnoreCase(paymentInfo.getUseCN());
    }

}
