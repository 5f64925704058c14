/*
 * Turns JSON response bodies into the response model objects, one static method per response kind.
 * Each method returns null for a null input, parses the text with org.json and creates an empty
 * model. It then calls a setter only for keys that are present, so an absent key leaves that field
 * at the model's default. Two methods expect a top-level array and build one list entry per
 * element, in order. The error method walks a nested object and maps the message id to a number
 * through ServerExceptionResponse, and malformed text or a wrongly typed value raises
 * JSONException to the caller.
 */
package org.brarotro.tfa.lib.data.model;

import java.util.ArrayList;
import java.util.List;

import org.brarotro.tfa.lib.data.model.response.DeliveryInfoResponse;
import org.brarotro.tfa.lib.data.model.response.IsPhoneNumberVerifiedResponse;
import org.brarotro.tfa.lib.data.model.response.SendPinResponse;
import org.brarotro.tfa.lib.data.model.response.VerifyPinResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONDeserializer {

    /**
     * Key names used in the lookups below; matching is exact and case-sensitive, so a key spelled
     * differently in the JSON is skipped by the has() guards instead of causing a failure.
     */
    private static final String APPLICATION_ID = "applicationId";
    private static final String TO = "to";
    private static final String VERIFIED = "verified";
    private static final String VERIFICATION_TIMEOUT = "verificationTimeout";
    private static final String ATTEMPTS_REMAINING = "attemptsRemaining";
    private static final String PIN_ERROR = "pinError";
    private static final String SMS_ID = "smsId";
    private static final String NC_STATUS = "ncStatus";
    private static final String SMS_STATUS = "smsStatus";
    private static final String STATUS = "status";
    private static final String DESCRIPTION = "description";
    private static final String FINAL_STATUS = "finalStatus";
    private static final String PIN_ID = "pinId";
    private static final String MSISDN = "msisdn";
    private static final String VERIFIED_AT = "verifiedAt";
    private static final String SENT_AT = "sentAt";

    /**
     * Reads a single JSON object. For example, {"pinId":"a","verified":true} sets only pinId and
     * verified and leaves the other four VerifyPinResponse fields null.
     */
    public static VerifyPinResponse deserializeVerifyPinResponse(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(json);
        VerifyPinResponse verifyPinResponse = new VerifyPinResponse();
        
        if (jsonObject.has(PIN_ID)) {
            verifyPinResponse.setPinId(jsonObject.getString(PIN_ID));
        }
        if (jsonObject.has(MSISDN)) {
            verifyPinResponse.setMsisdn(jsonObject.getString(MSISDN));
        }
        if (jsonObject.has(VERIFIED)) {
            verifyPinResponse.setVerified(jsonObject.getBoolean(VERIFIED));
        }
        if (jsonObject.has(VERIFICATION_TIMEOUT)) {
            // getLong and getInt take any JSON number and narrow it, so a value such as 2.7 comes
            // out as 2 rather than being rejected.
            verifyPinResponse.setVerificationTimeout(jsonObject.getLong(VERIFICATION_TIMEOUT));
        }
        if (jsonObject.has(ATTEMPTS_REMAINING)) {
            verifyPinResponse.setAttemptsRemaining(jsonObject.getInt(ATTEMPTS_REMAINING));
        }
        if (jsonObject.has(PIN_ERROR)) {
            verifyPinResponse.setPinError(jsonObject.getString(PIN_ERROR));
        }
        
        return verifyPinResponse;
    }

    public static IsPhoneNumberVerifiedResponse deserializeIsPhoneNumberVerifiedResponse(String json)
            throws JSONException {
        if (json == null) {
            return null;
        }
        // The body must be a JSON array; an empty array gives a response holding an empty list,
        // not a null one.
        JSONArray jsonArray = new JSONArray(json);
        IsPhoneNumberVerifiedResponse isPhoneNumberVerifiedResponse = new IsPhoneNumberVerifiedResponse();

        List<VerificationStatus> verificationStatusList = new ArrayList<VerificationStatus>();
        for (int i = 0; i<jsonArray.length(); i++) {
            VerificationStatus verificationStatus = new VerificationStatus();
            // Every element must be a JSON object; a non-object element throws, and the entries
            // already built are lost with the exception.
            JSONObject verificationStatusJson = jsonArray.getJSONObject(i);

            if (verificationStatusJson.has(MSISDN)) {
                verificationStatus.setMsisdn(verificationStatusJson.getString(MSISDN));
            }
            if (verificationStatusJson.has(VERIFIED)) {
                verificationStatus.setVerified(verificationStatusJson.getBoolean(VERIFIED));
            }
            if (verificationStatusJson.has(VERIFIED_AT)) {
                // Both timestamps are read as plain long numbers with no unit conversion.
                verificationStatus.setVerifiedAt(verificationStatusJson.getLong(VERIFIED_AT));
            }
            if (verificationStatusJson.has(SENT_AT)) {
                verificationStatus.setSentAt(verificationStatusJson.getLong(SENT_AT));
            }
            verificationStatusList.add(verificationStatus);
        }
        isPhoneNumberVerifiedResponse.setVerificationStatusList(verificationStatusList);
        return isPhoneNumberVerifiedResponse;
    }

    /**
     * Reads a single object and copies to, pinId, ncStatus and smsStatus, each as a string, when
     * the key is present.
     */
    public static SendPinResponse deserializeSendPinTFAResponse(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(json);
        SendPinResponse sendPinResponse = new SendPinResponse();

        if (jsonObject.has(TO)) {
            sendPinResponse.setTo(jsonObject.getString(TO));
        }
        if (jsonObject.has(PIN_ID)) {
            sendPinResponse.setPinId(jsonObject.getString(PIN_ID));
        }
        if (jsonObject.has(NC_STATUS)) {
            sendPinResponse.setNcStatus(jsonObject.getString(NC_STATUS));
        }
        if (jsonObject.has(SMS_STATUS)) {
            sendPinResponse.setSmsStatus(jsonObject.getString(SMS_STATUS));
        }

        return sendPinResponse;
    }

    public static DeliveryInfoResponse deserializeDeliveryInfoResponse(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        // Follows the same array pattern as the verification-status method: one
        // SMSDeliveryInformation per element, with finalStatus read as a boolean.
        JSONArray jsonArray = new JSONArray(json);
        DeliveryInfoResponse deliveryInfoResponse = new DeliveryInfoResponse();

        List<SMSDeliveryInformation> smsDeliveryInformationList = new ArrayList<SMSDeliveryInformation>();
        for (int i = 0; i<jsonArray.length(); i++) {
            SMSDeliveryInformation smsDeliveryInformation = new SMSDeliveryInformation();
            JSONObject smsDeliveryInformationJson = jsonArray.getJSONObject(i);

            if (smsDeliveryInformationJson.has(STATUS)) {
                smsDeliveryInformation.setStatus(smsDeliveryInformationJson.getString(STATUS));
            }
            if (smsDeliveryInformationJson.has(DESCRIPTION)) {
                smsDeliveryInformation.setDescription(smsDeliveryInformationJson.getString(DESCRIPTION));
            }
            if (smsDeliveryInformationJson.has(FINAL_STATUS)) {
                smsDeliveryInformation.setFinalStatus(smsDeliveryInformationJson.getBoolean(FINAL_STATUS));
            }
            smsDeliveryInformationList.add(smsDeliveryInformation);
        }
        deliveryInfoResponse.setDeliveryInformation(smsDeliveryInformationList);
        return deliveryInfoResponse;
    }

    /**
     * Expects the shape {"requestError":{"serviceException":{"messageId":...,"text":...}}}. If
     * either wrapper object is missing, the result is an ErrorResponse with nothing set.
     */
    public static ErrorResponse deserializeErrorResponse(String json) throws JSONException {
        if (json == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(json);
        ErrorResponse errorResponse = new ErrorResponse();
        
        if (jsonObject.has("requestError")) {
            JSONObject requestError = jsonObject.getJSONObject("requestError");
            if (requestError.has("serviceException")) {
                JSONObject serviceException = requestError.getJSONObject("serviceException");
                if (serviceException.has("messageId")) {
                    String errorCode = serviceException.getString("messageId");
                    // Name matching ignores case, and unknown names fall back to the general code,
                    // so "invalid_argument" gives 5 and "OTHER" gives 9.
                    int errorCodeId = ServerExceptionResponse.getCode(errorCode);
                    errorResponse.setId(errorCodeId);
                }
                if (serviceException.has("text")) {
                    errorResponse.setDescription(serviceException.getString("text"));
                }
            }
        }
        
        return errorResponse;
    }
}
