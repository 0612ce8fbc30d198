/*
 * Stand-in for the host platform: a stored transaction row of a bank statement file.
 */
package kd.ebg.aqap.proxy.oversea.entity;

import java.math.BigDecimal;
import java.time.LocalDate;

public class OverseaDetail {

    private String customID;
    private String accNo;
    private LocalDate txDate;
    private String cordFlag;
    private BigDecimal txAmt;
    private String currency;
    private BigDecimal balance;
    private String extField1;
    private String extField2;
    private String benefitAccNo;
    private String benefitAccName;
    private String benefitBankName;
    private String explanation;

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public LocalDate getTxDate() {
        return txDate;
    }

    public void setTxDate(LocalDate txDate) {
        this.txDate = txDate;
    }

    public String getCordFlag() {
        return cordFlag;
    }

    public void setCordFlag(String cordFlag) {
        this.cordFlag = cordFlag;
    }

    public BigDecimal getTxAmt() {
        return txAmt;
    }

    public void setTxAmt(BigDecimal txAmt) {
        this.txAmt = txAmt;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getExtField1() {
        return extField1;
    }

    public void setExtField1(String extField1) {
        this.extField1 = extField1;
    }

    public String getExtField2() {
        return extField2;
    }

    public void setExtField2(String extField2) {
        this.extField2 = extField2;
    }

    public String getBenefitAccNo() {
        return benefitAccNo;
    }

    public void setBenefitAccNo(String benefitAccNo) {
        this.benefitAccNo = benefitAccNo;
    }

    public String getBenefitAccName() {
        return benefitAccName;
    }

    public void setBenefitAccName(String benefitAccName) {
        this.benefitAccName = benefitAccName;
    }

    public String getBenefitBankName() {
        return benefitBankName;
    }

    public void setBenefitBankName(String benefitBankName) {
        this.benefitBankName = benefitBankName;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }
}
