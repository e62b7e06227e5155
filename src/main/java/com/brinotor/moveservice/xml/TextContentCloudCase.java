package com.brinotor.moveservice.xml;

import java.io.Serializable;

/**
 * One cloud-storage plan as XmlParserCloudCaseNew reads it. All values stay text: no is parsed as
 * an int by its readers. freeMonth, space, packSubNo and totalSpace are stored from the reply but
 * no caller reads them, so they have no getters. Every field starts as null.
 */
public class TextContentCloudCase  implements Serializable {

	private String no = null;
	private String name = null;
	private String price = null;
	private String unit = null;
	private String freeMonth = null;
	private String space = null;
	private String packSubNo = null;
	private String totalSpace = null;

	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public void setFreeMonth(String freeMonth) {
		this.freeMonth = freeMonth;
	}
	public void setSpace(String space) {
		this.space = space;
	}
	public void setPackSubNo(String packSubNo) {
		this.packSubNo = packSubNo;
	}
	public void setTotalSpace(String totalSpace) {
		this.totalSpace = totalSpace;
	}
}
