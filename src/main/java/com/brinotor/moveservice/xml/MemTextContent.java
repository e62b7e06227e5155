package com.brinotor.moveservice.xml;

import java.io.Serializable;

/**
 * Holder of the one message text that the member and login replies carry; it starts as null and
 * is stored unchanged.
 */
public class MemTextContent  implements Serializable {

	private String message = null;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
