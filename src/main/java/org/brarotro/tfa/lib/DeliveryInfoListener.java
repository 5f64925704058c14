package org.brarotro.tfa.lib;

import org.brarotro.tfa.lib.data.model.response.DeliveryInfoResponse;

/**
 * Listener which response on {@link TFAManager#getDeliveryInfo(String, DeliveryInfoListener)}.
 */
public interface DeliveryInfoListener extends TFAListener {
    /**
     * Called when an {@link TFAManager#getDeliveryInfo(String, DeliveryInfoListener)} command
     * is executed successfully.
     * @param deliveryInfoResponse - contains description and delivery status
     */
    public void onSuccess(DeliveryInfoResponse deliveryInfoResponse);
}
