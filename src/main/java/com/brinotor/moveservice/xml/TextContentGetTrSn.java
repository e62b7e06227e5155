/*
 * Holds three text values with a getter and setter each; nothing checks or derives them, so each
 * stays null until set.
 */
package com.brinotor.moveservice.xml;

import java.io.Serializable;

public class TextContentGetTrSn  implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized instances readable after recompiling while the
	 * fields stay compatible; changing the number makes older streams fail with
	 * InvalidClassException.
	 */
	static final long serialVersionUID =  727566175025940653L;
	private String trans_id;
	private String create_str;
	private String create_three;

	public String getTrans_id() {
		return trans_id;
	}
	public void setTrans_id(String trans_id) {
		this.trans_id = trans_id;
	}	
	public String getCreate_str() {
		return create_str;
	}
	public void setCreate_str(String create_str) {
		this.create_str = create_str;
	}
	public String getCreate_three() {
		return create_three;
	}
	public void setCreate_three(String create_three) {
		this.create_three = create_three;
	}
}
