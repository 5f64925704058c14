/*
 * Wraps a remote two-factor PIN service for Android callers. Each public method checks its
 * listener and request on the calling thread, then starts a new thread that builds the URL and
 * parameters and runs one blocking REST call through executeApiCall. The outcome goes into a
 * Message whose obj is the caller's listener, and it is posted to instructionHandler. The handler
 * then runs on the Looper of the thread that built this manager and picks onSuccess or onError.
 * Each call uses its own thread, so when several calls are made at once their callbacks can arrive
 * in any order.
 */
package org.brarotro.tfa.lib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.brarotro.tfa.lib.data.model.ErrorResponse;
import org.brarotro.tfa.lib.data.model.JSONDeserializer;
import org.brarotro.tfa.lib.data.model.request.BodyParam;
import org.brarotro.tfa.lib.data.model.request.IsPhoneNumberVerifiedRequest;
import org.brarotro.tfa.lib.data.model.request.SendPinRequest;
import org.brarotro.tfa.lib.data.model.request.VerifyPinRequest;
import org.brarotro.tfa.lib.data.model.response.DeliveryInfoResponse;
import org.brarotro.tfa.lib.data.model.response.IsPhoneNumberVerifiedResponse;
import org.brarotro.tfa.lib.data.model.response.SendPinResponse;
import org.brarotro.tfa.lib.data.model.response.VerifyPinResponse;
import org.brarotro.tfa.lib.util.BrarotroRestClient;
import org.brarotro.tfa.lib.util.Consts;
import org.brarotro.tfa.lib.util.RestClient;
import org.brarotro.tfa.lib.util.TFALogger;
import org.json.JSONException;

public class TFAManager {
    private static final String TAG = "TFAManager";
    /**
     * Status codes passed to TFAListener.onError by the library itself. For a non-200 response
     * with a parseable error body, onError instead receives the id from the server's
     * ErrorResponse, so the same int parameter can hold either kind of value.
     */
    public static final int RESOURCE_NOT_FOUND = 1;
    public static final int THROTTLE_EXCEPTION = 2;
    public static final int UNAUTHORIZED = 3;
    public static final int SERVICE_UNAVAILABLE = 4;
    public static final int INVALID_ARGUMENT = 5;
    public static final int NULL_REQUEST = 6;
    public static final int INTERNET_CONNECTION_ERROR = 8;
    public static final int GENERAL_ERROR = 9;

    /**
     * Sent on every request as the authorization header value, after the HEADER_APP_AUTHORIZATION
     * prefix.
     */
    private String mApiKey;

    /**
     * Constructor
     * @param apiKey - Authorization API key
     */
    public TFAManager(String apiKey) {
        mApiKey = apiKey;
    }

