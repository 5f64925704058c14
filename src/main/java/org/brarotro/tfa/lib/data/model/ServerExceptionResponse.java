/*
 * Maps service exception names to numeric codes. Codes repeat (1 and 9 each appear twice), so the
 * reverse lookup returns the first constant declared with a code.
 */
package org.brarotro.tfa.lib.data.model;

public enum ServerExceptionResponse {

    INVALID_ARGUMENT(5),
    RESOURCE_NOT_FOUND(1),
    THROTTLE_EXCEPTION(2),
    SERVICE_UNAVAILABLE(4),
    GENERAL_EXCEPTION(9),
    UNAUTHORIZED(3),
    SMS_NOT_FOUND(1),
    GENERAL_ERROR(9);

    private final int code;

    ServerExceptionResponse(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Returns the first match in declaration order: 1 gives RESOURCE_NOT_FOUND, 9 gives
     * GENERAL_EXCEPTION, and an unknown code gives null.
     */
    public static ServerExceptionResponse getStatus(int code) {
        for (ServerExceptionResponse status : ServerExceptionResponse.values()) {
            if (status.getCode() == code) {
                return status;
            }
        }

        return null;
    }
    
    /**
     * Compares against the constant names ignoring case; a null or unmatched name returns 9.
     */
    public static int getCode(String status) {
        for (ServerExceptionResponse serverExceptionResponse : values()) {
            if (serverExceptionResponse.toString().equalsIgnoreCase(status)) {
                return serverExceptionResponse.getCode();
            }
        }
        
        return GENERAL_ERROR.getCode();
    }
}
