package org.brarotro.tfa.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.brarotro.tfa.lib.data.model.response.DeliveryInfoResponse;
import org.brarotro.tfa.lib.data.model.response.IsPhoneNumberVerifiedResponse;
import org.brarotro.tfa.lib.data.model.response.SendPinResponse;
import org.brarotro.tfa.lib.data.model.response.VerifyPinResponse;

/**
 * A listener that keeps what TFAManager answered, for the tests and the example.
 */
public class Recorder implements TFAListener {
    boolean done;
    public Object result;
    public Integer code;
    public String message;

    /** Runs the main looper until the listener has answered, as an app's main thread would. */
    public static <T extends Recorder> T await(T recorder) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!recorder.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("listener did not answer", recorder.done);
        return recorder;
    }

    @Override
    public void onError(int statusCode, String errorMessage) {
        code = statusCode;
        message = errorMessage;
        done = true;
    }

    void success(Object response) {
        result = response;
        done = true;
    }

    @Override
    public String toString() {
        return code == null ? "onSuccess: " + result : "onError: " + code + " " + message;
    }

    public static class SendPinRecorder extends Recorder implements SendPinListener {
        @Override
        public void onSuccess(SendPinResponse sendPinResponse) {
            success(sendPinResponse);
        }
    }

    public static class VerifyPinRecorder extends Recorder implements VerifyPinListener {
        @Override
        public void onSuccess(VerifyPinResponse verifyPinResponse) {
            success(verifyPinResponse);
        }
    }

    public static class DeliveryInfoRecorder extends Recorder implements DeliveryInfoListener {
        @Override
        public void onSuccess(DeliveryInfoResponse deliveryInfoResponse) {
            success(deliveryInfoResponse);
        }
    }

    public static class IsPhoneNumberVerifiedRecorder extends Recorder implements IsPhoneNumberVerifiedListener {
        @Override
        public void onSuccess(IsPhoneNumberVerifiedResponse isPhoneNumberVerifiedResponse) {
            success(isPhoneNumberVerifiedResponse);
        }
    }
}
