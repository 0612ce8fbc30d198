/*
 * Builds the fixed-width FAST or GIRO payment file for a single-payment request, and builds its
 * file name. pack writes one header record from the first payment. Then, for each payment, it
 * writes a detail record and an INV line, each ended by the platform line separator. packHeader
 * stores in the request context whether the use code is FAST, and getPayFileName reads that flag
 * back to pick the name tag, so pack has to run before the name is built. QueryPayImpl is the
 * status query paired with this payment class.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment.giro;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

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
import kd.ebg.egf.common.log.EBGLogger;

import org.apache.commons.lang3.StringUtils;

public class PayImpl extends AbstractOverseaPayImpl implements IPay {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(PayImpl.class);

    /**
     * One payment per request, which is why packHeader and getPayFileName read only index 0 of the
     * payment list.
     */
    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        StringBuilder sb = new StringBuilder();
        // The header is built before the details and stores the isFAST running parameter that
        // getPayFileName reads later; if a booking time is present, it also sets the booking flag
        // on the payments.
        String head = packHeader(paymentInfos);
        sb.append(head);
        sb.append(System.getProperty("line.separator"));//换行

        String detail = packPayDetail(paymentInfos);
        sb.append(detail);


        return sb.toString();
    }

    private String packPayDetail(List<PaymentInfo> paymentInfos) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < paymentInfos.size(); i++) {
            PaymentInfo paymentInfo = paymentInfos.get(i);

            // Each detail record is 1000 characters when every value fits its width. rightPad only
            // pads, so a longer SWIFT code, account, name, reference or email widens the record
            // and shifts every later field.
            sb.append(StringUtils.rightPad(paymentInfo.getIncomeSwiftCode(), 11, " "));//11
            sb.append(StringUtils.rightPad(paymentInfo.getIncomeAccNo(), 34, " "));//34
            sb.append(StringUtils.rightPad(paymentInfo.getIncomeAccName(), 140, " "));//140
            sb.append(StringUtils.rightPad("", 3, " "));//3
            // Converts the amount to minor units with no decimal point: 12.34 times 1E+2 gives
            // 1234, which zero-padding turns into 00000000000001234; 12.3 gives 1230.
            BigDecimal amount = paymentInfo.getAmount().multiply(new BigDecimal(100).stripTrailingZeros());
            sb.append(StringUtils.leftPad(amount.toPlainString(), 17, "0"));//17
            sb.append(StringUtils.rightPad("", 35, " "));//35
            sb.append("OTHR");//4
            sb.append(StringUtils.rightPad(paymentInfo.getBankDetailSeqID(), 35, " "));//35
            sb.append(StringUtils.rightPad("", 140, " "));//140
            sb.append(StringUtils.rightPad("", 140, " "));//140

            String emails = paymentInfo.getEmails();//需要由客户在传入到这里   且确保是正确的邮箱格式

            // A non-blank email writes the flag E and fills the 255-wide field. Otherwise the flag
            // and the field are both spaces, so the record keeps its 1000-character width either
            // way.
            if (StringUtils.isNotBlank(emails)) {
                sb.append("E");//1
                sb.append(StringUtils.rightPad(emails, 255, " "));//255
            } else {
                sb.append(" ");//1
                sb.append(StringUtils.rightPad("", 255, " "));//255
            }

            sb.append(StringUtils.rightPad("", 12, " "));//12
            sb.append(StringUtils.rightPad("", 140, " "));//140
            sb.append(StringUtils.rightPad("", 33, " "));//33
            sb.append(System.getProperty("line.separator"));
            // Each payment's detail record is followed by a 100-character line that starts with
            // INV and is otherwise blank.
            sb.append("INV");//3
            sb.append(StringUtils.rightPad("", 97, " "));//97
            sb.append(System.getProperty("line.separator"));//换行
        }


        return sb.toString();
    }

    private String packHeader(List<PaymentInfo> paymentInfos) {
        // Header values come from the first payment only; with a batch size of one, that is the
        // whole request.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);

        StringBuilder sb = new StringBuilder();
        // The header totals 1000 characters when the payer account fits 34 and the detail sequence
        // ID fits 16.
        sb.append("10");//2
        sb.append(StringUtils.rightPad("", 3, " "));//3
        sb.append(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));//8
        sb.append("OCBCSGSGXXX");//11
        sb.append(StringUtils.rightPad(paymentInfo.getAccNo(), 34, " "));//34
        sb.append(StringUtils.rightPad("", 3, " "));//3
        sb.append(StringUtils.rightPad("", 20, " "));//20
        sb.append(StringUtils.rightPad("", 120, " "));//120
        sb.append(StringUtils.rightPad("", 4, " "));//4

        // The use code is compared ignoring case, and any value other than FAST writes GIRO. The
        // isFAST parameter stored on either branch is what decides GPAY or FPAY in the file name.
        if (paymentInfo.getUseCN().equalsIgnoreCase("FAST")) {
            sb.append("FAST");    //4
            RequestContextUtils.setRunningParam("isFAST", "true");
        } else {
            RequestContextUtils.setRunningParam("isFAST", "false");
            sb.append("GIRO");    //4
        }

        sb.append(StringUtils.rightPad(paymentInfo.getBankDetailSeqID(), 16, " "));//16


        String bookTime;
        // A booking time is written as ddMMyyyy, unlike the yyyyMMdd creation date earlier in the
        // header, and setBookPayFlag marks every payment in the list as booked. Without a booking
        // time, today's date fills the same 8 positions.
        if (paymentInfo.getBookingTime() != null) {
            bookTime = paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("ddMMyyyy"));//8   DDMMYYYY
            PaymentUtil.setBookPayFlag(paymentInfos);
        } else {
            bookTime = LocalDate.now().format(DateTimeFormatter.ofPattern("ddMMyyyy"));//8   DDMMYYYY
        }


        sb.append(bookTime);
        sb.append(StringUtils.rightPad("", 4, " "));//4
        sb.append(StringUtils.rightPad("", 1, " "));//1
        sb.append(StringUtils.rightPad("", 762, " "));//762

        return sb.toString();
    }


    @Override
    protected String getPayFileName(BankPayRequest bankPayRequest) {
        StringBuilder sb = new StringBuilder();
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);

        // The bank-level parameter gives the default prefix; a non-blank per-account prefix for
        // the payer account replaces it.
        String prefix = RequestContextUtils.getBankParameterValue(OcbcSgMetaDataImpl.pay_file_name);
        String payFilePrefix = BankBusinessConfig.getPayFilePrefix(paymentInfo.getAccNo());
        if (StringUtils.isNotBlank(payFilePrefix)) {
            prefix = payFilePrefix;
        }
        String isFAST = RequestContextUtils.getRunningParam("isFAST");
        String nnnn = "GPAY";
        // Boolean.parseBoolean gives false for a missing parameter, so the name uses GPAY unless
        // packHeader stored true. Example: prefix ABC with FAST gives ABC_FPAY_GIROFAST_<batch
        // seq>_<yyyyMMdd>_<HHmmss>.txt.pgp.
        if (Boolean.parseBoolean(isFAST)) {
            nnnn = "FPAY";
        }

        //[PREFIX]_[NNNN]_[TTTTTTTT]_[PPPPPPPP]_[YYYYMMDD]_[HHMMSS].txt.pgp
        sb.append(prefix).append("_");
        sb.append(nnnn).append("_");
        sb.append("GIROFAST").append("_");
        sb.append(paymentInfo.getBankBatchSeqID()).append("_");
        sb.append(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))).append("_");
        sb.append(LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"))).append(".txt.pgp");


        return sb.toString();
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
        return "OCBCSG_DC".equals(paymentInfo.getBankVersionID())
                && ("FAST".equalsIgnoreCase(paymentInfo.getUseCN())
                || "GIRO".equalsIgnoreCase(paymentInfo.getUseCN()));
    }
}
