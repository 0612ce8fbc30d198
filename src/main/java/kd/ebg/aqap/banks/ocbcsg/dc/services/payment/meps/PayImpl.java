/*
 * Builds the fixed-width text record and upload file name for a MEPS payment on the OCBCSG_DC bank
 * version, with the same slot layout and flow as the IFT packer. It differs in these points: both
 * currency slots are blank; the fee bearer is mapped to a code; the payee and bank addresses are
 * split into 35-character lines; a bank code and city code are picked from the SWIFT code; and the
 * SWIFT code is written into its own 11-character slot. match routes payments here, pack and
 * getPayFileName read the first PaymentInfo, and QueryPayImpl checks the status.
 */
package kd.ebg.aqap.banks.ocbcsg.dc.services.payment.meps;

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

import org.apache.commons.lang3.StringUtils;

public class PayImpl extends AbstractOverseaPayImpl implements IPay {

	@Override
	protected String getPayFileName(BankPayRequest bankPayRequest) {
		StringBuilder sb = new StringBuilder();
		PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
		String prefix = RequestContextUtils.getBankParameterValue(OcbcSgMetaDataImpl.pay_file_name);
		String payFilePrefix = BankBusinessConfig.getPayFilePrefix(paymentInfo.getAccNo());
		if(StringUtils.isNotBlank(payFilePrefix)){
			prefix = payFilePrefix;
		}
		sb.append(prefix).append("_").append("MEPS").append("_")
				.append("ALLSWIFT").append("_")
				.append(paymentInfo.getBankBatchSeqID()).append("_")
				.append(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"))).append("_")
				.append(LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss"))).append(".txt.pgp");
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
		PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);
		// 回盘用到的报文流水号
		PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
		StringBuilder sb=new StringBuilder();
		// "MEPS" already fills the 4-character product slot, so no padding is added.
		String  productid = StringUtils.rightPad("MEPS", 4, " ");
		sb.append(productid);
		String bankDetailSeqID = StringUtils.rightPad(paymentInfo.getBankDetailSeqID(), 16, " ");
		sb.append(bankDetailSeqID);
		String accNo = StringUtils.rightPad(paymentInfo.getAccNo(), 14, " ");
		sb.append(accNo);
		String currency = StringUtils.rightPad(paymentInfo.getCurrency(), 3, " ");
		sb.append(currency);
		String bookTime;
		// A set booking time supplies the date and marks the payments as booked; otherwise today's
		// date is used.
		if (paymentInfo.getBookingTime() != null){
			bookTime = paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
			PaymentUtil.setBookPayFlag(bankPayRequest.getPaymentInfos());
		}else{
			bookTime = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
		}
		sb.append(bookTime);
		//币种
		sb.append(StringUtils.rightPad("", 3, " "));
		String amount = StringUtils.rightPad(paymentInfo.getAmount().toString(), 15, " ");
		sb.append(amount);
		// Two single blank characters fill the two 1-character slots that follow the amount.
		sb.append(" ");
		sb.append(" ");
		// Maps the fee type to a code: "01" gives OUR, "03" gives SHA, and any other value, null
		// included, gives BEN. Each code is 3 characters, so the slot width never changes.
		String payerFeeType = "BEN";
		if("01".equalsIgnoreCase(paymentInfo.getPayerFeeType())){
			payerFeeType = "OUR";
		}else if("03".equalsIgnoreCase(paymentInfo.getPayerFeeType())){
			payerFeeType = "SHA";
		}
		sb.append(payerFeeType);
		//收款人账号
		String incomeAccNo = StringUtils.rightPad(paymentInfo.getIncomeAccNo(), 35, " ");
		sb.append(incomeAccNo);
		//币种
		sb.append(StringUtils.rightPad("", 3, " "));
		//Payee1
		String incomeAccName = StringUtils.rightPad(paymentInfo.getIncomeAccName(), 35, " ");
		sb.append(incomeAccName);
		//Payee2
		String addr1 = "";
		String addr2 = "";

		String incomeAddress = paymentInfo.getIncomeAddress();
		// An address over 35 characters is split at index 35, and the second line takes at most
		// the next 35. For example, a 50-character address yields lines of 35 and 15, and the 15
		// is padded to 35.
		if (StringUtils.isNotBlank(incomeAddress) && incomeAddress.length() > 35) {
			addr1 = incomeAddress.substring(0, 35);
			addr2 = StringUtils.substring(incomeAddress, 35, 70);
		} else {
			addr1 = StringUtils.defaultString(incomeAddress);
		}
		sb.append(StringUtils.rightPad(addr1, 35, " "));
		sb.append(StringUtils.rightPad(addr2, 35, " "));
		//Remitter 1,2
		sb.append(StringUtils.rightPad("", 35, " "));
		sb.append(StringUtils.rightPad("", 35, " "));

		String bankAddr1 = "";
		String bankAddr2 = "";
		String incomeBankAddress = paymentInfo.getIncomeBankAddress();
		// The bank address is split by the same 35-character rule, the second line again taking at
		// most the next 35. The third bank-address line below is always blank.
		if(StringUtils.isNotBlank(incomeBankAddress) && incomeBankAddress.length() > 35){
			bankAddr1 = incomeBankAddress.substring(0, 35);
			bankAddr2 = StringUtils.substring(incomeBankAddress, 35, 70);
		}else{
			bankAddr1 = StringUtils.defaultString(incomeBankAddress);
		}
		/*
		 * 收款人银行地址1
		 */
		sb.append(StringUtils.rightPad(bankAddr1, 35, " "));
		/*
		 * 收款人银行地址2
		 */
		sb.append(StringUtils.rightPad(bankAddr2, 35, " "));
		/*
		 * 收款人银行地址3
		 */
		sb.append(StringUtils.rightPad("", 35, " "));
		//Beneficiary Bank Code
		if(StringUtils.isNotBlank(paymentInfo.getIncomeSwiftCode()) && paymentInfo.getIncomeSwiftCode().contains("OCBC")){
			// The first SWIFT code substring that matches, checked in this order, picks a fixed
			// 4-digit bank code and 3-digit city code. Every branch appends exactly 7 characters.
			sb.append("7339");
			sb.append("501"); //City Code
		}else if(StringUtils.isNotBlank(paymentInfo.getIncomeSwiftCode()) && paymentInfo.getIncomeSwiftCode().contains("HSBC")){
			sb.append("7232");
			sb.append("141");
		}else if(StringUtils.isNotBlank(paymentInfo.getIncomeSwiftCode()) && paymentInfo.getIncomeSwiftCode().contains("SBI")){
			sb.append("7791");
			sb.append("227");
		}else{
			// A blank SWIFT code or one with no match leaves both code slots as spaces.
			sb.append(StringUtils.rightPad("", 4, " "));
			sb.append(StringUtils.rightPad("", 3, " "));
		}
		sb.append(StringUtils.rightPad("", 35, " "));//N/A
		sb.append(StringUtils.rightPad("", 35, " "));//N/A
		sb.append(StringUtils.rightPad("", 35, " "));//affiname 1 N/A
		sb.append(StringUtils.rightPad("", 35, " "));//affiname 2 N/A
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
		// The email slot is 51 wide: either "E" and the padded addresses, or a space and 50
		// spaces.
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
		// After these blank revenue slots come the company sub-product slot and then the payee
		// SWIFT code, padded to 11.
		sb.append(StringUtils.rightPad("", 15, " "));
		//Company Sub Product
		sb.append(StringUtils.rightPad("", 11, " "));
		//Beneficiary Customer Swift Address
		sb.append(StringUtils.rightPad(paymentInfo.getIncomeSwiftCode(), 11, " "));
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
		// All fields are joined into one line with no separators.
		return sb.toString();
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

	@Override
	public boolean match(PaymentInfo paymentInfo) {
		return "OCBCSG_DC".equals(paymentInfo.getBankVersionID())
				&& "MEPS".equalsIgnoreCase(paymentInfo.getUseCN());
	}
}
