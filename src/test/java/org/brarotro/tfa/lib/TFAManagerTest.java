package org.brarotro.tfa.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.brarotro.tfa.lib.data.model.SMSDeliveryInformation;
import org.brarotro.tfa.lib.data.model.VerificationStatus;
import org.brarotro.tfa.lib.data.model.request.IsPhoneNumberVerifiedRequest;
import org.brarotro.tfa.lib.data.model.request.SendPinRequest;
import org.brarotro.tfa.lib.data.model.request.VerifyPinRequest;
import org.brarotro.tfa.lib.data.model.response.DeliveryInfoResponse;
import org.brarotro.tfa.lib.data.model.response.IsPhoneNumberVerifiedResponse;
import org.brarotro.tfa.lib.data.model.response.SendPinResponse;
import org.brarotro.tfa.lib.data.model.response.VerifyPinResponse;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.brarotro.tfa.lib.Recorder.DeliveryInfoRecorder;
import org.brarotro.tfa.lib.Recorder.IsPhoneNumberVerifiedRecorder;
import org.brarotro.tfa.lib.Recorder.SendPinRecorder;
import org.brarotro.tfa.lib.Recorder.VerifyPinRecorder;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TFAManagerTest {

    private MockWebServer server;
    private TFAManager manager;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty("tfa.baseUrl", server.url("/2fa/").toString());
        manager = new TFAManager("secret");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("tfa.baseUrl");
        server.shutdown();
    }

    @Test
    public void sendPinPostsRequestAndReturnsPin() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"pinId\":\"P1\",\"to\":\"3859\",\"ncStatus\":\"NC_DESTINATION_REACHABLE\",\"smsStatus\":\"MESSAGE_SENT\"}"));
        SendPinRequest request = new SendPinRequest("APP", "MSG", "3859", true);
        request.setFrom("Bank");
        SendPinRecorder recorder = new SendPinRecorder();
        manager.sendPin(request, recorder);
        SendPinResponse response = (SendPinResponse) Recorder.await(recorder).result;

        RecordedRequest recorded = takeRequest("POST", "/2fa/1/pin?ncNeeded=true");
        assertEquals("application/json", recorded.getHeader("Content-Type"));
        JSONObject body = new JSONObject(recorded.getBody().readUtf8());
        assertEquals("APP", body.getString("applicationId"));
        assertEquals("MSG", body.getString("messageId"));
        assertEquals("3859", body.getString("to"));
        assertEquals("Bank", body.getString("from"));
        assertEquals("P1", response.getPinId());
        assertEquals("3859", response.getTo());
        assertEquals("NC_DESTINATION_REACHABLE", response.getNcStatus());
        assertEquals("MESSAGE_SENT", response.getSmsStatus());

        server.enqueue(new MockResponse().setBody("{\"pinId\":\"P2\"}"));
        manager.sendPin(new SendPinRequest("APP", "MSG", "3859"), recorder = new SendPinRecorder());
        Recorder.await(recorder);
        assertEquals(3, new JSONObject(takeRequest("POST", "/2fa/1/pin").getBody().readUtf8()).length());
    }

    @Test
    public void verifyPinPostsPinAndReturnsResult() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"pinId\":\"P1\",\"msisdn\":\"3859\",\"verified\":false,\"attemptsRemaining\":2,\"pinError\":\"WRONG_PIN\"}"));
        VerifyPinRecorder recorder = new VerifyPinRecorder();
        manager.verifyPin(new VerifyPinRequest("P1", "1234"), recorder);
        VerifyPinResponse response = (VerifyPinResponse) Recorder.await(recorder).result;

        assertEquals("{\"pin\":\"1234\"}", takeRequest("POST", "/2fa/1/pin/P1/verify").getBody().readUtf8());
        assertEquals(Boolean.FALSE, response.getVerified());
        assertEquals(Integer.valueOf(2), response.getAttemptsRemaining());
        assertEquals("WRONG_PIN", response.getPinError());
    }

    @Test
    public void resendPinPostsEmptyBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"pinId\":\"P1\",\"smsStatus\":\"MESSAGE_SENT\"}"));
        SendPinRecorder recorder = new SendPinRecorder();
        manager.resendPin("P1", recorder);
        SendPinResponse response = (SendPinResponse) Recorder.await(recorder).result;

        assertEquals("{}", takeRequest("POST", "/2fa/1/pin/P1/resend").getBody().readUtf8());
        assertEquals("P1", response.getPinId());
        assertEquals("MESSAGE_SENT", response.getSmsStatus());
    }

    @Test
    public void getDeliveryInfoReadsStatusList() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"status\":\"DELIVERED\",\"description\":\"Delivered to handset\",\"finalStatus\":true}]"));
        DeliveryInfoRecorder recorder = new DeliveryInfoRecorder();
        manager.getDeliveryInfo("P1", recorder);
        DeliveryInfoResponse response = (DeliveryInfoResponse) Recorder.await(recorder).result;

        takeRequest("GET", "/2fa/1/pin/P1/status");
        SMSDeliveryInformation info = response.getDeliveryInformation().get(0);
        assertEquals("DELIVERED", info.getStatus());
        assertEquals("Delivered to handset", info.getDescription());
        assertEquals(Boolean.TRUE, info.getFinalStatus());
    }

    @Test
    public void isPhoneNumberVerifiedQueriesVerifications() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"msisdn\":\"+385 9\",\"verified\":true,\"verifiedAt\":20,\"sentAt\":10}]"));
        IsPhoneNumberVerifiedRecorder recorder = new IsPhoneNumberVerifiedRecorder();
        manager.isPhoneNumberVerified(new IsPhoneNumberVerifiedRequest("APP", "+385 9", true, false), recorder);
        IsPhoneNumberVerifiedResponse response = (IsPhoneNumberVerifiedResponse) Recorder.await(recorder).result;

        takeRequest("GET", "/2fa/1/applications/APP/verifications?msisdn=%2B385+9&verified=true&sent=false");
        VerificationStatus status = response.getVerificationStatusList().get(0);
        assertEquals("+385 9", status.getMsisdn());
        assertEquals(Boolean.TRUE, status.getVerified());
        assertEquals(Long.valueOf(20), status.getVerifiedAt());
        assertEquals(Long.valueOf(10), status.getSentAt());
    }

    @Test
    public void invalidArgumentsAreRejectedOnCallersThread() {
        assertThrows(IllegalArgumentException.class, () -> manager.sendPin(new SendPinRequest("A", "M", "T"), null));
        assertThrows(IllegalArgumentException.class, () -> manager.verifyPin(new VerifyPinRequest("P", "1"), null));
        assertThrows(IllegalArgumentException.class, () -> manager.resendPin("P", null));
        assertThrows(IllegalArgumentException.class, () -> manager.getDeliveryInfo("P", null));
        assertThrows(IllegalArgumentException.class, () -> manager.isPhoneNumberVerified(new IsPhoneNumberVerifiedRequest("A", "N"), null));

        Recorder[] recorders = {new SendPinRecorder(), new SendPinRecorder(), new VerifyPinRecorder(), new SendPinRecorder(),
                new DeliveryInfoRecorder(), new IsPhoneNumberVerifiedRecorder()};
        manager.sendPin(null, (SendPinListener) recorders[0]);
        manager.sendPin(new SendPinRequest("A", null, "T"), (SendPinListener) recorders[1]);
        manager.verifyPin(new VerifyPinRequest("P", null), (VerifyPinListener) recorders[2]);
        manager.resendPin(null, (SendPinListener) recorders[3]);
        manager.getDeliveryInfo(null, (DeliveryInfoListener) recorders[4]);
        manager.isPhoneNumberVerified(new IsPhoneNumberVerifiedRequest("A", null), (IsPhoneNumberVerifiedListener) recorders[5]);
        for (Recorder recorder : recorders) {
            assertEquals(Integer.valueOf(TFAManager.NULL_REQUEST), recorder.code);
        }
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void serverErrorsReachOnError() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(401)
                .setBody("{\"requestError\":{\"serviceException\":{\"messageId\":\"UNAUTHORIZED\",\"text\":\"Invalid login details\"}}}"));
        Recorder recorder = getDeliveryInfo();
        assertEquals(Integer.valueOf(TFAManager.UNAUTHORIZED), recorder.code);
        assertEquals("Invalid login details", recorder.message);

        server.enqueue(new MockResponse().setBody("<html>"));
        recorder = getDeliveryInfo();
        assertEquals(Integer.valueOf(TFAManager.GENERAL_ERROR), recorder.code);
        assertNull(recorder.result);

        server.enqueue(new MockResponse());
        recorder = getDeliveryInfo();
        assertEquals(Integer.valueOf(TFAManager.GENERAL_ERROR), recorder.code);
        assertEquals("Server response is empty.", recorder.message);

        server.shutdown();
        recorder = getDeliveryInfo();
        assertEquals(Integer.valueOf(TFAManager.INTERNET_CONNECTION_ERROR), recorder.code);
    }

    private RecordedRequest takeRequest(String method, String path) throws InterruptedException {
        RecordedRequest recorded = server.takeRequest();
        assertEquals(method, recorded.getMethod());
        assertEquals(path, recorded.getPath());
        assertEquals("App secret", recorded.getHeader("Authorization"));
        return recorded;
    }

    private Recorder getDeliveryInfo() {
        DeliveryInfoRecorder recorder = new DeliveryInfoRecorder();
        manager.getDeliveryInfo("P1", recorder);
        return Recorder.await(recorder);
    }
}
