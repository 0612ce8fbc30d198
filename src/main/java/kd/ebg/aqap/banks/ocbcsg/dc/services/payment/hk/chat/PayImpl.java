/*
 * Builds the single fixed-width record of a CHATS payment file, plus the file name. pack reads
 * only the first payment, which getBatchSize limits to one, and appends fields in a fixed order
 * with fixed widths. Unused positions are filled with spaces so each later field keeps its offset.
 * A payment without a payee address is rejected with a pay-fail exception, and a future-dated
 * payment is marked as booked. getPayFileName does not depend on pack, and QueryPayImpl is the
 * status query paired with this class.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment.hk.chat;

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
    protected String getPayFileName(BankPayRequest bankPayRequest) {
        StringBuilder sb = new StringBuilder();
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);

        // The bank-level parameter gives the default prefix, and a non-blank per-account prefix
        // replaces it. The rest of the name is fixed text, the batch sequence ID and the current
        // date and time, e.g. ABC_CHAT_ALLSWIFT_<batch seq>_<yyyyMMdd>_<HHmmss>.txt.pgp.
        String prefix = RequestContextUtils.getBankParameterValue(OcbcSgMetaDataImpl.pay_file_name);
        String payFilePrefix = BankBusinessConfig.getPayFilePrefix(paymentInfo.getAccNo());
        if (StringUtils.isNotBlank(payFilePrefix)) {
            prefix = payFilePrefix;
        }

        //[PREFIX]_[NNNN]_[TTTTTTTT]_[PPPPPPPP]_[YYYYMMDD]_[HHMMSS].txt.pgp
        sb.append(prefix).append("_");
        sb.append("CHAT").append("_");
        sb.append("ALLSWIFT").append("_");
        sb.append(paymentInfo.getBankBatchSeqID()).append("_");
        sb.append(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))).append("_");
        sb.append(LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"))).append(".txt.pgp");


        return sb.toString();
    }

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
        // Only the first payment is packed; setKdFlagIDByBankDetailSeqID is called on it before
        // any of its fields are read.
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
        PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);


        // None of the paddings in this method truncates, so any value longer than its width
        // lengthens the record and moves every following field. Only the long bank-address branch
        // below cuts text.
        StringBuilder sb = new StringBuilder();

        String productid = "CHAT";
        // CHAT is already four characters, so this pad leaves it unchanged.
        productid = StringUtils.rightPad(productid, 4, " "); //4
        sb.append(productid); //4

        String bankDetailSeqID = paymentInfo.getBankDetailSeqID();

        bankDetailSeqID = StringUtils.rightPad(bankDetailSeqID, 16, " "); //16
        sb.append(bankDetailSeqID);//N               N           16    O           Reference Number                           <UniqueId>              NA    NA           -1            EBG 16 digit reference number [(a)from incoming messages appear in MT103; else (b) generate if none; else (c) generate batch id]. The values should be unique. 

        String accNo = paymentInfo.getAccNo();
        // The payer account is padded to 14; a longer account number is written whole.
        accNo = StringUtils.rightPad(accNo, 14, " ");
        sb.append(accNo);//N               N           14    M           Payer Account Number                       <AccNo>                 NA    NA           -1            EBG 14 digit account number

        String currency = paymentInfo.getCurrency();
        currency = StringUtils.rightPad(currency, 3, " ");
        sb.append(currency);//N               N           3     M           Currency                                   <Currency>              NA    NA           -1            EBG must source from the same account as payment request debit account, and the account currency should be eligible for the products
        String bookTime;
        // Only a booking time later than now counts as a booked payment: it is written as
        // yyyyMMdd, and setBookPayFlag marks every payment in the request. A missing or past
        // booking time writes today's date instead and sets no flag.
        if (paymentInfo.getBookingTime() != null && paymentInfo.getBookingTime().isAfter(LocalDateTime.now())) {//book pay
            bookTime = paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("yyyyMMdd"));//8   YYYYMMDD                 O                          Booking Date  <BookingTime>           NA    NA           -1            EBG Date and Time of Payment in a particular time zone. If date only is available, the time will defaulted to 00:00 is assumed.  Note: Bank time cutoffs for each transaction type
            PaymentUtil.setBookPayFlag(bankPayRequest.getPaymentInfos());
        } else {
            bookTime = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));//8   YYYYMMDD
        }
        sb.append(bookTime);

        // The same currency, already padded to 3, is written a second time as the contract
        // currency, right after the date.
        sb.append(currency);//N               N           3         M           Contract Currency                          <Currency>              NA    NA           -1            EBG available source GL currency of above Account owned by payer. (Note: Contract Currency only avail * to Corporate, who subscribed to Spectra) 


        // The amount keeps its decimal point and scale and is padded on the right with spaces, not
        // zeros: 1234.50 becomes 1234.50 followed by eight spaces.
        String amount = paymentInfo.getAmount().toString();

        amount = StringUtils.rightPad(amount, 15, " ");
        sb.append(amount);//M                              M         15         M                      0             18          2            Transfer Amount                            <Amount>                NA    NA           -1            EBG value between 0.01~999999999999999.99

        // Two single-space fields come between the amount and the charge code.
        sb.append(" ");//O               O           1         O                      CHECKER_AMOUNT                             <Amount>                NA    NA           -1            EBG

        sb.append(" ");//N               N           2         O                      OVERRIDE                                   <Amount>                NA    NA           -1            EBG

        String charges = "SHA";
        // Fee type 02 maps to BEN and 01 to OUR, compared ignoring case; any other value, null
        // included, keeps the SHA default.
        if ("02".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
            charges = "BEN";
        } else if ("01".equalsIgnoreCase(paymentInfo.getPayerFeeType())) {
            charges = "OUR";
        }

        sb.append(charges);//O                    O         3               -         1                         O                      SHA:Shared   BEN:Beneficiary   OUR:Ours            <Charge>                NA    NA           -1            EBG SHA is applicable to both FPS and CHATS; BEN and OUR is applicable for CHATS only

        String incomeAccNo = paymentInfo.getIncomeAccNo();
        // The payee account is padded to 35 and followed by a blank 3-character account type.
        incomeAccNo = StringUtils.rightPad(incomeAccNo, 35, " ");
        sb.append(incomeAccNo);//O                    O         3         M                      1             34          1            Payee Account/ IBAN                        <AccNo>                 NA    NA           -1            Payee Account

        sb.append(StringUtils.rightPad("", 3, " "));//O                              O         3         O                      1             3           1            Payee Account Type                         <PayeeAcctType>         NA    NA           -1            EBG account types are BBAN, scheme name: "BBAN" and Bagri.

        String incomeAccName = paymentInfo.getIncomeAccName();
        // incomeAccName is reassigned to its padded form, so the length used for the address width
        // below is at least 35.
        incomeAccName = StringUtils.rightPad(incomeAccName, 35, " ");
        sb.append(incomeAccName);//O                    O         35        M                      1             35          1            Payee Name                                 <AccName>               NA    NA           -1            Payee Name

        String incomeAddress = paymentInfo.getIncomeAddress();
        // A blank or missing payee address stops packing with a pay-fail exception, so no record
        // is returned for this payment.
        if (StringUtils.isBlank(incomeAddress)) {
            throw EBExceiptionUtil.payFailException("Payee Address 1 Mandatory for all products except 'CHAT'");
        }
        // Name and address share 140 characters, because the address width is 140 minus the padded
        // name length. A name of up to 35 characters leaves 105 for the address; a 40-character
        // name leaves 100, so the pair stays at 140 as long as the address fits.
        sb.append(StringUtils.rightPad(incomeAddress, 140 - incomeAccName.length(), " "));//M                    O         105       M                1             35          1            Payee Address 1                            <ADDR1>                 NA    NA           -1            Payee Address 1

        String incomeBankName = "";
        // A missing bank name becomes an empty string, so the bank name field is 35 spaces.
        if (paymentInfo.getIncomeBankName() != null) {
            incomeBankName = paymentInfo.getIncomeBankName();
        }
        incomeBankName = StringUtils.rightPad(incomeBankName, 35, " ");
        sb.append(incomeBankName);//M        O         35        M                      ABID                  1             35          1            Payee Bank Name

        String incomeBankAddress = paymentInfo.getIncomeBankAddress();

        if (incomeBankAddress == null) {
            incomeBankAddress = "";
        }

        // bank address and country share the space left after the bank name
        if (incomeBankAddress.length() > 105 - incomeBankName.length()) {
            incomeBankAddress = incomeBankAddress + StringUtils.defaultString(paymentInfo.getIncomeCountry());
            if (incomeBankAddress.length() > 140 - incomeBankName.length()) {
                incomeBankAddress = incomeBankAddress.substring(0, 140 - incomeBankName.length());
            }
            sb.append(StringUtils.rightPad(incomeBankAddress, 140 - incomeBankName.length(), " "));
        } else {
            // A short address is padded to 70 for a bank name of up to 35 characters, and the
            // country is then padded to 140 - 35 - 70 = 35. Both branches therefore fill the same
            // 105 positions after the bank name.
            incomeBankAddress = StringUtils.rightPad(incomeBankAddress, 105 - incomeBankName.length(), " ");
            sb.append(incomeBankAddress);//M        O         35        M                      ABID                  1             35          1            Payee Bank Address   <ADDR4>                 NA    NA           -1            Payee Bank Address

            String incomeCountry = StringUtils.defaultString(paymentInfo.getIncomeCountry());

            sb.append(StringUtils.rightPad(incomeCountry, 140 - incomeBankName.length() - incomeBankAddress.length(), " ")
            );
        }

        // The settlement agent, intermediary bank addresses and type, and the first payment detail
        // positions are always blank. Their fixed widths alone keep the explanation field that
        // follows at its offset.
        sb.append(StringUtils.rightPad("", 4, " "));//M                    O         105       M                      1(新)          35          1            Payee Settlement Agent     <CLRSYSID>              NA    NA           -1            Payee Settlement Agent

        sb.append(StringUtils.rightPad("", 3, " "));//N                              N         3         O                      1             3           1
        sb.append(StringUtils.rightPad("", 35, " "));//N                       O       35            O            --------   1         35          1          Intermediary Bank /Correspondent Bank Address  INTERMEDIARY_BANK_ADDRESS11    NA  NA        -1        Intermediary Bank Name >10 char + address do not exceed 105 char   12  INTERMEDIARY_BANK_ADDRESS12     13  INTERMEDIARY_BANK_ADDRESS13     14  INTERMEDIARY_BANK_ADDRESS14  
        sb.append(StringUtils.rightPad("", 35, " "));//N                       O       35            O            --------   1         35          1          Intermediary Bank /Correspondent Bank Address  INTERMEDIARY_BANK_ADDRESS11    NA  NA        -1        Intermediary Bank Name >10 char + address do not exceed 105 char    12  INTERMEDIARY_BANK_ADDRESS12     13  INTERMEDIARY_BANK_ADDRESS13     14  INTERMEDIARY_BANK_ADDRESS14  
        sb.append(StringUtils.rightPad("", 35, " "));//N                       O       35            O            --------   1         35          1          Intermediary Bank /Correspondent Bank Address  INTERMEDIARY_BANK_ADDRESS11    NA  NA        -1        Intermediary Bank Name >10 char + address do not exceed 105 char    12  INTERMEDIARY_BANK_ADDRESS12     13  INTERMEDIARY_BANK_ADDRESS13     14  INTERMEDIARY_BANK_ADDRESS14  
        sb.append(StringUtils.rightPad("", 35, " "));//N                       O       35            O            --------   1         35          1          Intermediary Bank /Correspondent Bank Address  INTERMEDIARY_BANK_ADDRESS11    NA  NA        -1        Intermediary Bank Name >10 char + address do not exceed 105 char    12  INTERMEDIARY_BANK_ADDRESS12     13  INTERMEDIARY_BANK_ADDRESS13     14  INTERMEDIARY_BANK_ADDRESS14  
        sb.append(StringUtils.rightPad("", 2, " "));//N               N 2        O        -------   1      2      2     Intermediary Bank Type  BIC, SWIFT, NCC, IFCS, Bagri, BankCode  INTERMEDIARY_TYPE1     15  INTERMEDIARY_TYPE2     16 INTERMEDIARY_TYPE3      17  INTERMEDIARY_TYPE4 

        sb.append(StringUtils.rightPad("", 2, " "));//N    O    2    M               ----     2    2    1    Payment Detail 1  NA

        // The explanation fills this 140-wide detail field and, further down, a 256-wide one, so
        // the same text appears twice in the record.
        sb.append(StringUtils.rightPad(StringUtils.defaultString(paymentInfo.getExplanation()), 140, " "));//N              O         140       M                      NA            140         1            Payment Detail 2     NA

        // The charge account, cheque currency, email and reserved positions from here on are all
        // spaces; no PaymentInfo value is read again until the second explanation field.
        sb.append(StringUtils.rightPad("", 34, " "));//O                    O         34        O             Reference_New    Charge A/C   1         34          1            Managers Cheque Number Email Address 

        sb.append(StringUtils.rightPad("", 3, " "));//O                    N         3         O             -----------      1         3                       1            Currency of Cheque                         NA

        sb.append(StringUtils.rightPad("", 3, " "));//O                    O         3                 O                                                                                                                                   Email Address CC1                          Reserved Field

        sb.append(StringUtils.rightPad("", 35, " "));//AROIS 保留  新增幅字段  不影响


        sb.append(StringUtils.rightPad("", 1, " "));//O                    N                                                             Email CC2                          Reserved Field

        sb.append(StringUtils.rightPad("", 20, " "));//O                    O         20        O                      Charge A/C    12            34          1            Charge Account Number (Only one of            <Acctid>                NA    NA           -1            EBG

        sb.append(StringUtils.rightPad("", 16, " "));////O         140       M                      NA            140         1       this can be used                         AROIS保留

        sb.append(StringUtils.rightPad("", 34, " "));//O                    N         3         O             -----------      1         3                       1

        sb.append(StringUtils.rightPad("", 3, " "));////N         3         O             -----------      1         3                       1     

        // Changing any single reserved width here shifts everything after it, including the second
        // explanation field.
        sb.append(StringUtils.rightPad("", 31, " "));//AROIS 保留  新增幅字段  不影响


        sb.append(StringUtils.rightPad("", 30, " "));//AROIS 保留  新增幅字段  不影响    现在为空



        sb.append(StringUtils.rightPad("", 1, " "));////O         140       M                      NA            140         1       this can be used

        sb.append(StringUtils.rightPad("", 50, " "));//N                              N         35          O                   --------   1            35        1                 Payee Mailbox Number    NA

        sb.append(StringUtils.rightPad("", 24, " "));////O                    O         24        O             Reference_New    Charge A/C   1         34          1            Reference ID         NA

        // Second copy of the explanation, padded to 256; longer text is kept whole.
        sb.append(StringUtils.rightPad(StringUtils.defaultString(paymentInfo.getExplanation()), 256, " "));//N   N         256              O                          PAYMENT_DETAILS                  1         256         1            Payment Details

        sb.append(StringUtils.rightPad("", 1, " "));////N         3                     N              O                                                           1            Payment Details
        sb.append(StringUtils.rightPad("", 12, " "));//AROIS 保留  新增幅字段  不影响

        sb.append(StringUtils.rightPad("", 11, " "));////N      3                     N                      O             --------            1            Payee Date of Birth                   >10 char   format "YYYYMMDD" <Acctid>

        sb.append(StringUtils.rightPad("", 35, " "));//新增保留字段

        sb.append(StringUtils.rightPad("", 12, " "));//AROIS 保留  新增幅字段  不影响

        sb.append(StringUtils.rightPad("", 12, " "));//AROIS 保留  新增幅字段  不影响

        sb.append(StringUtils.rightPad("", 12, " "));//N/A

        sb.append(StringUtils.rightPad("", 12, " "));//AROIS 保留  新增幅字段  不影响

        sb.append(StringUtils.rightPad("", 12, " "));
        sb.append(StringUtils.rightPad("", 12, " "));//AROIS 保留  新增幅字段  不影响


        // From here to the end, no PaymentInfo value is read. Five 15-wide, two 11-wide and two
        // 16-wide blank fields come before two 180-wide spare blocks, so these positions are blank
        // for every payment.
        sb.append(StringUtils.rightPad("", 15, " "));
        sb.append(StringUtils.rightPad("", 15, " "));
        sb.append(StringUtils.rightPad("", 15, " "));
        sb.append(StringUtils.rightPad("", 15, " "));
        sb.append(StringUtils.rightPad("", 15, " "));

        sb.append(StringUtils.rightPad("", 11, " "));////O         140       M                      NA            140         1       this can be used
        sb.append(StringUtils.rightPad("", 11, " "));
        sb.append(StringUtils.rightPad("", 16, " "));
        sb.append(StringUtils.rightPad("", 16, " "));
        sb.append(StringUtils.rightPad("", 180, " "));//Spare

        sb.append(StringUtils.rightPad("", 180, " "));//Spare

        // The record ends with three pairs of a 4-wide and a 30-wide blank field, so its last 102
        // characters are always spaces.
        sb.append(StringUtils.rightPad("", 4, " "));
        sb.append(StringUtils.rightPad("", 30, " ")); //预留30
        sb.append(StringUtils.rightPad("", 4, " "));
        sb.append(StringUtils.rightPad("", 30, " "));
        sb.append(StringUtils.rightPad("", 4, " "));
        sb.append(StringUtils.rightPad("", 30, " "));

        return sb.toString();
    }


    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // The biz code reported is CHATS, while the product field and the file name use CHAT.
        return "CHATS";
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // The bank version must equal OCBCHK_DC exactly, while the use code CHATS is matched
        // ignoring case.
        return "OCBCHK_DC".equals(paymentInfo.getBankVersionID())

                && "CHATS".equalsIgnoreCase(paymentInfo.getUseCN());
    }
}
