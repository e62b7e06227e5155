/*
 * Holds the text fields of one push message as a mutable bean, one getter/setter pair per field,
 * with every value stored and returned unchanged. Nothing checks or parses the values, so the
 * date, seen and record fields stay strings and read null until set. TextContent in the same
 * package repeats clid through can_rec along with pume and pdate, adds puyou_frame, and keeps its
 * read flag in pseen rather than seen, so copying between the two must map that field by hand.
 */
package com.brinotor.moveservice.xml;

public class PushMessageTextContent {

	private String clid;
	private String puid;
	private String puimage;
	private String pume;
	private String puty;
	private String puyou;
	private String pdate;
	private String seen;
	
	/**
	 * These status fields hold whatever text the caller stores; no fixed set of values is enforced
	 * here, and precord is independent of can_rec.
	 */
	private String precord;			//Record status
	private String puclass;			//Type classification
	private String pushapp_url;		//Information related to message push
	private String regis_name;		//Register login name
	private String can_rec;			//Recordable status
	
	/**
	 * msg_content, msg_date and queue_no have no counterpart in TextContent, so a copy into that
	 * class has nowhere to put them.
	 */
	private String msg_content;		//Information content
	private String msg_date;		//Information date
	private String queue_no;		//Ticket number
	
	
	
	public String getClid() {
		return clid;
	}
	public void setClid(String clid) {
		this.clid = clid;
	}
	public String getPuid() {
		return puid;
	}
	public void setPuid(String puid) {
		this.puid = puid;
	}
	public String getPuimage() {
		return puimage;
	}
	public void setPuimage(String puimage) {
		this.puimage = puimage;
	}
	public String getPume() {
		return pume;
	}
	public void setPume(String pume) {
		this.pume = pume;
	}
	public String getPuty() {
		return puty;
	}
	public void setPuty(String puty) {
		this.puty = puty;
	}
	public String getPuyou() {
		return puyou;
	}
	public void setPuyou(String puyou) {
		this.puyou = puyou;
	}
	public String getPdate() {
		return pdate;
	}
	public void setPdate(String pdate) {
		this.pdate = pdate;
	}
	public String getSeen() {
		return seen;
	}
	public void setSeen(String seen) {
		this.seen = seen;
	}
	public String getPrecord() {
		return precord;
	}
	public void setPrecord(String precord) {
		this.precord = precord;
	}
	public String getPuclass() {
		return puclass;
	}
	public void setPuclass(String puclass) {
		this.puclass = puclass;
	}
	public String getPushapp_url() {
		return pushapp_url;
	}
	public void setPushapp_url(String pushapp_url) {
		this.pushapp_url = pushapp_url;
	}
	public String getRegis_name() {
		return regis_name;
	}
	public void setRegis_name(String regis_name) {
		this.regis_name = regis_name;
	}
	public String getCan_rec() {
		return can_rec;
	}
	public void setCan_rec(String can_rec) {
		this.can_rec = can_rec;
	}
	public String getMsg_content() {
		return msg_content;
	}
	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}
	public String getMsg_date() {
		return msg_date;
	}
	public void setMsg_date(String msg_date) {
		this.msg_date = msg_date;
	}
	public String getQueue_no() {
		return queue_no;
	}
	public void setQueue_no(String queue_no) {
		this.queue_no = queue_no;
	}
	
		
		
}
