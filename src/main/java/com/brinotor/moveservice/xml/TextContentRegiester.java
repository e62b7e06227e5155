package com.brinotor.moveservice.xml;

import java.io.Serializable;

/**
 * The paying member's login data (custNo, pwd, email, filled by PayByCard from the stored login)
 * and the card-payment reply (msgCode, message, filled by XmlParserCardPay). Every field starts as
 * null, so a field never set reads as null ("null" once put into a URL).
 */
public class TextContentRegiester  implements Serializable {

	private String custNo = null;
	private String pwd = null;
	private String email = null;
	private String msgCode = null;
	private String message = null;

	public String getCustNo() {
		return custNo;
	}
	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getMsgCode() {
		return msgCode;
	}
	public void setMsgCode(String msgCode) {
		this.msgCode = msgCode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
