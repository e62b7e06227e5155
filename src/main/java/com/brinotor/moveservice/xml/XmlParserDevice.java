/*
 * Fetches a device list as XML from the media service path given by the caller and parses it into
 * DeviceTextContent records of id, name and time. A start tag raises its field's flag, and the
 * next text event stores the value. A closing tag from a fixed set of seven names commits the
 * record. Errors are printed and swallowed, and the list built so far is returned.
 */
package com.brinotor.moveservice.xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析裝置XML
 */
public class XmlParserDevice {
	
	/**
	 * 解析xml
	 * */
	public List<DeviceTextContent> getTextContent(String xml) {
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://media.example:8080/csr_mobile_client_web/");
		buffer.append(xml);
		
		List<DeviceTextContent> list = new ArrayList<DeviceTextContent>();
		DeviceTextContent content = null;
		
		try {
			System.out.println(buffer.toString());
	        URL url = new URL(buffer.toString());
	        InputStream is = url.openStream();
	        
	        //工厂
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        //解析器
	        XmlPullParser parser = factory.newPullParser();
	        //设置xml   设置文件输入流,和正在解析的设置的字符集编码
	        parser.setInput(is,"utf-8"); 
	        
	        int event = parser.next();
	        content = new DeviceTextContent();
	        // The devicetime value is stored through setStarttime. Each flag keeps only the first
	        // text event after its start tag.
	        boolean idFlage = false;
	        boolean devicenameFlage = false;
	        boolean devicetimeFlage = false;
			
	        while(event!= XmlPullParser.END_DOCUMENT)
	        {	
	        	switch(event)
	        	{
	        	case XmlPullParser.START_TAG:
	        		if (parser.getName().equals("id")) {
	    				idFlage = true;
					}else if(parser.getName().equals("devicename")) {
						devicenameFlage = true;
					}else if(parser.getName().equals("devicetime")) {
						devicetimeFlage = true;
					}
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText();
					if(idFlage) {
						content.setId(text);
						idFlage = false;
					}else if(devicenameFlage) {
						content.setName(text);
						devicenameFlage = false;
					}else if(devicetimeFlage) {
						content.setStarttime(text);
						devicetimeFlage = false;
					}
					break;
				case XmlPullParser.END_TAG:
					String name = parser.getName();
					
					// Any of these seven end tags commits. Nested matches, such as an item inside
					// data, each add their own record, and the outer one holds only fields read
					// after the inner one closed.
					if(name.equals("item") || name.equals("category") || name.equals("channel") || name.equals("program") ||
							name.equals("youtube") || name.equals("liveStream") || name.equals("data")) {
						list.add(content);
						content = new DeviceTextContent();
					}
					break;
	        	}	  
            	event= parser.next();
	        }
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
}
