/*
 * Holds the reply fields that the response classes here inherit: a numeric MsgId, a script, a
 * Message text and a waittime kept as a String. The fields are public, so they can be set directly
 * or through the setters.
 */
package com.telrevo.app.model;

public class BaseResponse {
	public int MsgId;
	public String script;
	public String Message;
	public String waittime;

	public int getMsgId() {
		return MsgId;
	}

	public void setMsgId(int msgId) {
		MsgId = msgId;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getWaittime() {
		return waittime;
	}

	public void setWaittime(String waittime) {
		this.waittime = waittime;
	}

}