    /**
     * Sends a Pin message to the end device.
     * @param sendPinRequest - contains pin data
     * @param sendPinListener - response listener
     */
    public void sendPin(final SendPinRequest sendPinRequest, SendPinListener sendPinListener) {
        // A null listener is a programming error and throws at once. An invalid request is
        // reported through onError instead, called synchronously on the caller's thread before
        // sendPin returns.
        if (sendPinListener == null) {
            throw new IllegalArgumentException("Parameter SendPinListener cannot be null. Please provide full object.");
        }
        if (sendPinRequest == null || sendPinRequest.isAnyMandatoryFieldNull()) {
            sendPinListener.onError(NULL_REQUEST, Consts.REQUEST_NULL_DESCRIPTION);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (null != sendPinRequest) {
                    String url = Consts.URL_SEND_PIN;
                    // applicationId, messageId and to always go in the JSON body, and from is
                    // added only when it is set.
                    ArrayList<BodyParam> bodyParams = convertSendPinTFARequestToBodyParamsList(sendPinRequest);
                    // params which are not in body, we put it in query params
                    ArrayList<BodyParam> queryParams = new ArrayList<BodyParam>(1);
                    // The NC flag goes in the query string only when it is non-null, so an unset
                    // value sends no parameter rather than "false".
                    if (null != sendPinRequest.getNcNeeded()) queryParams.add(new BodyParam(Consts.PARAM_NC_NEEDED, Boolean.toString(sendPinRequest.getNcNeeded())));

                    // POST is the only request type that receives the JSON content type and
                    // body params.
                    Message message = executeApiCall(url, RestClient.POST, instructionHandler.obtainMessage(), bodyParams, queryParams);
                    // The listener travels in the message so the shared handler can tell which
                    // response type to deserialize in returnResult.
                    message.obj = sendPinListener;
                    instructionHandler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Verifies Pin.
     * @param verifyPinRequest - contains pin data
     * @param verifyPinListener - response listener
     */
    public void verifyPin(final VerifyPinRequest verifyPinRequest, VerifyPinListener verifyPinListener) {
        if (verifyPinListener == null) {
            throw new IllegalArgumentException("Parameter VerifyPinListener cannot be null. Please provide full object.");
        }
        if (verifyPinRequest == null || verifyPinRequest.isAnyMandatoryFieldNull()) {
            verifyPinListener.onError(NULL_REQUEST, Consts.REQUEST_NULL_DESCRIPTION);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The pin id is placed into the URL template with String.format. The pin itself is
                // the only body field.
                String url = String.format(Consts.URL_VERIFY_PIN, verifyPinRequest.getPinId());
                ArrayList<BodyParam> bodyParams = convertVerifyPinRequestToBodyParamList(verifyPinRequest);

                Message message = executeApiCall(url, RestClient.POST, instructionHandler.obtainMessage(), bodyParams);
                message.obj = verifyPinListener;
                instructionHandler.sendMessage(message);
            }
        }).start();
    }


    /**
     * Checks whether a phone number has been verified.
     * @param isPhoneNumberVerifiedRequest - application id and msisdn required
     * @param isPhoneNumberVerifiedListener - this listener passed
     */
    public void isPhoneNumberVerified(final IsPhoneNumberVerifiedRequest isPhoneNumberVerifiedRequest,
                                      IsPhoneNumberVerifiedListener isPhoneNumberVerifiedListener) {
        if (isPhoneNumberVerifiedListener == null) {
            throw new IllegalArgumentException("Parameter IsPhoneNumberVerifiedListener cannot be null. Please provide full object.");
        }
        if (isPhoneNumberVerifiedRequest == null || isPhoneNumberVerifiedRequest.isAnyMandatoryFieldNull()) {
            // Unlike sendPin, this method uses else instead of return, so an invalid request calls
            // onError synchronously and starts no thread.
            isPhoneNumberVerifiedListener.onError(NULL_REQUEST, Consts.REQUEST_NULL_DESCRIPTION);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = String.format(Consts.URL_IS_PHONE_NUM_VERIFIED, isPhoneNumberVerifiedRequest.getApplicationId());
                    Collection<BodyParam> queryParams = new ArrayList<BodyParam>();
                    // msisdn is always sent, while verified and sent are optional filters added
                    // only when non-null, as their toString values such as "true".
                    queryParams.add(new BodyParam(Consts.QUERY_PARAM_MSISDN, isPhoneNumberVerifiedRequest.getMsisdn()));
                    if (null != isPhoneNumberVerifiedRequest.getVerified()) {
                        queryParams.add(new BodyParam(Consts.QUERY_PARAM_VERIFIED, isPhoneNumberVerifiedRequest.getVerified().toString()));
                    }
                    if (null != isPhoneNumberVerifiedRequest.getSent()) {
                        queryParams.add(new BodyParam(Consts.QUERY_PARAM_SENT, isPhoneNumberVerifiedRequest.getSent().toString()));
                    }

                    // GET ignores body params, so passing null here is fine.
                    Message message = executeApiCall(url, RestClient.GET, instructionHandler.obtainMessage(), null, queryParams);
                    // Send response listener in message object, so we know which one is it
                    message.obj = isPhoneNumberVerifiedListener;
                    instructionHandler.sendMessage(message);
                }
            }).start();
        }
    }


    /**
     * Sends a request for delivery information on a pin code.
     * @param pinId - unique ID of sent pin message
     * @param deliveryInfoListener - this listener passed
     */
    public void getDeliveryInfo(final String pinId, DeliveryInfoListener deliveryInfoListener) {
        if (deliveryInfoListener == null) {
            throw new IllegalArgumentException("Parameter DeliveryInfoListener cannot be null. Please provide full object.");
        }
        // Only null is rejected here. An empty pinId is still formatted into the URL and sent.
        if (pinId == null) {
            deliveryInfoListener.onError(NULL_REQUEST, Consts.REQUEST_NULL_DESCRIPTION);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = String.format(Consts.URL_GET_DELIVERY_INFO, pinId);
                    // The three-argument overload supplies empty body and query lists, so this GET
                    // carries only the authorization header.
                    Message message = executeApiCall(url, RestClient.GET, instructionHandler.obtainMessage());
                    // Send listener in message object, so we know which one is it
                    message.obj = deliveryInfoListener;
                    instructionHandler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Resends previously-sent PIN message again.
     * @param pinId - unique ID of sent pin message
     * @param sendPinListener - listener response
     */
    public void resendPin(final String pinId, SendPinListener sendPinListener) {
        if (sendPinListener == null) {
            throw new IllegalArgumentException("Parameter ResendPinCodeListener cannot be null. Please provide full object.");
        }
        // Reuses SendPinListener, so a successful resend is deserialized as a SendPinResponse, the
        // same as sendPin.
        if (pinId == null) {
            sendPinListener.onError(NULL_REQUEST, Consts.REQUEST_NULL_DESCRIPTION);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = String.format(Consts.URL_RESEND_PIN, pinId);
                // POST with no params still sets the JSON content type but adds no body
                // fields.
                Message message = executeApiCall(url, RestClient.POST, instructionHandler.obtainMessage(), null, null);
                message.obj = sendPinListener;
                instructionHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Convenience overload for calls with no parameters. It passes empty, non-null lists to the
     * full overload.
     */
    private Message executeApiCall(String url, int requestMethod, Message message) {
        return executeApiCall(url, requestMethod, message, new ArrayList<BodyParam>(), new ArrayList<BodyParam>());
    }

    /**
     * Convenience overload for calls with a body but no query string. The query list is empty, not
     * null.
     */
    private Message executeApiCall(String url, int requestMethod, Message message, Collection<BodyParam> bodyParams) {
        return executeApiCall(url, requestMethod, message, bodyParams, new ArrayList<BodyParam>());
    }
    /**
     * Packs the outcome into the message. WHAT_MESSAGE_SUCCESS means a response arrived, and
     * statusCode is then the HTTP code. WHAT_MESSAGE_ERROR means an exception was thrown, and
     * statusCode is then a library constant with errorMessage set.
     */
    private Message executeApiCall(String url, int requestMethod, Message message, Collection<BodyParam> bodyParams, Collection<BodyParam> queryParams) {
        BrarotroRestClient restClient = new BrarotroRestClient(url);
        // Must be added before execute. Every request carries the API key given to the
        // constructor.
        restClient.addHeader(Consts.HEADER_KEY_AUTHORIZATION, Consts.HEADER_APP_AUTHORIZATION + mApiKey);
        // first add all query params and then body params which are left
        if (queryParams != null) {
            for (BodyParam queryParam : queryParams) {
                restClient.addQueryParam(queryParam.getKey(), queryParam.getValue());
            }
        }

        // if it is POST request add headers and params
        if (requestMethod == RestClient.POST) {
            // The JSON content type is set for every POST, even one with a null or empty body list
            // such as resendPin.
            restClient.addHeader(Consts.HEADER_KEY_CONTENT_TYPE, Consts.HEADER_CONTENT_TYPE_JSON);
            if (bodyParams != null) {
                for (BodyParam bodyParam : bodyParams) {
                    restClient.addBodyParam(bodyParam.getKey(), bodyParam.getValue());
                }
            }
        }

        Bundle bundle = new Bundle();
        try {
            restClient.execute(requestMethod);
            TFALogger.debug(TAG, "Response from server: " + restClient.getResponse());
            // A non-200 status still takes this branch, because it is an HTTP response and not an
            // exception. The handler separates success from failure by the stored status code.
            bundle.putString(Consts.BUNDLE_JSON, restClient.getResponse());
            bundle.putInt(Consts.BUNDLE_STATUS_CODE, restClient.getResponseCode());
            message.setData(bundle);
            message.what = Consts.WHAT_MESSAGE_SUCCESS;
        } catch (IOException e) {
            TFALogger.debug(TAG, "Exception occurred while executing rest call: " + e.getMessage());
            bundle.putString(Consts.BUNDLE_ERROR_MESSAGE, e.getMessage());
            bundle.putInt(Consts.BUNDLE_STATUS_CODE, INTERNET_CONNECTION_ERROR);
            message.setData(bundle);
            message.what = Consts.WHAT_MESSAGE_ERROR;
        } catch (Exception e) {
            TFALogger.debug(TAG, "Exception occurred while executing rest call: " + e.getMessage());
            bundle.putString(Consts.BUNDLE_ERROR_MESSAGE, e.getMessage());
            bundle.putInt(Consts.BUNDLE_STATUS_CODE, GENERAL_ERROR);
            message.setData(bundle);
            message.what = Consts.WHAT_MESSAGE_ERROR;
        }

        return message;
    }

    /**
     * Created with Android's no-argument Handler constructor, which binds to the Looper of the
     * thread constructing TFAManager and fails if that thread has none. All listener callbacks
     * that come from a REST call therefore run on that thread, usually the UI thread.
     */
    private final Handler instructionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // The cast is safe only because every public method stores a TFAListener subtype in
            // msg.obj before sending.
            TFAListener tfaListener = (TFAListener) msg.obj;

            switch (msg.what) {
                // response received from server
                case Consts.WHAT_MESSAGE_SUCCESS:
                    String json = bundle.getString(Consts.BUNDLE_JSON);

                    // An empty or missing body is reported as GENERAL_ERROR with
                    // EMPTY_RESPONSE_DESCRIPTION, whatever the HTTP status was.
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            // Only an exact 200 leads to onSuccess. For example, a 201 or 204 with
                            // a body is parsed as an ErrorResponse instead.
                            if (Consts.STATUS_CODE_200_OK == bundle.getInt(Consts.BUNDLE_STATUS_CODE)) {
                                returnResult(tfaListener, json);
                            }
                            else {
                                ErrorResponse errorResponse = JSONDeserializer.deserializeErrorResponse(json);
                                if (errorResponse != null) {
                                    // The server's own error id and description are passed through
                                    // unchanged as statusCode and errorMessage.
                                    tfaListener.onError(errorResponse.getId(), errorResponse.getDescription());
                                }
                                else {
                                    TFALogger.debug(TAG, "JSONDeserializer cannot to deserialize error response");
                                    tfaListener.onError(GENERAL_ERROR, Consts.ERROR_TEXT_JSON_PARSE);
                                }
                            }
                        } catch (JSONException e) {
                            // A JSONException is caught whether it came from a success or an error
                            // body, and both cases are reported with the same parse-error text.
                            tfaListener.onError(GENERAL_ERROR, Consts.ERROR_TEXT_JSON_PARSE);
                        }
                    }
                    else {
                        tfaListener.onError(GENERAL_ERROR, Consts.EMPTY_RESPONSE_DESCRIPTION);
                    }
                    break;

                // rest call failed with an exception
                case Consts.WHAT_MESSAGE_ERROR:
                    // In this branch the status code is one of the library constants set in
                    // executeApiCall, not an HTTP code.
                    int errorCodeId = bundle.getInt(Consts.BUNDLE_STATUS_CODE);
                    tfaListener.onError(errorCodeId, bundle.getString(Consts.BUNDLE_ERROR_MESSAGE));
                    break;
            }
        }
    };

    /**
     * Builds the POST body for sendPin. The order of the list is the order in which addBodyParam
     * receives the fields.
     */
    private ArrayList<BodyParam> convertSendPinTFARequestToBodyParamsList(SendPinRequest sendPinRequest) {
        ArrayList<BodyParam> bodyParams = new ArrayList<BodyParam>();
        bodyParams.add(new BodyParam(Consts.PARAM_APPLICATION_ID, sendPinRequest.getApplicationId()));
        bodyParams.add(new BodyParam(Consts.PARAM_MSG_ID, sendPinRequest.getMessageId()));
        bodyParams.add(new BodyParam(Consts.PARAM_TO, sendPinRequest.getTo()));
        if (sendPinRequest.getFrom() != null) bodyParams.add(new BodyParam(Consts.PARAM_FROM, sendPinRequest.getFrom()));

        return bodyParams;
    }

    private ArrayList<BodyParam> convertVerifyPinRequestToBodyParamList(VerifyPinRequest verifyPinRequest) {
        ArrayList<BodyParam> bodyParams = new ArrayList<BodyParam>();
        bodyParams.add(new BodyParam(Consts.PARAM_PIN, verifyPinRequest.getPin()));

        return bodyParams;
    }

    /**
     * Chooses the response type from the listener's runtime interface, in a fixed order. A
     * listener that implements several of these interfaces always gets the first match. For
     * example, an object that is both a SendPinListener and a VerifyPinListener receives verifyPin
     * results deserialized as SendPinResponse.
     */
    private void returnResult(TFAListener tfaListener, String json) throws JSONException {
        TFALogger.debug(TAG, json);
        if (tfaListener instanceof DeliveryInfoListener) {
            DeliveryInfoResponse deliveryInfoResponse = JSONDeserializer.deserializeDeliveryInfoResponse(json);
            DeliveryInfoListener.class.cast(tfaListener).onSuccess(deliveryInfoResponse);
        }
        else if (tfaListener instanceof SendPinListener) {
            SendPinResponse sendPinResponse = JSONDeserializer.deserializeSendPinTFAResponse(json);
            SendPinListener.class.cast(tfaListener).onSuccess(sendPinResponse);
        }
        else if (tfaListener instanceof IsPhoneNumberVerifiedListener) {
            IsPhoneNumberVerifiedResponse isPhoneNumberVerifiedResponse = JSONDeserializer.deserializeIsPhoneNumberVerifiedResponse(json);

            IsPhoneNumberVerifiedListener.class.cast(tfaListener).onSuccess(isPhoneNumberVerifiedResponse);
        }
        else if (tfaListener instanceof VerifyPinListener) {
            VerifyPinResponse verifyPinResponse = JSONDeserializer.deserializeVerifyPinResponse(json);
            VerifyPinListener.class.cast(tfaListener).onSuccess(verifyPinResponse);
        }
        else {
            // This is reached only when msg.obj is a TFAListener that implements none of the four
            // success interfaces.
            TFALogger.debug(TAG, "Impossible state, cannot find TFA listener.");
            tfaListener.onError(GENERAL_ERROR, "Impossible state, cannot find TFA listener.");
        }
    }
}
