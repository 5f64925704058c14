/*
 * Wraps the delivery entries that JSONDeserializer builds, one per array element in order. The
 * deserializer always sets a list, possibly empty, but a freshly constructed instance holds null.
 */
package org.brarotro.tfa.lib.data.model.response;

import java.util.List;

import org.brarotro.tfa.lib.data.model.SMSDeliveryInformation;

public class DeliveryInfoResponse {

    private List<SMSDeliveryInformation> deliveryInformation;

    public List<SMSDeliveryInformation> getDeliveryInformation() {
        return deliveryInformation;
    }

    public void setDeliveryInformation(List<SMSDeliveryInformation> deliveryInformation) {
        this.deliveryInformation = deliveryInformation;
    }

    @Override
    public String toString() {
        return "DeliveryInfoResponse{" +
                "deliveryInformation=" + deliveryInformation +
                '}';
    }
}
