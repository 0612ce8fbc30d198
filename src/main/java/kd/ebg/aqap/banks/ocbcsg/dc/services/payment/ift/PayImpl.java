/*
 * Builds the single fixed-width text record and the upload file name for one IFT payment on the
 * OCBCSG_DC bank version. The oversea payment base class supplies the send flow, and this class
 * fills in its hooks. match decides which payments are routed here. pack lays out the record, and
 * getPayFileName names the file, both from the first PaymentInfo in the request. Status is then
 * checked through QueryPayImpl.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment.ift;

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
import kd.ebg.egf.common.log.EBGLogger;

import org.apache.commons.lang3.StringUtils;

public class PayImpl extends AbstractOverseaPayImpl implements IPay {
	private EBGLogger logger = EBGLogger.getInstance().getLogger(PayImpl.class);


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
		// The payment list must not be empty, or get(0) throws.
		PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
		// 回盘用到的报文流水号
		PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
		StringBuilder sb=new StringBuilder();
		// The product code takes a 4-character slot, so "IFT" becomes "IFT ".
		String  productid = StringUtils.rightPad("IFT", 4, " ");
		sb.append(productid);
		// rightPad only adds spaces and never cuts, so a value longer than its slot keeps its full
		// length and pushes every later field to the right.
		String bankDetailSeqID = StringUtils.rightPad(paymentInfo.getBankDetailSeqID(), 16, " ");
		sb.append(bankDetailSeqID);
		String accNo = StringUtils.rightPad(paymentInfo.getAccNo(), 14, " ");
		sb.append(accNo);
		String currency = StringUtils.rightPad(paymentInfo.getCurrency(), 3, " ");
		sb.append(currency);
		String bookTime;
		// A set booking time supplies the value date and marks the payments as booked. With no
		// booking time, today's date is used.
		if (paymentInfo.getBookingTime() != null){
			bookTime = paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
			PaymentUtil.setBookPayFlag(bankPayRequest.getPaymentInfos());
		}else{
			bookTime = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
		}
		sb.append(bookTime);
		//币种
		sb.append(currency);
		//转账金额
		String amount = StringUtils.rightPad(paymentInfo.getAmount().toString(), 15, " ");
		// The amount's string form is padded to 15, so "1234.50" gets 8 trailing spaces.
		sb.append(amount);
		sb.append("N");
		//费用所由承担
		sb.append(" ");
		//费用类型
		String charge = StringUtils.rightPad("", 3, " ");
		sb.append(charge);
		//收款人账号
		String incomeAccNo = StringUtils.rightPad(paymentInfo.getIncomeAccNo(), 35, " ");
		sb.append(incomeAccNo);
		//币种
		sb.append(currency);
		//Payee1
		String rawIncomeAccName = paymentInfo.getIncomeAccName();
		// The payee name is cut to at most 140 characters and then padded to 35, so it fills
		// between 35 and 140 characters.
		if(rawIncomeAccName != null && rawIncomeAccName.length() > 140){
			rawIncomeAccName = rawIncomeAccName.substring(0, 140);
		}
		String incomeAccName = StringUtils.rightPad(rawIncomeAccName, 35, " ");
		sb.append(incomeAccName);
		//Payee2
		String incomeAddress = StringUtils.defaultString(paymentInfo.getIncomeAddress());
		// The address is padded to 140 minus the padded name length, so name plus address fill 140
		// when the address fits. For example, a 20-character name becomes 35 wide and leaves 105
		// for the address.
		sb.append(StringUtils.rightPad(incomeAddress, 140-incomeAccName.length(), " "));
		//Remitter 1,2
		sb.append(StringUtils.rightPad("", 35, " "));
		sb.append(StringUtils.rightPad("", 35, " "));

		//收款人工商市管局
		sb.append(StringUtils.rightPad("", 35, " "));
		//收款人组织机构代码证
		sb.append(StringUtils.rightPad("", 35, " "));
		//收款人企业法人营业执照
		sb.append(StringUtils.rightPad("", 35, " "));
		//收款人公安局
		sb.append(StringUtils.rightPad("", 35, " "));
		//Beneficiary Bank Code
		sb.append(StringUtils.rightPad("", 4, " "));
		//Payee City Code
		sb.append(StringUtils.rightPad("", 3, " "));
		//address GR II
		//N/A
		//N/A
		//affiliate agreement
		//remittance type
		sb.append(StringUtils.rightPad("", 35, " "));
		sb.append(StringUtils.rightPad("", 35, " "));
		sb.append(StringUtils.rightPad("", 35, " "));
		sb.append(StringUtils.rightPad("", 35, " "));
		//filler
		sb.append(StringUtils.rightPad("", 2, " "));
		//type of payee
		sb.append(StringUtils.rightPad("", 2, " "));
		//Payment Details
		sb.append(StringUtils.rightPad(StringUtils.defaultString(paymentInfo.getExplanation()), 140, " "));
		//Payment Details 2
		sb.append(StringUtils.rightPad("", 180, " "));
		//Payment Details 3
		sb.append(StringUtils.rightPad("", 30, " "));
		//Email Flag
		String emails = paymentInfo.getEmails();
		// The email slot is 51 wide either way: an "E" and the padded addresses, or a blank flag
		// and 50 spaces.
		if(StringUtils.isNotBlank(emails)){
			sb.append("E");
			sb.append(StringUtils.rightPad(emails, 50, " "));
		}else{
			sb.append(" ");
			sb.append(StringUtils.rightPad("", 50, " "));
		}
		//filler 2
		sb.append(StringUtils.rightPad("", 24, " "));
		//N/A
		sb.append(StringUtils.rightPad("", 256, " "));
		//interest eligible flag
		sb.append(" ");
		//office phone
		sb.append(StringUtils.rightPad("", 12, " "));
		//handphone no.
		sb.append(StringUtils.rightPad("", 11, " "));
		//APDAS Status
		sb.append(StringUtils.rightPad("", 35, " "));
		//Customer No
		sb.append(StringUtils.rightPad("", 12, " "));
		//4 ID number field
		sb.append(StringUtils.rightPad("", 12, " "));
		sb.append(StringUtils.rightPad("", 12, " "));
		sb.append(StringUtils.rightPad("", 12, " "));
		sb.append(StringUtils.rightPad("", 12, " "));
		//5 Sales Revenue Fields
		sb.append(StringUtils.rightPad("", 15, " "));
		sb.append(StringUtils.rightPad("", 15, " "));
		sb.append(StringUtils.rightPad("", 15, " "));
		sb.append(StringUtils.rightPad("", 15, " "));
		sb.append(StringUtils.rightPad("", 15, " "));
		//Company Sub Product
		sb.append(StringUtils.rightPad("", 11, " "));
		//Customer Sub Product
		sb.append(StringUtils.rightPad("", 11, " "));
		//Alternate Remittance Name
		sb.append(StringUtils.rightPad("", 16, " "));
		//Beneficiary Customer Name
		sb.append(StringUtils.rightPad("", 16, " "));
		//Alt Remittance Residential Address
		sb.append(StringUtils.rightPad("", 180, " "));
		//Beneficiary Customer Address
		sb.append(StringUtils.rightPad("", 180, " "));
		//16 Debit Credit Option Field
		sb.append(StringUtils.rightPad("", 4, " "));
		sb.append(StringUtils.rightPad("", 30, " "));
		sb.append(StringUtils.rightPad("", 4, " "));
		sb.append(StringUtils.rightPad("", 30, " "));
		sb.append(StringUtils.rightPad("", 4, " "));
		sb.append(StringUtils.rightPad("", 30, " "));
		// The result is one line, with no separators between fields.
		return sb.toString();
	}

	@Override
	protected String getPayFileName(BankPayRequest bankPayRequest) {
		StringBuilder sb = new StringBuilder();
		PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
		String prefix = RequestContextUtils.getBankParameterValue(OcbcSgMetaDataImpl.pay_file_name);
		String payFilePrefix = BankBusinessConfig.getPayFilePrefix(paymentInfo.getAccNo());
		if(StringUtils.isNotBlank(payFilePrefix)){
			prefix = payFilePrefix;
		}
		// With prefix "ABC" and batch "B1", this gives ABC_IFTP_ALLSWIFT_B1_ followed by the
		// current yyyyMMdd, an underscore, the current HHmmss and ".txt.pgp".
		sb.append(prefix).append("_").append("IFTP").append("_")
				.append("ALLSWIFT").append("_")
				.append(paymentInfo.getBankBatchSeqID()).append("_")
				.append(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))).append("_")
				.append(LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"))).append(".txt.pgp");
		return sb.toString();
	}

	@Override
	public String getDeveloper() {
		return null;
	}

	@Override
	public String getBizCode() {
		return "IFT";
	}

	@Override
	public String getBizDesc() {
		return null;
	}

	@Override
	public boolean match(PaymentInfo paymentInfo) {
		return "OCBCSG_DC".equals(paymentInfo.getBankVersionID())
				&& "IFT".equalsIgnoreCase(paymentInfo.getUseCN());
	}
}
