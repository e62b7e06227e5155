package com.brinotor.moveservice.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Customer billing data as XmlParserCustBill reads it. The string fields start as null, and
 * callers test for null to tell a field the reply did not carry. The address list starts empty,
 * never null, since callers take its size directly.
 */
public class CustBillTextContent  implements Serializable {

	private String phone_no = null;
	private String payType = null;
	private String payMode = null;
	private String blNum = null;
	private String data = null;
	private List<String> maddr = new ArrayList<String>();

	public String getPhone_no() {
		return phone_no;
	}
	public void setPhone_no(String phone_no) {
		this.phone_no = phone_no;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getPayMode() {
		return payMode;
	}
	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}
	public String getBlNum() {
		return blNum;
	}
	public void setBlNum(String blNum) {
		this.blNum = blNum;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public List<String> getMaddr() {
		return maddr;
	}
	/**
	 * Keeps the caller's list itself, so later changes to that list show here.
	 */
	public void setMaddr(List<String> maddr) {
		this.maddr = maddr;
	}
}
