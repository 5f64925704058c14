package org.brarotro.tfa.lib;

import org.brarotro.tfa.lib.data.model.response.IsPhoneNumberVerifiedResponse;

/**
 * Listener which response on {@link TFAManager#isPhoneNumberVerified(IsPhoneNumberVerifiedRequest, IsPhoneNumberVerifiedListener)}.
 */
public interface IsPhoneNumberVerifiedListener extends TFAListener {
    /**
     * Called when an {@link TFAManager#isPhoneNumberVerified(IsPhoneNumberVerifiedRequest, IsPhoneNumberVerifiedListener)} command
     * is executed successfully.
     * @param isPhoneNumberVerifiedResponse - deserialized server response
     */
    public void onSuccess(IsPhoneNumberVerifiedResponse isPhoneNumberVerifiedResponse);
}
