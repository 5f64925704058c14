package org.brarotro.tfa.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * RestClient over HttpURLConnection. Query params are URL-encoded onto the URL, and a POST sends
 * its body params as one JSON object. The body is read for error statuses too. When the system
 * property tfa.baseUrl is set, it takes the place of Consts.BASE_URL at the start of the URL.
 */
public class BrarotroRestClient implements RestClient {

    private String url;
    private String response;
    private String errorMessage;
    private int responseCode;
    private final List<NameValuePair> headers = new ArrayList<NameValuePair>();
    private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final List<NameValuePair> responseHeaders = new ArrayList<NameValuePair>();

    public BrarotroRestClient(String url) {
        this.url = url;
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public List<NameValuePair> getResponseHeaders() {
        return responseHeaders;
    }

    @Override
    public void addBodyParam(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    @Override
    public void addQueryParam(String name, String value) {
        queryParams.add(new BasicNameValuePair(name, value));
    }

    @Override
    public void addHeader(String name, String value) {
        headers.add(new BasicNameValuePair(name, value));
    }

    /**
     * An IOException, such as a refused connection, propagates to the caller.
     */
    @Override
    public void execute(int requestType) throws Exception {
        String target = url;
        String baseUrl = System.getProperty("tfa.baseUrl");
        if (baseUrl != null && target.startsWith(Consts.BASE_URL)) {
            target = baseUrl + target.substring(Consts.BASE_URL.length());
        }
        StringBuilder query = new StringBuilder();
        for (NameValuePair param : queryParams) {
            query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(param.getName(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(target + query).openConnection();
        try {
            for (NameValuePair header : headers) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            if (requestType == POST) {
                JSONObject body = new JSONObject();
                for (NameValuePair param : bodyParams) {
                    body.put(param.getName(), param.getValue());
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }

            responseCode = connection.getResponseCode();
            errorMessage = connection.getResponseMessage();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() == null) continue;
                for (String value : header.getValue()) {
                    responseHeaders.add(new BasicNameValuePair(header.getKey(), value));
                }
            }
            InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, read);
                }
                in.close();
                response = bytes.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }
}
