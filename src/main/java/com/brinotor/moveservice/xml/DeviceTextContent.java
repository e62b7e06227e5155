package com.brinotor.moveservice.xml;

import java.io.Serializable;

/**
 * One bound device as XmlParserDevice reads it: its id (id), name (devicename) and bind time
 * (devicetime). Every field starts as null and is stored unchanged.
 */
public class DeviceTextContent  implements Serializable {

	private String id = null;
	private String name = null;
	private String starttime = null;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
}
