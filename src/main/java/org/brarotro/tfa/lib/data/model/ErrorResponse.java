package org.brarotro.tfa.lib.data.model;

/**
 * A server error body: id is the ServerExceptionResponse code of its messageId, description its text.
 */
public class ErrorResponse {

    private int id;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
