/*
 * Holds thirteen text values as a mutable bean that callers fill through setters and read back
 * through getters, with one getter/setter pair per field. No method converts, checks or relates
 * the values, so dates, fees and codes stay as the strings given. Each field starts as null and
 * keeps whatever reference the last setter call stored, null or empty included.
 */
package com.brinotor.moveservice.xml;

import java.io.Serializable;

/**
 * The class is Serializable and marks no field transient, so all thirteen values travel in its
 * serialized form. With no declared serialVersionUID, the JVM computes one from the class shape,
 * so adding, removing or retyping a field changes it and older serialized instances then fail to
 * deserialize.
 */
public class BlTextContent  implements Serializable {
	
	private String cust_no = null;
	private String rcv_no = null;
	private String act_date = null;
	private String bl_sdate = null;
	private String bl_edate = null;
	/**
	 * bl_status and bl_status_na are independent fields; setting one never updates the other, so
	 * callers must set both to keep them in step.
	 */
	private String bl_status = null;
	private String bl_status_na = null;
	private String prd_type = null;
	private String prd_name = null;
	private String fees = null;
	private String barcode1 = null;
	private String barcode2 = null;
	private String barcode3 = null;

	public String getCust_no() {
		return cust_no;
	}
	public void setCust_no(String cust_no) {
		this.cust_no = cust_no;
	}
	public String getRcv_no() {
		return rcv_no;
	}
	public void setRcv_no(String rcv_no) {
		this.rcv_no = rcv_no;
	}
	public String getAct_date() {
		return act_date;
	}
	public void setAct_date(String act_date) {
		this.act_date = act_date;
	}
	public String getBl_sdate() {
		return bl_sdate;
	}
	public void setBl_sdate(String bl_sdate) {
		this.bl_sdate = bl_sdate;
	}
	public String getBl_edate() {
		return bl_edate;
	}
	public void setBl_edate(String bl_edate) {
		this.bl_edate = bl_edate;
	}
	public String getBl_status() {
		return bl_status;
	}
	public void setBl_status(String bl_status) {
		this.bl_status = bl_status;
	}
	public String getBl_status_na() {
		return bl_status_na;
	}
	public void setBl_status_na(String bl_status_na) {
		this.bl_status_na = bl_status_na;
	}
	public String getPrd_type() {
		return prd_type;
	}
	public void setPrd_type(String prd_type) {
		this.prd_type = prd_type;
	}
	public String getPrd_name() {
		return prd_name;
	}
	public void setPrd_name(String prd_name) {
		this.prd_name = prd_name;
	}
	public String getFees() {
		return fees;
	}
	public void setFees(String fees) {
		this.fees = fees;
	}
	public String getBarcode1() {
		return barcode1;
	}
	public void setBarcode1(String barcode1) {
		this.barcode1 = barcode1;
	}
	public String getBarcode2() {
		return barcode2;
	}
	public void setBarcode2(String barcode2) {
		this.barcode2 = barcode2;
	}
	public String getBarcode3() {
		return barcode3;
	}
	public void setBarcode3(String barcode3) {
		this.barcode3 = barcode3;
	}

}
