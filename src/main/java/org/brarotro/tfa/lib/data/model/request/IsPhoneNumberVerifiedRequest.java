/*
 * Holds the arguments for asking whether a number is verified. applicationId and msisdn are fixed
 * at construction, while verified and sent are optional Boolean filters where null means not
 * given.
 */
package org.brarotro.tfa.lib.data.model.request;

public class IsPhoneNumberVerifiedRequest {

    private String applicationId;
    private String msisdn;
    private Boolean verified;
    private Boolean sent;

    public IsPhoneNumberVerifiedRequest(String applicationId, String msisdn) {
        this.applicationId = applicationId;
        this.msisdn = msisdn;
    }

    public IsPhoneNumberVerifiedRequest(String applicationId, String msisdn, Boolean verified, Boolean sent) {
        this.applicationId = applicationId;
        this.msisdn = msisdn;
        this.verified = verified;
        this.sent = sent;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public Boolean getVerified() {
        return verified;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public Boolean getSent() {
        return sent;
    }

    public void setSent(Boolean sent) {
        this.sent = sent;
    }

    /**
     * Only msisdn is checked, so a request with a null applicationId still counts as complete.
     */
    public boolean isAnyMandatoryFieldNull() {
        return msisdn == null;
    }
}
