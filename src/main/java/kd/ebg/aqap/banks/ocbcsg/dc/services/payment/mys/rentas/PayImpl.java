/*
 * Builds the single fixed-width RENTAS payment record for a Malaysian OCBC payment and names the
 * encrypted file that carries it. pack reads only the first PaymentInfo and right-pads each value
 * with spaces to a set width, so every field's position depends on the widths of all the fields
 * before it. getPayFileName must run before getZipEntryName on the same thread, because it leaves
 * the inner TXT name in a ThreadLocal that getZipEntryName reads once and then clears. match sends
 * a payment here by its bank version and use code.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment.mys.rentas;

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

/**
 * Payment handler for RENTAS transfers; status queries are handed to QueryPayImpl through
 * defaultQueryClass.
 */
public class PayImpl extends AbstractOverseaPayImpl implements IPay {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(PayImpl.class);

    /**
     * Payment code placed between the prefix and the date in both generated file names, for
     * example "ABC_MP_..." when the prefix is ABC.
     */
    private static final String PAYMENT_CODE = "MP";

    //为每个文件生成唯一txt名
    private static final ThreadLocal<String> ZIP_ENTRY_NAME = new ThreadLocal<>();

    /**
     * One payment per request, which is why pack and getPayFileName read only element 0 of
     * getPaymentInfos.
     */
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // The request must hold at least one payment, since get(0) throws on an empty list.
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // Runs before any field is written, so whatever it sets on the payment is in place before
        // the bank detail sequence ID becomes the 16-character payment reference.
        PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);

        StringBuilder sb = new StringBuilder();
        sb.append(StringUtils.rightPad("RT", 2, " "));//Payment Method
        sb.append(StringUtils.rightPad(paymentInfo.getBankDetailSeqID(), 16, " "));//Payment Reference
        sb.append(StringUtils.rightPad(paymentInfo.getAccNo(), 14, " "));//Debit Account Number
        String currency = StringUtils.rightPad(paymentInfo.getCurrency(), 3, " ");
        sb.append(currency);
        sb.append(StringUtils.rightPad(paymentInfo.getAmount().toString(), 15, " "));
        // The debit currency is always MYR here, whatever currency the payment itself carries.
        String debitCurrency = "MYR";
        sb.append(StringUtils.rightPad(debitCurrency, 3, " "));


        // The charge bearer defaults to OUR. Fee type "02" gives BEN and "01" gives OUR, so any
        // other value, null included, also ends as OUR.
        String payerChargeBearer="OUR";
        if ("02".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
            payerChargeBearer = "BEN";
        } else if ("01".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
            payerChargeBearer = "OUR";
        }

        sb.append(payerChargeBearer);

        //录入 收款银行账号
        sb.append(StringUtils.rightPad(paymentInfo.getIncomeAccNo(), 35, " "));

        //Payee Name: first 35 characters here, the rest is moved to the start of the payee address block

        String beneficiaryName = paymentInfo.getIncomeAccName() == null ? "" : paymentInfo.getIncomeAccName();
        // Width of the name fields. Text beyond position 35 is not dropped but carried into the
        // address block that follows.
        int nameFieldWidth = 35;
        // split beneficiary
        String beneficiaryName1 ;
        String beneficiaryName2 ;
        // Example: a 50-character payee name puts characters 1 to 35 in this field and moves the
        // remaining 15 to the start of the payee address.
        if (beneficiaryName.length() > nameFieldWidth) {
            beneficiaryName1 = beneficiaryName.substring(0, nameFieldWidth);
            beneficiaryName2 = beneficiaryName.substring(nameFieldWidth);
        } else {
            beneficiaryName1 = beneficiaryName;
            beneficiaryName2 = "";
        }
        sb.append(StringUtils.rightPad(beneficiaryName1, 35, " "));

        //Payee Address: name overflow followed by the payee address, cut to 105 characters
        String payeeAddress = paymentInfo.getIncomeAddress() == null ? "" : paymentInfo.getIncomeAddress();
        String payeeAddress1;
        // Name overflow and address share one 105-character field. With 15 overflow characters and
        // a 100-character address, the 115-character join is cut to its first 105, so the last 10
        // address characters are lost.
        if (beneficiaryName2.length() + payeeAddress.length() > 105) {
            payeeAddress1 = (beneficiaryName2 + payeeAddress).substring(0, 105);
        } else {
            payeeAddress1 = beneficiaryName2 + payeeAddress;
        }
        sb.append(StringUtils.rightPad(payeeAddress1, 105, " "));

        //Payee Tax-ID-Must be aligned to left inserted with aligned to left. If not used the entire field is to be set to spaces
        sb.append(StringUtils.rightPad("", 20, " "));

        //Payee Resident/Non-resident Status, left blank
        sb.append(StringUtils.rightPad("", 2, " "));

        //Payee Bank Name: first 35 characters here, the rest is moved to the start of the payee bank address block
        String payeeBankName = paymentInfo.getIncomeBankName() == null ? "" : paymentInfo.getIncomeBankName();
        // The bank name is split at 35 in the same way, and its overflow leads the bank address
        // block.
        String payeeBankName1 ;
        String payeeBankName2;
        if (payeeBankName.length() > nameFieldWidth) {
            payeeBankName1 = payeeBankName.substring(0, nameFieldWidth);
            payeeBankName2 = payeeBankName.substring(nameFieldWidth);
        } else {
            payeeBankName1 = payeeBankName;
            payeeBankName2 = "";
        }
        sb.append(StringUtils.rightPad(payeeBankName1, 35, " "));//Payee Bank Name

        //Payee Bank Address: bank name overflow followed by the bank address, mandatory, cut to 105 characters
        String payeeBankAddress = paymentInfo.getIncomeBankAddress() == null ? "" : paymentInfo.getIncomeBankAddress();
        String payeeBankAddress1 = payeeBankName2 + payeeBankAddress;
        // The check runs on overflow plus address, so a bank name longer than 35 characters passes
        // it even with no bank address. When both are blank, the payment fails with a pay-fail
        // exception before any file name is built.
        if(StringUtils.isBlank(payeeBankAddress1)){
            throw EBExceiptionUtil.payFailException("Payee Bank Add1 Mandatory for RENTAS");
        }
        if (payeeBankAddress1.length() > 105) {
            payeeBankAddress1 = payeeBankAddress1.substring(0, 105);
        }
        sb.append(StringUtils.rightPad(payeeBankAddress1, 105, " "));

        // Purpose code and charge code are fixed values and are not taken from the payment.
        sb.append(StringUtils.rightPad("00", 4, " "));//RENTAS Purpose Code
        sb.append(StringUtils.rightPad("000", 3, " "));//Charge Code

        // From here to the product code the blocks hold spaces only. Their widths must still be
        // kept so that the booking date, SWIFT code and trailing fields stay at their positions.
        sb.append(StringUtils.rightPad("", 35, " "));//ref code
        sb.append(StringUtils.rightPad("", 35, " "));
        sb.append(StringUtils.rightPad("", 35, " "));
        sb.append(StringUtils.rightPad("", 35, " "));

        sb.append(StringUtils.rightPad("", 210, " "));//business sector code

        sb.append(StringUtils.rightPad("", 140, " ")); //customer contract number length 140
        sb.append(StringUtils.rightPad("", 1, " "));

        // Debit of Account data, left blank
        sb.append(StringUtils.rightPad("", 50, " "));
        sb.append(StringUtils.rightPad("", 24, " "));
        sb.append(StringUtils.rightPad("", 1, " "));
                sb.append(StringUtils.rightPad("", 37, " "));

        // Partial / Full Payment
        sb.append(StringUtils.rightPad("", 1, " "));

        sb.append(StringUtils.rightPad("", 20, " "));

        // blank fields
        sb.append(StringUtils.rightPad("", 12, " "));
        sb.append(StringUtils.rightPad("", 12, " "));
        sb.append(StringUtils.rightPad("", 12, " "));
        sb.append(StringUtils.rightPad("", 12, " "));
        sb.append(StringUtils.rightPad("", 12, " "));
        sb.append(StringUtils.rightPad("", 15, " "));
        sb.append(StringUtils.rightPad("", 15, " "));
        sb.append(StringUtils.rightPad("", 15, " "));
        sb.append(StringUtils.rightPad("", 15, " "));
        sb.append(StringUtils.rightPad("", 9 + 6, " "));


        //Product Code
        sb.append(StringUtils.rightPad("", 1, " "));
        sb.append(StringUtils.rightPad("", 12, " "));

        sb.append(StringUtils.rightPad("", 3, " "));

        sb.append(StringUtils.rightPad("", 5, " "));

        sb.append(StringUtils.rightPad("", 15, " "));
        // Fixed "YES" flag that comes just before the 8-character value date.
        sb.append(StringUtils.rightPad("YES", 3, " "));//acpt charge from beneficiary
        //有 booking date 时取 booking date，否则取当天
        String date;
        // A booking time supplies the value date and marks every payment in the request as booked
        // through setBookPayFlag. Without one, the current local date is used. Both are formatted
        // as yyyyMMdd, which is exactly 8 characters.
        if (paymentInfo.getBookingTime() != null) {
            date = paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
            PaymentUtil.setBookPayFlag(bankPayRequest.getPaymentInfos());//设置booking 标志
        } else {
            date = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        }
        sb.append(date);

        sb.append(StringUtils.rightPad("", 11, " "));//unspecified
        // A null SWIFT code is written as 11 spaces rather than rejected.
        String swiftCode = paymentInfo.getIncomeSwiftCode() == null ? "" : paymentInfo.getIncomeSwiftCode();
        sb.append(StringUtils.rightPad(swiftCode, 11, " "));//SWIFT

        sb.append(StringUtils.rightPad("", 16, " "));//customer payment detail 1
        sb.append(StringUtils.rightPad("", 16, " "));//customer payment detail 2
        sb.append(StringUtils.rightPad("", 4, " "));//Categorical field
        sb.append(StringUtils.rightPad("", 30, " "));//Blank space 30
        sb.append(StringUtils.rightPad("", 68, " "));
        // The returned string is the whole file content. No separators are added, so the field
        // widths alone mark the field boundaries.
        return sb.toString();
    }

    @Override
    protected String getPayFileName(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        // The default prefix comes from the bank parameter. A non-blank prefix configured for the
        // debit account replaces it.
        String prefix = RequestContextUtils.getBankParameterValue(OcbcSgMetaDataImpl.pay_file_name);

        //根据付款账号 维护 文件前缀
        String payFilePrefix = BankBusinessConfig.getPayFilePrefix(paymentInfo.getAccNo());
        if (StringUtils.isNotBlank(payFilePrefix)) {
            prefix = payFilePrefix;
        }

        //前缀_付款方式_yyyyMMdd_自增3位流水.TXT
        String seq;
        // Sequence supplies a 3-digit counter. If it throws EBServiceException, the payment stops
        // with a service exception saying the day's limit on unique file names has been reached.
        try {
            seq = Sequence.getAutoincrementNumber(3);
        } catch (EBServiceException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("今日生成付款文件数已达到上限，已无法创建文件名不重复的文件。", "PayImpl_6", "ebg-aqap-banks-ocbcsg-dc"));
        }
        // Inner TXT name, for example "ABC_MP_<yyyyMMdd>_007.TXT" for prefix ABC and counter 007.
        // It is stored in the ThreadLocal rather than returned, because the caller receives only
        // the outer name.
        String txt = prefix + "_" + PAYMENT_CODE + "_" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + "_" + seq + ".TXT";
        ZIP_ENTRY_NAME.set(txt);

        // The outer name ends in ".zip.pgp", matching needZipBeforePgp returning true, and it
        // carries the current date and time instead of the counter.
        return prefix + "_" + PAYMENT_CODE + "_" +
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + ".zip.pgp";
    }

    /**
     * 取 getPayFileName 中设置的 TXT 文件名
     */
    @Override
    protected String getZipEntryName(String payFileName) {
        // Reads and then removes the name stored by getPayFileName. A second call on the same
        // thread, or a call without that earlier step, falls back to the base-class naming from
        // payFileName.
        String txt = ZIP_ENTRY_NAME.get();
        ZIP_ENTRY_NAME.remove();
        if (StringUtils.isNotBlank(txt)) {
            return txt;
        }
        return super.getZipEntryName(payFileName);
    }

    @Override
    protected boolean needZipBeforePgp() {
        return true;
    }

    public String getDeveloper() {
        return null;
    }

    public String getBizDesc() {
        return null;
    }

    public String getBizCode() {
        return "RENTAS";
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The bank version must equal "OCBCMYS_DC" exactly, while the use code "RENTAS" is
        // compared ignoring case.
        return "OCBCMYS_DC".equals(paymentInfo.getBankVersionID()) && "RENTAS".equalsIgnoreCase(paymentInfo.getUseCN());
    }
}
