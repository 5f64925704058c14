package org.brarotro.tfa.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.List;

import org.brarotro.tfa.lib.data.model.ErrorResponse;
import org.brarotro.tfa.lib.data.model.JSONDeserializer;
import org.brarotro.tfa.lib.data.model.ServerExceptionResponse;
import org.brarotro.tfa.lib.data.model.SMSDeliveryInformation;
import org.brarotro.tfa.lib.data.model.response.VerifyPinResponse;
import org.brarotro.tfa.lib.util.TFALogger;
import org.brarotro.tfa.lib.util.Utils;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void deserializerKeepsAbsentKeysNullAndRejectsWrongTypes() throws Exception {
        VerifyPinResponse empty = JSONDeserializer.deserializeVerifyPinResponse("{}");
        assertNull(empty.getVerified());
        assertNull(empty.getAttemptsRemaining());
        assertNull(JSONDeserializer.deserializeSendPinTFAResponse(null));
        assertThrows(JSONException.class, () -> JSONDeserializer.deserializeVerifyPinResponse("{\"verified\":\"maybe\"}"));
        assertThrows(JSONException.class, () -> JSONDeserializer.deserializeDeliveryInfoResponse("{\"status\":\"DELIVERED\"}"));

        List<SMSDeliveryInformation> list = JSONDeserializer.deserializeDeliveryInfoResponse(
                "[{\"status\":\"PENDING\"},{\"status\":\"DELIVERED\",\"finalStatus\":true}]").getDeliveryInformation();
        assertEquals("PENDING", list.get(0).getStatus());
        assertNull(list.get(0).getFinalStatus());
        assertEquals("DELIVERED", list.get(1).getStatus());
        assertTrue(JSONDeserializer.deserializeIsPhoneNumberVerifiedResponse("[]").getVerificationStatusList().isEmpty());

        ErrorResponse other = JSONDeserializer.deserializeErrorResponse("{\"error\":\"x\"}");
        assertEquals(0, other.getId());
        assertNull(other.getDescription());
    }

    @Test
    public void serverExceptionNamesMapToCodes() {
        assertEquals(2, ServerExceptionResponse.getCode("throttle_exception"));
        assertEquals(9, ServerExceptionResponse.getCode("FOO"));
        assertEquals(9, ServerExceptionResponse.getCode(null));
        assertEquals(3, Utils.mapError("Unauthorized"));
        assertEquals(ServerExceptionResponse.RESOURCE_NOT_FOUND, ServerExceptionResponse.getStatus(1));
        assertEquals(ServerExceptionResponse.GENERAL_EXCEPTION, ServerExceptionResponse.getStatus(9));
        assertNull(ServerExceptionResponse.getStatus(7));
    }

    @Test
    public void loggerIsSilentUntilDebugModeIsOn() {
        TFALogger.debug("TFAManager", "hidden");
        assertTrue(ShadowLog.getLogsForTag("brarotro-tfa-android").isEmpty());
        TFALogger.setDebugModeEnabled(true);
        try {
            TFALogger.error("shown", "TFAManager");
            ShadowLog.LogItem item = ShadowLog.getLogsForTag("brarotro-tfa-android").get(0);
            assertEquals(Log.ERROR, item.type);
            assertEquals("TFAManager: shown", item.msg);
        } finally {
            TFALogger.setDebugModeEnabled(false);
        }
    }
}
