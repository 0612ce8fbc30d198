/*
 * Builds the upload record for TT payments on the OCBCHK_DC bank version. match picks the payment,
 * pack writes its first PaymentInfo as one fixed-width text record, and getPayFileName names the
 * file with the TELE product type. Compared with blank-filled layouts, this record carries data in
 * several more places: the charge bearer, the payee address, the beneficiary bank name, address
 * and country, and the SWIFT code. pack throws a pay-fail exception when the payee address is
 * blank, so no record is returned in that case. Each request holds one payment, and status queries
 * go through QueryPayImpl.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment.hk.tt;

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
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.apache.commons.lang3.StringUtils;

public class PayImpl extends AbstractOverseaPayImpl implements IPay {
    @Override
    protected String getPayFileName(BankPayRequest payRequest) {
        StringBuilder payFileName = new StringBuilder();
        PaymentInfo data = payRequest.getPaymentInfos().get(0);
        // The account-specific prefix from BankBusinessConfig overrides the bank-wide
        // pay_file_name parameter whenever it is not blank.
        String payPrefix = RequestContextUtils.getBankParameterValue(OcbcSgMetaDataImpl.pay_file_name);
        String payFilePrefix = BankBusinessConfig.getPayFilePrefix(data.getAccNo());
        if (StringUtils.isNotBlank(payFilePrefix)) {
            payPrefix = payFilePrefix;
        }
        String productType = "TELE";
        String fileDesc = "ALLSWIFT";
        // The name is prefix_TELE_ALLSWIFT_batchSeqID_yyyyMMdd_HHmmss.txt.pgp, using the current
        // local date and time.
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
        // CHAT fills the 4-character product column exactly, so the padding adds nothing here.
        String productid = "CHAT"; // Transfer type
        productid = StringUtils.rightPad(productid, 4, " ");
        sb.append(productid);
        String bankDetailSeqID = StringUtils.rightPad(paymentInfo.getBankDetailSeqID(), 16, " ");
        sb.append(bankDetailSeqID);
        String accNo = StringUtils.rightPad(paymentInfo.getAccNo(), 14, " ");
        sb.append(accNo);
        String currency = StringUtils.rightPad(paymentInfo.getCurrency(), 3, " ");
        sb.append(currency);
        String bookTime;
        // A booking time later than now gives its own date and sets the book-pay flag on every
        // payment in the request. A null or past booking time falls back to today's date.
        if (paymentInfo.getBookingTime() != null && paymentInfo.getBookingTime().isAfter(LocalDateTime.now())) {
            bookTime = paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            PaymentUtil.setBookPayFlag(bankPayRequest.getPaymentInfos());
        } else {
            bookTime = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        }
        sb.append(bookTime);
        // The padded payer currency is repeated after the value date.
        sb.append(currency);
        String amount = StringUtils.rightPad(paymentInfo.getAmount().toString(), 15, " ");
        sb.append(amount);
        sb.append(" "); // exchange rate
        sb.append(" ");// charge flag
        // The charge code is chosen from the payer fee type, compared ignoring case. "02" gives
        // BEN and "01" gives OUR. Any other value, including null or blank, leaves the default
        // SHA.
        String charges = "SHA";
        if ("02".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
            charges = "BEN";
        } else if ("01".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
            charges = "OUR";
        }
        sb.append(charges);

        // field 11 field 12
        String incomeAccNo = StringUtils.rightPad(paymentInfo.getIncomeAccNo(), 35, " ");
        sb.append(incomeAccNo);
        sb.append(StringUtils.rightPad("", 3, " "));

        // field 13 name of payee
        String incomeAccName = StringUtils.rightPad(paymentInfo.getIncomeAccName(), 35, " ");
        sb.append(incomeAccName);
        String incomeAddress = paymentInfo.getIncomeAddress();
        // A null or blank payee address stops packing with a pay-fail exception before anything is
        // returned.
        if (StringUtils.isBlank(incomeAddress)) {
            throw EBExceiptionUtil.payFailException("Payee Address 1 Mandatory for all products except 'TT'");
        }
        // field 15 Address of beneficiary
        sb.append(StringUtils.rightPad(incomeAddress, 140 - incomeAccName.length(), " ")); // 15.1.1 Address 1  70   15.1.2 35  15.1.3 35

        // field 16 Beneficiary bank
        String incomeBankName = StringUtils.rightPad(paymentInfo.getIncomeBankName() == null ? "" : paymentInfo.getIncomeBankName(), 35, " ");
        sb.append(incomeBankName);
        // 16.2.1 Address Line 1  70
        String incomeBankAddress = paymentInfo.getIncomeBankAddress();
        if (incomeBankAddress == null) {
            incomeBankAddress = "";
        }
        // Bank name, bank address and country together fill 140 characters. With a 35-wide name
        // the threshold is 70. A longer address has the country appended directly and is cut at
        // 105; for example, an 80-character address plus HK is 82 characters, padded to 105.
        if (incomeBankAddress.length() > 105 - incomeBankName.length()) {
            incomeBankAddress = incomeBankAddress + StringUtils.defaultString(paymentInfo.getIncomeCountry());
            if (incomeBankAddress.length() > 140 - incomeBankName.length()) {
                incomeBankAddress = incomeBankAddress.substring(0, 140 - incomeBankName.length());
            }
            sb.append(StringUtils.rightPad(incomeBankAddress, 140 - incomeBankName.length(), " ")); // 16.2.1 Address Line 1  70
        } else {
            // Otherwise the address is padded to exactly 105 minus the name width, 70 for a
            // 35-wide name. The country is then padded to the remaining 35, so a 20-character
            // address becomes 70 characters followed by the country in 35.
            incomeBankAddress = StringUtils.rightPad(incomeBankAddress, 105 - incomeBankName.length(), " ");
            sb.append(incomeBankAddress);
            String incomeCountry = StringUtils.defaultString(paymentInfo.getIncomeCountry());
            sb.append(StringUtils.rightPad(incomeCountry, 140 - incomeBankName.length() - incomeBankAddress.length(), " "));// 16.2.2 Address Line 2  35
        }

        sb.append(StringUtils.rightPad("", 4, " "));// 16.2.3  Country Code //M

        //field 17.1 17.2 17.3
        sb.append(StringUtils.rightPad("", 3, " "));// 17.1

        sb.append(StringUtils.rightPad("", 35, " "));// 17.2  PayItem
        sb.append(StringUtils.rightPad("", 35, " "));// 17.3 Remarks
        sb.append(StringUtils.rightPad("", 35, " "));// 17.4 PayItem
        sb.append(StringUtils.rightPad("", 35, " "));// 17.5 Remarks

        // field 18 18.1
        sb.append(StringUtils.rightPad("", 2, " "));// 18.1
        // field 18 18.2
        sb.append(StringUtils.rightPad("", 2, " "));// 18.2.1 18.2.1
        //field 18.2.2 remark
        String explanation = StringUtils.rightPad(StringUtils.defaultString(paymentInfo.getExplanation()), 140, " ");
        sb.append(explanation);
        //field 18.3 Purpose
        sb.append(StringUtils.rightPad("", 34, " "));// 18.3
        //field 18.4 Beneficiary Account currency
        sb.append(StringUtils.rightPad("", 3, " "));// 18.4
        //field 18.5

        sb.append(StringUtils.rightPad("", 3, " "));// 18.5.1  18.5.1
        sb.append(StringUtils.rightPad("", 35, " "));// 18.5.2 18.5.2
        // In the long tail from here on, only 18.14 (the explanation) and 18.30 (the SWIFT code)
        // carry data. All other fields are blanks of their listed widths, keeping the record at
        // its full fixed length.
        sb.append(StringUtils.rightPad("", 1, " "));// 18.6
        sb.append(StringUtils.rightPad("", 20, " "));// 18.7
        sb.append(StringUtils.rightPad("", 16, " "));// 18.8
        //field 18.9 address
        sb.append(StringUtils.rightPad("", 34, " "));// 18.9.1
        sb.append(StringUtils.rightPad("", 3, " "));// 18.9.2
        sb.append(StringUtils.rightPad("", 31, " "));// 18.10.1
        sb.append(StringUtils.rightPad("", 30, " "));// 18.10.2
        sb.append(StringUtils.rightPad("", 1, " "));// 18.11
        sb.append(StringUtils.rightPad("", 50, " "));// 18.12
        sb.append(StringUtils.rightPad("", 24, " "));// 18.13
        sb.append(StringUtils.rightPad(StringUtils.defaultString(paymentInfo.getExplanation()), 256, " "));// 18.14
        sb.append(StringUtils.rightPad("", 1, " "));// 18.15
        sb.append(StringUtils.rightPad("", 12, " "));// 18.16 AdviceBy
        sb.append(StringUtils.rightPad("", 11, " "));// 18.17 Fax
        sb.append(StringUtils.rightPad("", 35, " "));// 18.18 Email
        sb.append(StringUtils.rightPad("", 12, " "));// # 18.19 Approved rate
        sb.append(StringUtils.rightPad("", 12, " "));// # 18.20
        sb.append(StringUtils.rightPad("", 12, " "));// # 18.21
        sb.append(StringUtils.rightPad("", 12, " "));// # 18.22
        sb.append(StringUtils.rightPad("", 12, " "));// # 18.23
        sb.append(StringUtils.rightPad("", 15, " "));// # 18.24
        sb.append(StringUtils.rightPad("", 15, " "));// # 18.25
        sb.append(StringUtils.rightPad("", 15, " "));// # 18.26
        sb.append(StringUtils.rightPad("", 15, " "));// # 18.27
        sb.append(StringUtils.rightPad("", 15, " "));// # 18.28
        sb.append(StringUtils.rightPad("", 11, " "));// # 18.29

        // The payee bank SWIFT code goes into an 11-character column.
        sb.append(StringUtils.rightPad(paymentInfo.getIncomeSwiftCode(), 11, " "));// # 18.30
        sb.append(StringUtils.rightPad("", 16, " "));// # 18.31
        sb.append(StringUtils.rightPad("", 16, " "));// # 18.32
        sb.append(StringUtils.rightPad("", 180, " "));// # 18.33

        sb.append(StringUtils.rightPad("", 180, " "));// 18.34 Exchange Instruction
        sb.append(StringUtils.rightPad("", 4, " "));// 18.36
        sb.append(StringUtils.rightPad("", 30, " "));// 18.37
        sb.append(StringUtils.rightPad("", 4, " "));// 18.38
        sb.append(StringUtils.rightPad("", 30, " "));// 18.39
        sb.append(StringUtils.rightPad("", 4, " "));// 18.40
        sb.append(StringUtils.rightPad("", 30, " "));// 18.40

        // No line separator is appended to the returned record.
        return sb.toString();
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // The business code TT is the same value that match accepts in the payment's use field.
        return "TT";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Selects this packer only for bank version ID exactly OCBCHK_DC with a use field equal to
        // TT ignoring case, so "tt" also matches.
        return "OCBCHK_DC".equals(paymentInfo.getBankVersionID()) && "TT".equalsIgnoreCase(paymentInfo.getUseCN());
    }
}
