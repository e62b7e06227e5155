/*
 * Holds four text values as a Serializable bean with one getter/setter pair each; every field
 * starts null and keeps the reference last stored, with no parsing of the date or other values.
 */
package com.brinotor.moveservice.xml;

import java.io.Serializable;

public class WorkTextContent  implements Serializable {
	
	private String work_No = null;
	private String work_Type = null;
	private String work_Date = null;
	/**
	 * pdf_Rul is read and written through getPdf_Rul/setPdf_Rul, so accessor lookups must use that
	 * spelling.
	 */
	private String pdf_Rul = null;

	public String getWork_No() {
		return work_No;
	}
	public void setWork_No(String work_No) {
		this.work_No = work_No;
	}
	public String getWork_Type() {
		return work_Type;
	}
	public void setWork_Type(String work_Type) {
		this.work_Type = work_Type;
	}
	public String getWork_Date() {
		return work_Date;
	}
	public void setWork_Date(String work_Date) {
		this.work_Date = work_Date;
	}
	public String getPdf_Rul() {
		return pdf_Rul;
	}
	public void setPdf_Rul(String pdf_Rul) {
		this.pdf_Rul = pdf_Rul;
	}


}
