package org.brarotro.tfa.lib;

/**
 * Listener super class, used for error callback methods.
 */
public interface TFAListener {
    /**
     * Called when an error occurred.
     * @param statusCode - the error's code
     * @param errorMessage - error description
     */
    public void onError(int statusCode, String errorMessage);
}
