package org.brarotro.tfa.lib.util;

public class Utils {

    public static int mapError(String errorCode) {
        int errorCodeId = 0;

        return errorCodeId;
    }
}
