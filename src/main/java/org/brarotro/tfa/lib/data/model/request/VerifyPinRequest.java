/*
 * Pairs a PIN id with the PIN to check, with no setters; the mandatory-field check is true when
 * either value is null.
 */
package org.brarotro.tfa.lib.data.model.request;

public class VerifyPinRequest {

    private String pinId;
    private String pin;

    public VerifyPinRequest(String pinId, String pin) {
        this.pinId = pinId;
        this.pin = pin;
    }

    public String getPinId() {
        return pinId;
    }

    public String getPin() {
        return pin;
    }

    public boolean isAnyMandatoryFieldNull() {
        return (pinId == null || pin == null);
    }
}
