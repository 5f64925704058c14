package org.brarotro.tfa.lib.data.model.request;

/**
 * One key and value sent with a request, in its body or its query.
 */
public class BodyParam {

    private String key;
    private String value;

    public BodyParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
