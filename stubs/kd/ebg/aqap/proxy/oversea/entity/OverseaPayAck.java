/*
 * Stand-in for the host platform: a stored bank acknowledgement of one payment.
 */
package kd.ebg.aqap.proxy.oversea.entity;

public class OverseaPayAck {

    private String customID;
    private String bankDetailSeqID;
    private String status;
    private String reason;

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getBankDetailSeqID() {
        return bankDetailSeqID;
    }

    public void setBankDetailSeqID(String bankDetailSeqID) {
        this.bankDetailSeqID = bankDetailSeqID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
