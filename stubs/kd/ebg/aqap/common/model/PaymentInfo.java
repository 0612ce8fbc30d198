/*
 * Stand-in for the host platform: one payment as the host hands it to the connector, with the
 * IDs, flags and status that the host and the connector set on it.
 */
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class PaymentInfo {

    private String bankVersionID;
    private String useCN;
    private String accNo;
    private String currency;
    private String payCurrency;
    private BigDecimal amount;
    private LocalDateTime bookingTime;
    private String payerFeeType;
    private String incomeAccNo;
    private String incomeAccName;
    private String incomeAddress;
    private String incomeBankName;
    private String incomeBankAddress;
    private String incomeCountry;
    private String incomeSwiftCode;
    private String incomeBankLocalClearingCode;
    private String explanation;
    private String emails;
    private String payeeUse;
    private String bankBatchSeqID;
    private String bankDetailSeqID;
    private String kdFlagID;
    private boolean bookPay;
    private PaymentState paymentState;
    private String bankMsg;

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getUseCN() {
        return useCN;
    }

    public void setUseCN(String useCN) {
        this.useCN = useCN;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public LocalDateTime getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(LocalDateTime bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getPayerFeeType() {
        return payerFeeType;
    }

    public void setPayerFeeType(String payerFeeType) {
        this.payerFeeType = payerFeeType;
    }

    public String getIncomeAccNo() {
        return incomeAccNo;
    }

    public void setIncomeAccNo(String incomeAccNo) {
        this.incomeAccNo = incomeAccNo;
    }

    public String getIncomeAccName() {
        return incomeAccName;
    }

    public void setIncomeAccName(String incomeAccName) {
        this.incomeAccName = incomeAccName;
    }

    public String getIncomeAddress() {
        return incomeAddress;
    }

    public void setIncomeAddress(String incomeAddress) {
        this.incomeAddress = incomeAddress;
    }

    public String getIncomeBankName() {
        return incomeBankName;
    }

    public void setIncomeBankName(String incomeBankName) {
        this.incomeBankName = incomeBankName;
    }

    public String getIncomeBankAddress() {
        return incomeBankAddress;
    }

    public void setIncomeBankAddress(String incomeBankAddress) {
        this.incomeBankAddress = incomeBankAddress;
    }

    public String getIncomeCountry() {
        return incomeCountry;
    }

    public void setIncomeCountry(String incomeCountry) {
        this.incomeCountry = incomeCountry;
    }

    public String getIncomeSwiftCode() {
        return incomeSwiftCode;
    }

    public void setIncomeSwiftCode(String incomeSwiftCode) {
        this.incomeSwiftCode = incomeSwiftCode;
    }

    public String getIncomeBankLocalClearingCode() {
        return incomeBankLocalClearingCode;
    }

    public void setIncomeBankLocalClearingCode(String incomeBankLocalClearingCode) {
        this.incomeBankLocalClearingCode = incomeBankLocalClearingCode;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public String getEmails() {
        return emails;
    }

    public void setEmails(String emails) {
        this.emails = emails;
    }

    public String getPayeeUse() {
        return payeeUse;
    }

    public void setPayeeUse(String payeeUse) {
        this.payeeUse = payeeUse;
    }

    public String getBankBatchSeqID() {
        return bankBatchSeqID;
    }

    public void setBankBatchSeqID(String bankBatchSeqID) {
        this.bankBatchSeqID = bankBatchSeqID;
    }

    public String getBankDetailSeqID() {
        return bankDetailSeqID;
    }

    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    public String getKdFlagID() {
        return kdFlagID;
    }

    public void setKdFlagID(String kdFlagID) {
        this.kdFlagID = kdFlagID;
    }

    public boolean isBookPay() {
        return bookPay;
    }

    public void setBookPay(boolean bookPay) {
        this.bookPay = bookPay;
    }

    public PaymentState getPaymentState() {
        return paymentState;
    }

    public void setPaymentState(PaymentState paymentState) {
        this.paymentState = paymentState;
    }

    public String getBankMsg() {
        return bankMsg;
    }

    public void setBankMsg(String bankMsg) {
        this.bankMsg = bankMsg;
    }
}
