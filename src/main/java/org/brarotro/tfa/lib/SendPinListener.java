package org.brarotro.tfa.lib;

import org.brarotro.tfa.lib.data.model.response.SendPinResponse;

/**
 * Listener which response on {@link TFAManager#sendPin(SendPinRequest, SendPinListener)} and
 * {@link TFAManager#resendPin(String, SendPinListener)}.
 */
public interface SendPinListener extends TFAListener {
    /**
     * Called when an {@link TFAManager#sendPin(SendPinRequest, SendPinListener)} and
     * {@link TFAManager#resendPin(String, SendPinListener)} commands is executed successfully.
     * @param sendPinResponse - contains description and delivery status
     */
    public void onSuccess(SendPinResponse sendPinResponse);
}
