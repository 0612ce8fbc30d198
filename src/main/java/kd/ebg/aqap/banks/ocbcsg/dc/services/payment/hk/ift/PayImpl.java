/*
 * Builds the upload record for IFT payments on the OCBCHK_DC bank version. match selects the
 * payment. pack turns the first PaymentInfo of the request into one fixed-width text record, and
 * getPayFileName names the file that carries it. Both pack and getPayFileName read only element 0
 * of the request's payment list, so getBatchSize keeps each request to one payment. Every column
 * is a value right-padded with spaces to its width, and unused fields are written as runs of
 * blanks so each later field stays at its fixed offset. Result status is looked up through
 * QueryPayImpl.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment.hk.ift;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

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

import org.apache.commons.lang3.StringUtils;

public class PayImpl extends AbstractOverseaPayImpl implements IPay {
    @Override
    protected String getPayFileName(BankPayRequest payRequest) {
        StringBuilder payFileName = new StringBuilder();
        PaymentInfo data = payRequest.getPaymentInfos().get(0);
        // The prefix defaults to the bank-wide pay_file_name parameter. The account-specific
        // prefix from BankBusinessConfig replaces it whenever that prefix is not blank, so a
        // per-account setting takes precedence.
        String payPrefix = RequestContextUtils.getBankParameterValue(OcbcSgMetaDataImpl.pay_file_name);
        String payFilePrefix = BankBusinessConfig.getPayFilePrefix(data.getAccNo());
        if (StringUtils.isNotBlank(payFilePrefix)) {
            payPrefix = payFilePrefix;
        }
        String productType = "IFT";
        String fileDesc = "ALLSWIFT";
        // The name is prefix_IFT_ALLSWIFT_batchSeqID_yyyyMMdd_HHmmss.txt.pgp, built from the
        // current local date and time. For prefix ABC and batch B1 it reads ABC_IFT_ALLSWIFT_B1_,
        // then the date, an underscore, the time and .txt.pgp.
        payFileName.append(payPrefix).append("_").append(productType).append("_").append(fileDesc).append("_").append(data.getBankBatchSeqID()).append("_")
                .append(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))).append("_").append(LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")))
                .append(".txt.pgp");
        return payFileName.toString();
    }

    @Override
    public int getBatchSize() {
        // One payment per request, because pack and getPayFileName read only the first entry of
        // the payment list.
        return 1;
    }


    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
        StringBuilder sb = new StringBuilder();
        String productid = "IFT"; // Transfer type
        // Column widths (4, 16, 14, 3, ...) form the record layout and must stay in step with it.
        // rightPad only adds trailing spaces, so a value longer than its width is written in full
        // and moves every later column.
        productid = StringUtils.rightPad(productid, 4, " ");
        sb.append(productid);
        // The bank detail sequence ID fills the 16-character reference column right after the
        // product id.
        String bankDetailSeqID = StringUtils.rightPad(paymentInfo.getBankDetailSeqID(), 16, " ");
        sb.append(bankDetailSeqID);
        String accNo = StringUtils.rightPad(paymentInfo.getAccNo(), 14, " ");
        sb.append(accNo);
        String currency = StringUtils.rightPad(paymentInfo.getCurrency(), 3, " ");
        sb.append(currency);
        String bookTime;
        // A booking time strictly later than now puts that future date in the record and marks
        // every payment in the request through setBookPayFlag. A null or past booking time falls
        // back to today, so a booking time earlier today still yields today's yyyyMMdd.
        if (paymentInfo.getBookingTime() != null && paymentInfo.getBookingTime().isAfter(LocalDateTime.now())) {
            bookTime = paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            PaymentUtil.setBookPayFlag(bankPayRequest.getPaymentInfos());
        } else {
            bookTime = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        }
        sb.append(bookTime);
        // The same padded payer currency is written again right after the value date, so the
        // record carries it in two positions.
        sb.append(currency);
        // The amount is written in its toString form, left-aligned in 15 characters; for example,
        // 1234.50 becomes those 7 characters followed by 8 spaces.
        String amount = StringUtils.rightPad(paymentInfo.getAmount().toString(), 15, " ");
        sb.append(amount);
        sb.append("Y");
        sb.append(" ");// charge flag set to blank

        // field 11 field 12
        sb.append(StringUtils.rightPad("", 3, " "));
        String incomeAccNo = StringUtils.rightPad(paymentInfo.getIncomeAccNo(), 35, " ");
        sb.append(incomeAccNo);
        sb.append(StringUtils.rightPad(paymentInfo.getPayCurrency(), 3, " "));

        // field 13 name of payee
        String incomeAccName = StringUtils.rightPad(paymentInfo.getIncomeAccName(), 35, " ");
        sb.append(incomeAccName);
        // field 15 Address of beneficiary
        sb.append(StringUtils.rightPad("", 35, " "));// 15.1 35
        sb.append(StringUtils.rightPad("", 35, " "));// 15.2 35
        sb.append(StringUtils.rightPad("", 35, " "));// 15.3 35
        sb.append(StringUtils.rightPad("", 35, " "));// 15.4 35
        sb.append(StringUtils.rightPad("", 35, " "));// 15.5 35
        sb.append(StringUtils.rightPad("", 35, " "));// 15.6 35
        sb.append(StringUtils.rightPad("", 35, " "));// 15.7 35
        sb.append(StringUtils.rightPad("", 4, " "));// 15.8  City code
        sb.append(StringUtils.rightPad("", 3, " "));// 15.9  Country Code


        //field 16 Correspondent bank
        sb.append(StringUtils.rightPad("", 35, " "));// 16.1 address
        sb.append(StringUtils.rightPad("", 35, " "));// 16.1 address
        sb.append(StringUtils.rightPad("", 35, " "));// 16.1 address
        sb.append(StringUtils.rightPad("", 35, " "));// 16.1 address

        // field 17
        sb.append(StringUtils.rightPad("", 2, " "));// 17
        // field 18
        sb.append(StringUtils.rightPad("", 2, " "));// 18
        //field 19
        String explanation = StringUtils.rightPad(StringUtils.defaultString(paymentInfo.getExplanation()), 140, " ");
        sb.append(explanation);
        //field 20 Purpose
        sb.append(StringUtils.rightPad("", 34, " "));// 20
        //field 21
        sb.append(StringUtils.rightPad("", 3, " "));// 21
        //field 22 
        sb.append(StringUtils.rightPad("", 3, " "));// 22
        //field 23 name of intermediary bank
        sb.append(StringUtils.rightPad("", 35, " "));// 23
        // From here to the end only field 34 carries data. Every other field is blanks of its
        // listed width, which keeps the record at its full fixed length.
        sb.append(StringUtils.rightPad("", 1, " "));// 24
        sb.append(StringUtils.rightPad("", 20, " "));// 25
        sb.append(StringUtils.rightPad("", 16, " "));// 26
        sb.append(StringUtils.rightPad("", 34, " "));// 27
        sb.append(StringUtils.rightPad("", 3, " "));// 28
        sb.append(StringUtils.rightPad("", 31, " "));// 29
        sb.append(StringUtils.rightPad("", 30, " "));// 30
        sb.append(StringUtils.rightPad("", 1, " "));// 31
        sb.append(StringUtils.rightPad("", 50, " "));// 32
        sb.append(StringUtils.rightPad("", 24, " "));// 33
        sb.append(StringUtils.rightPad(StringUtils.defaultString(paymentInfo.getExplanation()), 256, " "));// 34
        sb.append(StringUtils.rightPad("", 1, " "));// 35
        sb.append(StringUtils.rightPad("", 12, " "));// 36
        sb.append(StringUtils.rightPad("", 11, " "));// 37
        sb.append(StringUtils.rightPad("", 35, " "));// 38
        sb.append(StringUtils.rightPad("", 12, " "));// 39
        sb.append(StringUtils.rightPad("", 12, " "));// 40
        sb.append(StringUtils.rightPad("", 12, " "));// 41
        sb.append(StringUtils.rightPad("", 12, " "));// 42
        sb.append(StringUtils.rightPad("", 12, " "));// 43
        sb.append(StringUtils.rightPad("", 15, " "));// 44
        sb.append(StringUtils.rightPad("", 15, " "));// 45
        sb.append(StringUtils.rightPad("", 15, " "));// 46
        sb.append(StringUtils.rightPad("", 15, " "));// 47
        sb.append(StringUtils.rightPad("", 15, " "));// 48
        sb.append(StringUtils.rightPad("", 11, " "));// 49
        sb.append(StringUtils.rightPad("", 11, " "));// 50
        sb.append(StringUtils.rightPad("", 16, " "));// 51
        sb.append(StringUtils.rightPad("", 16, " "));// 52
        sb.append(StringUtils.rightPad("", 180, " "));// 53
        sb.append(StringUtils.rightPad("", 180, " "));// 54
        sb.append(StringUtils.rightPad("", 4, " "));// 55
        sb.append(StringUtils.rightPad("", 30, " "));// 56
        sb.append(StringUtils.rightPad("", 4, " "));// 57
        sb.append(StringUtils.rightPad("", 30, " "));// 58
        sb.append(StringUtils.rightPad("", 4, " "));// 59
        sb.append(StringUtils.rightPad("", 30, " "));// 60


        // No line separator is appended to the returned record.
        return sb.toString();
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // The business code IFT is the same value that match accepts in the payment's use field.
        return "IFT";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Selects this packer only when the bank version ID is exactly OCBCHK_DC and the use field
        // equals IFT ignoring case. For example, "ift" matches, but a lower-case version ID does
        // not.
        return "OCBCHK_DC".equals(paymentInfo.getBankVersionID()) && "IFT".equalsIgnoreCase(paymentInfo.getUseCN());
    }
}
