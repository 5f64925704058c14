/*
 * Gathers the library's shared constants: error texts, HTTP header names and values, request
 * parameter names, response bundle keys and the service endpoint URLs. Each URL is built once,
 * when the class is initialized, as BASE_URL + API_VERSION + a method path. Templates that contain
 * %s expect one identifier to be substituted, as String.format would do. The EXCEPTION_ strings
 * are also taken from ServerExceptionResponse constants at initialization.
 */
package org.brarotro.tfa.lib.util;

import org.brarotro.tfa.lib.data.model.ServerExceptionResponse;

public class Consts {

    // Request and response details
    // Errors
    public static final String REQUEST_NULL_DESCRIPTION     = "Request or his mandatory fields cannot be null. Please provide right request.";
    public static final String EMPTY_RESPONSE_DESCRIPTION   = "Server response is empty.";
    public static final String ERROR_TEXT_JSON_PARSE        = "Internal error occurred. JSON parsing error.";

    // HTTP data
    public static final String BASE_URL = "https://oneapi.brarotro.com/2fa/";
    public static final String API_VERSION  = "1";
    public static final String METHOD_PIN = "/pin";
    public static final String METHOD_APPLICATIONS  = "/applications/";
    public static final String METHOD_PHONE_NUMBER  = "/msisdn/";
    public static final String METHOD_SMS   = "/sms/";
    public static final String METHOD_VERIFICATIONS  = "/verifications";
    public static final String METHOD_RESEND_PIN_CODE   = "/resend";
    public static final String METHOD_STATUS = "/status";
    /**
     * Private because it is only needed to compose URL_VERIFY_PIN below.
     */
    private static final String METHOD_VERIFY = "/verify";

    public static final String HEADER_KEY_AUTHORIZATION     = "Authorization";
    public static final String HEADER_KEY_CONTENT_TYPE      = "Content-Type";
    /**
     * Ends with a space, so a credential appended to it is separated by exactly one space.
     */
    public static final String HEADER_APP_AUTHORIZATION     = "App ";
    public static final String HEADER_CONTENT_TYPE_JSON     = "application/json";

    /**
     * Resolves to BASE_URL followed by 1/pin and has no placeholder, so it needs no formatting.
     */
    public static final String URL_SEND_PIN         = BASE_URL + API_VERSION + METHOD_PIN;
    /**
     * With pin id abc this becomes BASE_URL followed by 1/pin/abc/verify.
     * URL_IS_PHONE_NUM_VERIFIED places the application id right after the trailing slash of
     * METHOD_APPLICATIONS, giving 1/applications/ID/verifications.
     */
    public static final String URL_VERIFY_PIN       = BASE_URL + API_VERSION + METHOD_PIN + "/%s" + METHOD_VERIFY;
    public static final String URL_IS_PHONE_NUM_VERIFIED = BASE_URL + API_VERSION + METHOD_APPLICATIONS + "%s" + METHOD_VERIFICATIONS;
    public static final String URL_GET_DELIVERY_INFO    = BASE_URL + API_VERSION + METHOD_PIN + "/%s" + METHOD_STATUS;
    public static final String URL_RESEND_PIN       = BASE_URL + API_VERSION + METHOD_PIN + "/%s" + METHOD_RESEND_PIN_CODE;

    public static final String PARAM_APPLICATION_ID = "applicationId";
    public static final String PARAM_MSG_ID         = "messageId";
    public static final String PARAM_PHONE_NUMBER   = "phoneNumber";
    public static final String PARAM_TO             = "to";
    public static final String PARAM_PIN            = "pin";
    public static final String PARAM_PIN_ID         = "pinId";
    public static final String PARAM_NC_NEEDED      = "ncNeeded";
    public static final String PARAM_FROM           = "from";

    public static final int    STATUS_CODE_200_OK   = 200;

    // App data
    // Message identifiers
    public static final int WHAT_MESSAGE_SUCCESS = 1;
    public static final int WHAT_MESSAGE_ERROR   = 2;

    public static final String BUNDLE_JSON          = "json";
    public static final String BUNDLE_STATUS_CODE   = "statusCode";
    public static final String BUNDLE_ERROR_MESSAGE = "errorMessage";

    // Server exception responses
    public static final String EXCEPTION_INVALID_ARGUMENT       = ServerExceptionResponse.INVALID_ARGUMENT.toString();
    public static final String EXCEPTION_RESOURCE_NOT_FOUND     = ServerExceptionResponse.RESOURCE_NOT_FOUND.toString();
    public static final String EXCEPTION_THROTTLE_EXCEPTION     = ServerExceptionResponse.THROTTLE_EXCEPTION.toString();
    public static final String EXCEPTION_SERVICE_UNAVAILABLE    = ServerExceptionResponse.SERVICE_UNAVAILABLE.toString();
    public static final String EXCEPTION_GENERAL_EXCEPTION      = ServerExceptionResponse.GENERAL_EXCEPTION.toString();
    public static final String EXCEPTION_UNAUTHORIZED           = ServerExceptionResponse.UNAUTHORIZED.toString();

    // Query parameters
    public static final String QUERY_PARAM_VERIFIED = "verified";
    public static final String QUERY_PARAM_MSISDN   = "msisdn";
    public static final String QUERY_PARAM_SENT   = "sent";
}
