/*
 * Callers set the URL and add headers and parameters, then call execute with GET or POST. The
 * getters expose the response text, code, headers or error message.
 */
package org.brarotro.tfa.lib.util;

import java.util.List;

import org.apache.http.NameValuePair;

public interface RestClient {

    /**
     * Request-type codes passed to execute.
     */
    public static final int GET     = 0X000001;
    public static final int POST    = 0X000002;

    public String getResponse();
    public String getErrorMessage();
    public int getResponseCode();
    public List<NameValuePair> getResponseHeaders();
    public void addBodyParam( String name, String value );
    public void addQueryParam( String name, String value );
    public void addHeader( String name, String value );
    public void execute(int requestType) throws Exception;
    public String getUrl();
    public void setUrl(String url);
}
