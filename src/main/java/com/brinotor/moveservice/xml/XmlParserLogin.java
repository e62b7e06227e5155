/*
 * Holds three request-and-parse methods that share one pattern. Each opens a URL, walks the reply
 * with a pull parser, stores the first text event after a trigger start tag in a MemTextContent
 * message, and commits the record on a chosen end tag. They differ in the base URL, the trigger
 * tag and the commit tag. getTextContent uses the media service, getCustName uses the bill
 * service, and getCustNo takes a complete URL from the caller. Every method prints and swallows
 * its errors and returns the records completed so far.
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
 * 解析登录XML
 */
public class XmlParserLogin {
	
	/**
	 * 解析xml
	 * */
	public List<MemTextContent> getTextContent(String xml) {
		
		// The argument is appended to the media service base, so it must be a relative path and
		// query that is already encoded.
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://media.example:8080/csr_mobile_client_web/");
		buffer.append(xml);
		
		List<MemTextContent> list = new ArrayList<MemTextContent>();
		MemTextContent content = null;
		
		try {
			// 日志中不输出手机号码和密码
			System.out.println(buffer.toString().replaceAll("(loginAccount|loign_tel|login_password)=[^&]*", "$1=***"));
	        URL url = new URL(buffer.toString());
	        InputStream is = url.openStream();
	        
	        //工厂
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        //解析器
	        XmlPullParser parser = factory.newPullParser();
	        //设置xml   设置文件输入流,和正在解析的设置的字符集编码
	        parser.setInput(is,"utf-8"); 
	        
	        int event = parser.next();
	        content = new MemTextContent();
	        boolean messageFlage = false;
			
	        while(event!= XmlPullParser.END_DOCUMENT)
	        {	
	        	switch(event)
	        	{
	        	case XmlPullParser.START_TAG:
	        		if (parser.getName().equals("message")) {
	        			messageFlage = true;
					}
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText();
					if(messageFlage) {
						content.setMessage(text);
						messageFlage = false;
					}
					break;
				case XmlPullParser.END_TAG:
					String name = parser.getName();
					
					// This is the same set of seven commit tags as in the device parser. Each one
					// that closes adds a record, even one with no message.
					if(name.equals("item") || name.equals("category") || name.equals("channel") || name.equals("program") ||
							name.equals("youtube") || name.equals("liveStream") || name.equals("data")) {
						list.add(content);
						content = new MemTextContent();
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
	
	/**
	 * 解析客戶名稱xml
	 * */
	public List<MemTextContent> getCustName(String xml) {
		
		// Uses the bill service base instead of the media base used by getTextContent.
		System.out.println("=================MemTextContent getCustName");
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://203.0.113.10:8080/csr_sms_mobile_client_web-war/");
		buffer.append(xml);
		// The full URL is printed without masking.
		System.out.println("=================xml="+buffer);
		List<MemTextContent> list = new ArrayList<MemTextContent>();
		MemTextContent content = null;
		
		try {
	        URL url = new URL(buffer.toString());
	        InputStream is = url.openStream();
	        
	        //工厂
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        //解析器
	        XmlPullParser parser = factory.newPullParser();
	        //设置xml   设置文件输入流,和正在解析的设置的字符集编码
	        parser.setInput(is,"utf-8"); 
	        
	        int event = parser.next();
	        content = new MemTextContent();
	        boolean messageFlage = false;
			
	        
	        while(event!= XmlPullParser.END_DOCUMENT)
	        {	
	        	switch(event)
	        	{
	        	case XmlPullParser.START_TAG:
	        		// The message stored is the first text after a custInfo start tag. It is not
	        		// the content of cName.
	        		if (parser.getName().equals("custInfo")) {
	        			messageFlage = true;
					}
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText();
					if(messageFlage) {
						content.setMessage(text);
						messageFlage = false;
					}
					break;
				case XmlPullParser.END_TAG:
					// A record is committed at each closing cName. If no custInfo text came before
					// it, the record's message stays unset.
					if (parser.getName().equals("cName")) {
						list.add(content);
						content = new MemTextContent();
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
	
	/**
	 * 解析客戶帳號xml
	 * */
	public List<MemTextContent> getCustNo(String xml) {
		
		System.out.println("=================MemTextContent getCustName");
		StringBuffer buffer = new StringBuffer();
		// The argument becomes the whole URL with no base, so callers must pass an absolute
		// address that includes the scheme and the host.
		buffer.append(xml);
		System.out.println("=================xml="+buffer);
		List<MemTextContent> list = new ArrayList<MemTextContent>();
		MemTextContent content = null;
		
		try {
	        URL url = new URL(buffer.toString());
	        InputStream is = url.openStream();
	        
	        //工厂
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        //解析器
	        XmlPullParser parser = factory.newPullParser();
	        //设置xml   设置文件输入流,和正在解析的设置的字符集编码
	        parser.setInput(is,"utf-8"); 
	        
	        int event = parser.next();
	        content = new MemTextContent();
	        boolean messageFlage = false;
			
	        
	        while(event!= XmlPullParser.END_DOCUMENT)
	        {	
	        	switch(event)
	        	{
	        	case XmlPullParser.START_TAG:
	        		if (parser.getName().equals("message")) {
	        			messageFlage = true;
					}
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText();
					if(messageFlage) {
						content.setMessage(text);
						messageFlage = false;
					}
					break;
				case XmlPullParser.END_TAG:
					// Only a closing data tag commits. Example: <data><message>A</message></data>
					// yields one record with message A.
					if (parser.getName().equals("data")) {
						list.add(content);
						content = new MemTextContent();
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
		
		// The list is empty when the URL is malformed, the connection fails, or no data element
		// closes before an error.
		return list;
	}
	
}
