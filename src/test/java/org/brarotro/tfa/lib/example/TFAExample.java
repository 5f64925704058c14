package org.brarotro.tfa.lib.example;

import org.brarotro.tfa.lib.Recorder;
import org.brarotro.tfa.lib.Recorder.DeliveryInfoRecorder;
import org.brarotro.tfa.lib.Recorder.IsPhoneNumberVerifiedRecorder;
import org.brarotro.tfa.lib.Recorder.SendPinRecorder;
import org.brarotro.tfa.lib.Recorder.VerifyPinRecorder;
import org.brarotro.tfa.lib.TFAManager;
import org.brarotro.tfa.lib.data.model.request.IsPhoneNumberVerifiedRequest;
import org.brarotro.tfa.lib.data.model.request.SendPinRequest;
import org.brarotro.tfa.lib.data.model.request.VerifyPinRequest;
import org.brarotro.tfa.lib.data.model.response.SendPinResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays an app's part on Robolectric's main looper, with values from system properties:
 * -DapiKey -DapplicationId -DmessageId -Dto sends a PIN, resends it and shows its delivery;
 * -DapiKey -DapplicationId -Dto -DpinId -Dpin verifies it and asks whether the number is verified.
 */
@RunWith(RobolectricTestRunner.class)
public class TFAExample {

    @Test
    public void run() {
        TFAManager manager = new TFAManager(System.getProperty("apiKey"));
        String applicationId = System.getProperty("applicationId");
        String to = System.getProperty("to");
        String pinId = System.getProperty("pinId");

        if (pinId == null) {
            SendPinRecorder sent = new SendPinRecorder();
            manager.sendPin(new SendPinRequest(applicationId, System.getProperty("messageId"), to), sent);
            System.out.println("sendPin " + Recorder.await(sent));
            if (sent.result == null) return;
            pinId = ((SendPinResponse) sent.result).getPinId();

            SendPinRecorder resent = new SendPinRecorder();
            manager.resendPin(pinId, resent);
            System.out.println("resendPin " + Recorder.await(resent));
            DeliveryInfoRecorder delivery = new DeliveryInfoRecorder();
            manager.getDeliveryInfo(pinId, delivery);
            System.out.println("getDeliveryInfo " + Recorder.await(delivery));
        } else {
            VerifyPinRecorder verified = new VerifyPinRecorder();
            manager.verifyPin(new VerifyPinRequest(pinId, System.getProperty("pin")), verified);
            System.out.println("verifyPin " + Recorder.await(verified));
            IsPhoneNumberVerifiedRecorder number = new IsPhoneNumberVerifiedRecorder();
            manager.isPhoneNumberVerified(new IsPhoneNumberVerifiedRequest(applicationId, to), number);
            System.out.println("isPhoneNumberVerified " + Recorder.await(number));
        }
    }
}
