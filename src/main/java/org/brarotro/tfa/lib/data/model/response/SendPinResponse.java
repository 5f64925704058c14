package org.brarotro.tfa.lib.data.model.response;

public class SendPinResponse {

    private String to;
    private String pinId;
    private String ncStatus;
    private String smsStatus;

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getPinId() {
        return pinId;
    }

    public void setPinId(String pinId) {
        this.pinId = pinId;
    }

    public String getNcStatus() {
        return ncStatus;
    }

    public void setNcStatus(String ncStatus) {
        this.ncStatus = ncStatus;
    }

    public String getSmsStatus() {
        return smsStatus;
    }

    public void setSmsStatus(String smsStatus) {
        this.smsStatus = smsStatus;
    }

    @Override
    public String toString() {
        return "SendPinResponse{" +
                "to='" + to + '\'' +
                ", pinId='" + pinId + '\'' +
                ", ncStatus='" + ncStatus + '\'' +
                ", smsStatus='" + smsStatus + '\'' +
                '}';
    }
}
