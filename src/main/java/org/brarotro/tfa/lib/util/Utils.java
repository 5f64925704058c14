/*
 * Converts a server error code string to an integer via ServerExceptionResponse.getCode.
 */
package org.brarotro.tfa.lib.util;

import org.brarotro.tfa.lib.data.model.ServerExceptionResponse;

public class Utils {

    public static int mapError(String errorCode) {
        return ServerExceptionResponse.getCode(errorCode);
    }
}
