/*
 * Wraps the per-number verification entries that JSONDeserializer builds, one per array element in
 * order. The deserializer always sets a list, possibly empty, but a freshly constructed instance
 * holds null.
 */
package org.brarotro.tfa.lib.data.model.response;

import java.util.List;

import org.brarotro.tfa.lib.data.model.VerificationStatus;

public class IsPhoneNumberVerifiedResponse {

    private List<VerificationStatus> verificationStatusList;

    public List<VerificationStatus> getVerificationStatusList() {
        return verificationStatusList;
    }

    public void setVerificationStatusList(List<VerificationStatus> verificationStatusList) {
        this.verificationStatusList = verificationStatusList;
    }

    @Override
    public String toString() {
        return "IsPhoneNumberVerifiedResponse{" +
                "verificationStatusList=" + verificationStatusList +
                '}';
    }
}
