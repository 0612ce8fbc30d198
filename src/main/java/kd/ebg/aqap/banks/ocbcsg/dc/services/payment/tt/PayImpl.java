/*
 * Builds the fixed-width text record for one telegraphic transfer and the name of the file it is
 * sent in. The payment is handled only when match accepts it. getBatchSize allows one payment per
 * request, so pack and getPayFileName read only the first payment info. pack appends space-padded
 * columns in a fixed order. Only the account, currency, date, amount, charges, payee and bank
 * details, explanation, email and SWIFT code carry data; the rest are blank placeholders.
 * QueryPayImpl is named as the default query class.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment.tt;

import java.time.LocalDate;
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
import kd.ebg.egf.common.log.EBGLogger;

import org.apache.commons.lang3.StringUtils;

public class PayImpl extends AbstractOverseaPayImpl implements IPay {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(PayImpl.class);

    /**
     * One payment per request, which is why pack and getPayFileName look only at index 0.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    public String pack(BankPayRequest bankPayRequest) {
        // Only the first entry is read, in line with the batch size of 1.
        PaymentInfo ebgPaymentInfo = bankPayRequest.getPaymentInfos().get(0);
        PaymentUtil.setKdFlagIDByBankDetailSeqID(ebgPaymentInfo);
        StringBuilder sb = new StringBuilder();

        // Product id column, 4 wide: "TT" plus two spaces. rightPad pads but never truncates, so a
        // value longer than its width widens the record and shifts every later column.
        String productid = StringUtils.rightPad("TT", 4, " ");
        sb.append(productid);

        String bankDetailSeqID = StringUtils.rightPad(ebgPaymentInfo.getBankDetailSeqID(), 16, " ");
        sb.append(bankDetailSeqID);

        String accNo = StringUtils.rightPad(ebgPaymentInfo.getAccNo(), 14, " ");
        sb.append(accNo);

        String currency = ebgPaymentInfo.getCurrency();
        currency = StringUtils.rightPad(currency, 3, " ");
        sb.append(currency);

        String bookTime;
        // A booking time sets the date column from that time and marks every payment info in the
        // request as booked. Without one, today's date is used.
        if (ebgPaymentInfo.getBookingTime() != null) {
            bookTime = ebgPaymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            PaymentUtil.setBookPayFlag(bankPayRequest.getPaymentInfos());
        } else {
            bookTime = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        }
        sb.append(bookTime);

        // The same 3-wide padded currency is written a second time, right after the date.
        sb.append(currency);

        // The amount's toString text, left-aligned in 15 columns.
        String amount = StringUtils.rightPad(ebgPaymentInfo.getAmount().toString(), 15, " ");
        sb.append(amount);

        String instructioncode01 = " ";
        sb.append(instructioncode01);
        String instructioncode02 = " ";
        sb.append(instructioncode02);

        // Payer fee type "02" gives BEN and "01" gives OUR, compared ignoring case. Any other
        // value, null included, keeps the default SHA.
        String charges = "SHA";
        if ("02".equalsIgnoreCase(ebgPaymentInfo.getPayerFeeType())) {
            charges = "BEN";
        } else if ("01".equalsIgnoreCase(ebgPaymentInfo.getPayerFeeType())) {
            charges = "OUR";
        }
        sb.append(charges);

        String incomeAccNo = StringUtils.rightPad(ebgPaymentInfo.getIncomeAccNo(), 35, " ");
        sb.append(incomeAccNo);

        String bankTransactionCode = StringUtils.rightPad("", 3, " ");
        sb.append(bankTransactionCode);

        String incomeAccName = StringUtils.rightPad(ebgPaymentInfo.getIncomeAccName(), 35, " ");
        sb.append(incomeAccName);

        String incomeAddress = ebgPaymentInfo.getIncomeAddress();
        // A blank payee address throws a pay-fail exception, so no record is returned.
        if (StringUtils.isBlank(incomeAddress)) {
            throw EBExceiptionUtil.payFailException("Payee Address 1 Mandatory for all products except 'TT'");
        }
        // The payee name and address share 140 columns. Example: a 4-char name is padded to 35, so
        // the address is padded to 140 - 35 = 105. A name over 35 chars leaves fewer columns for
        // the address.
        incomeAddress = StringUtils.rightPad(incomeAddress, 140 - incomeAccName.length(), " ");
        sb.append(incomeAddress);

        // A null bank name becomes empty, so it pads to 35 spaces.
        String incomeBankName = ebgPaymentInfo.getIncomeBankName() == null ? "" : ebgPaymentInfo.getIncomeBankName();
        incomeBankName = StringUtils.rightPad(incomeBankName, 35, " ");
        sb.append(incomeBankName);

        String incomeBankAddress = ebgPaymentInfo.getIncomeBankAddress();
        if (incomeBankAddress == null) {
            incomeBankAddress = "";
        }
        // With a 35-wide bank name, the address has 70 columns and the country takes the remaining
        // 35. Example: an 80-char address exceeds 70, so the country is appended directly, the
        // result is cut to 105 if longer, and then padded to 105.
        if (incomeBankAddress.length() > 105 - incomeBankName.length()) {
            incomeBankAddress += StringUtils.defaultString(ebgPaymentInfo.getIncomeCountry());
            if (incomeBankAddress.length() > 140 - incomeBankName.length()) {
                incomeBankAddress = incomeBankAddress.substring(0, 140 - incomeBankName.length());
            }
            incomeBankAddress = StringUtils.rightPad(incomeBankAddress, 140 - incomeBankName.length(), " ");
            sb.append(incomeBankAddress);
        } else {
            incomeBankAddress = StringUtils.rightPad(incomeBankAddress, 105 - incomeBankName.length(), " ");
            sb.append(incomeBankAddress);

            String incomeCountry = StringUtils.defaultString(ebgPaymentInfo.getIncomeCountry());
            // Country fills whatever is left of the 140 columns. With the usual widths that is 140
            // - 35 - 70 = 35.
            incomeCountry = StringUtils.rightPad(incomeCountry, 140 - incomeBankName.length() - incomeBankAddress.length(), " ");
            sb.append(incomeCountry);
        }

        String foreignExchangeRate = StringUtils.rightPad("", 4, " ");
        sb.append(foreignExchangeRate);

        String accountNumberTypeII = StringUtils.rightPad("", 3, " ");
        sb.append(accountNumberTypeII);

        String bankAccountNumberTypeII = StringUtils.rightPad("", 35, " ");
        sb.append(bankAccountNumberTypeII);

        String bankAccountNumberTypeV = StringUtils.rightPad("", 35, " ");
        sb.append(bankAccountNumberTypeV);

        String bankAccountNumberTypeW = StringUtils.rightPad("", 35, " ");
        sb.append(bankAccountNumberTypeW);

        String bankAccountNumberBankBranch = StringUtils.rightPad("", 35, " ");
        sb.append(bankAccountNumberBankBranch);

        String isoCountryCodeBankBranch = StringUtils.rightPad("", 2, " ");
        sb.append(isoCountryCodeBankBranch);

        String brcyBankCode = StringUtils.rightPad("", 2, " ");
        sb.append(brcyBankCode);

        // The payment explanation fills one 140-wide column.
        String paymentDetailsTypeII = StringUtils.rightPad(StringUtils.defaultString(ebgPaymentInfo.getExplanation()), 140, " ");
        sb.append(paymentDetailsTypeII);

        String paymentDetailsTypeIITypeV = StringUtils.rightPad("", 180, " ");
        sb.append(paymentDetailsTypeIITypeV);

        String paymentDetailsTypeIITypeW = StringUtils.rightPad("", 30, " ");
        sb.append(paymentDetailsTypeIITypeW);

        String emails = ebgPaymentInfo.getEmails();
        // A non-blank email writes the flag "E" and then the address padded to 50. Otherwise a
        // blank flag and 50 spaces keep the same width.
        if (StringUtils.isNotBlank(emails)) {
            sb.append("E");
            emails = StringUtils.rightPad(emails, 50, " ");
            sb.append(emails);
        } else {
            sb.append(" ");
            String toEmailAddress2 = StringUtils.rightPad("", 50, " ");
            sb.append(toEmailAddress2);
        }


        String payAdviceNameAddress = StringUtils.rightPad("", 24, " ");
        sb.append(payAdviceNameAddress);

        String demo4 = StringUtils.rightPad("", 256, " ");
        sb.append(demo4);

        String categoryofPurpose = " ";
        sb.append(categoryofPurpose);

        String giroCode = StringUtils.rightPad("", 12, " ");
        sb.append(giroCode);

        String empty11 = StringUtils.rightPad("", 11, " ");
        sb.append(empty11);

        String primaryAccountNo = StringUtils.rightPad("", 35, " ");
        sb.append(primaryAccountNo);

        String lCNumber = StringUtils.rightPad("", 12, " ");
        sb.append(lCNumber);

        String logisticsCode = StringUtils.rightPad("", 12, " ");
        sb.append(logisticsCode);

        String proposedNegotiatingBank = StringUtils.rightPad("", 12, " ");
        sb.append(proposedNegotiatingBank);

        String allInName = StringUtils.rightPad("", 12, " ");
        sb.append(allInName);

        String chequeNumber = StringUtils.rightPad("", 12, " ");
        sb.append(chequeNumber);

        String contractNumber = StringUtils.rightPad("", 15, " ");
        sb.append(contractNumber);

        String invoiceNumber = StringUtils.rightPad("", 15, " ");
        sb.append(invoiceNumber);

        String sRNumber = StringUtils.rightPad("", 15, " ");
        sb.append(sRNumber);

        String iNumber = StringUtils.rightPad("", 15, " ");
        sb.append(iNumber);

        String quotationNumber = StringUtils.rightPad("", 15, " ");
        sb.append(quotationNumber);

        String referenceNumber = StringUtils.rightPad("", 11, " ");
        sb.append(referenceNumber);

        // Payee SWIFT code, 11 wide, is the only data column among the trailing bank fields.
        String swiftbic = StringUtils.rightPad(ebgPaymentInfo.getIncomeSwiftCode(), 11, " ");
        sb.append(swiftbic);

        String bankCodeTypeII = StringUtils.rightPad("", 16, " ");
        sb.append(bankCodeTypeII);

        String bankCodeTypeV = StringUtils.rightPad("", 16, " ");
        sb.append(bankCodeTypeV);

        String bankAddressTypeII = StringUtils.rightPad("", 180, " ");
        sb.append(bankAddressTypeII);

        String bankAddressTypeV = StringUtils.rightPad("", 180, " ");
        sb.append(bankAddressTypeV);

        String residentialStatus = StringUtils.rightPad("", 4, " ");
        sb.append(residentialStatus);

        String remarkInstructionTypeII = StringUtils.rightPad("", 30, " ");
        sb.append(remarkInstructionTypeII);

        String paymentDetails = StringUtils.rightPad("", 4, " ");
        sb.append(paymentDetails);

        String remarkInstructionTypeV = StringUtils.rightPad("", 30, " ");
        sb.append(remarkInstructionTypeV);
        String toSequenceNumber = StringUtils.rightPad("", 4, " ");
        sb.append(toSequenceNumber);
        String toCreditRemarks = StringUtils.rightPad("", 30, " ");
        sb.append(toCreditRemarks);
        // Returns one line with no terminator. The record's width depends on the padded values,
        // because none of them is truncated.
        return sb.toString();
    }

    protected String getPayFileName(BankPayRequest bankPayRequest) {
        StringBuilder sb = new StringBuilder();
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // The default prefix comes from the bank parameter. A non-blank prefix configured for the
        // payer account replaces it.
        String payFilePrefix = RequestContextUtils.getBankParameterValue(OcbcSgMetaDataImpl.pay_file_name);
        String prefixUser = BankBusinessConfig.getPayFilePrefix(paymentInfo.getAccNo());
        if (StringUtils.isNotBlank(prefixUser)) {
            payFilePrefix = prefixUser;
        }
        // 文件名
        sb.append(payFilePrefix).append("_")
                .append("TELE").append("_")
                .append("ALLSWIFT").append("_")
                // 批次号
                .append(paymentInfo.getBankBatchSeqID()).append("_")
                .append(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))).append("_")
                .append(LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"))).append(".txt.pgp");
        return sb.toString();
    }

    /**
     * 开发人员
     */
    public String getDeveloper() {
        return null;
    }


    /**
     * 业务类型
     */
    public String getBizCode() {
        return "TT";
    }

    /**
     * 业务描述
     */
    public String getBizDesc() {
        return null;
    }

    /**
     * 判定是否走此实现类
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        String bankVersionID = paymentInfo.getBankVersionID();
        // Accepted only when the bank version is exactly OCBCSG_DC and the use value equals "TT",
        // ignoring case.
        return "OCBCSG_DC".equals(bankVersionID) && "TT".equalsIgnoreCase(paymentInfo.getUseCN());
    }

}
