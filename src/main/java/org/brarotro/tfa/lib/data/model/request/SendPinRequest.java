/*
 * Holds the arguments for sending a PIN. applicationId, messageId and to are set only through the
 * constructors; from can only be set through its setter, and ncNeeded is optional.
 */
package org.brarotro.tfa.lib.data.model.request;

public class SendPinRequest {

	private String applicationId;
	private String messageId;
	private String from;
	private String to;
	private Boolean ncNeeded;

	/**
	 * Delegates with ncNeeded as null, the same state as never setting it.
	 */
	public SendPinRequest(String applicationId, String messageId, String to) {
	    this(applicationId, messageId, to, null);
	}

	public SendPinRequest(String applicationId, String messageId, String to, Boolean ncNeeded) {
		this.applicationId = applicationId;
		this.messageId = messageId;
		this.to = to;
		this.ncNeeded = ncNeeded;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public Boolean getNcNeeded() {
		return ncNeeded;
	}

	public void setNcNeeded(Boolean ncNeeded) {
		this.ncNeeded = ncNeeded;
	}

	/**
	 * from and ncNeeded are optional and are not part of this check.
	 */
	public boolean isAnyMandatoryFieldNull() {
		return (applicationId == null || messageId == null || to == null);
	}
}
