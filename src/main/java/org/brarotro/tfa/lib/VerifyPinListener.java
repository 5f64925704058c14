package org.brarotro.tfa.lib;

import org.brarotro.tfa.lib.data.model.response.VerifyPinResponse;

/**
 * Listener which response on {@link TFAManager#verifyPin(VerifyPinRequest, VerifyPinListener)}.
 */
public interface VerifyPinListener extends TFAListener {
    /**
     * Called when an {@link TFAManager#verifyPin(VerifyPinRequest, VerifyPinListener)} command
     * is executed successfully.
     * @param verifyPinResponse - contains verify status
     */
    public void onSuccess(VerifyPinResponse verifyPinResponse);
}
