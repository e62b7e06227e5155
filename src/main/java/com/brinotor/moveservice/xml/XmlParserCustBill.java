/*
 * Logs in to the bill service and parses the reply into CustBillTextContent records holding phone,
 * pay type, pay mode, bill number, data and a list of addresses. Field tags raise flags that the
 * next text event consumes. Address texts are gathered into a separate list that is attached to
 * the record when it is committed. A closing addrList, cpiData or data tag commits the record,
 * attaches the gathered addresses and starts a new record with a new address list. Errors are
 * printed and swallowed, and the partly built list is returned.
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
 * 解析水单登录XML
 */
public class XmlParserCustBill {
	
	/**
	 * 解析xml
	 * */
	public List<CustBillTextContent> getTextContent(String xml) {
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://203.0.113.10:8080/csr_sms_mobile_client_web-war/");
		buffer.append(xml);
		
		List<CustBillTextContent> list = new ArrayList<CustBillTextContent>();
		CustBillTextContent content = null;
		// Collects every addr text seen since the last commit. Several addr elements therefore end
		// up in one record's address list.
		List<String> addrs = new ArrayList<String>();
		
		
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
	        content = new CustBillTextContent();
	        boolean telDFlage = false;
			boolean addrFlage = false;
			boolean payTypeFlage = false;
			boolean payModeFlage = false;
			boolean blNumFlage = false;
			// The data start tag has its own flag, so the first text after any <data> is stored by
			// setData, even when that text is only whitespace before nested elements.
			boolean dataFlage = false;
			
	        while(event!= XmlPullParser.END_DOCUMENT)
	        {	
	        	switch(event)
	        	{
	        	case XmlPullParser.START_TAG:
	        		if (parser.getName().equals("telD")) {
	    				telDFlage = true;
					}else if(parser.getName().equals("addr")) {
						addrFlage = true;
					}else if(parser.getName().equals("cpiData")) {
						// cpiData 不设定标志
					}else if(parser.getName().equals("payType")) {
						payTypeFlage = true;
					}else if(parser.getName().equals("payMode")) {
						payModeFlage = true;
					}else if(parser.getName().equals("blNum")) {	// 水单编号
						blNumFlage = true;
					}else if(parser.getName().equals("data")) {
						dataFlage = true;
					}
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText();
					if(telDFlage) {
						content.setPhone_no(text);		// 手机号
						telDFlage = false;
					}else if(addrFlage) {
						addrs.add(text);		// 地址
						addrFlage = false;
					}else if(payTypeFlage) {
						content.setPayType(text);
						payTypeFlage = false;
					}else if(payModeFlage) {
						content.setPayMode(text);
						payModeFlage = false;
					}else if(blNumFlage) {
						content.setBlNum(text);
						blNumFlage = false;
					}else if(dataFlage) {
						content.setData(text);
						dataFlage = false;
					}
					break;
				case XmlPullParser.END_TAG:
					String name = parser.getName();
					// Each of these end tags commits separately. If addrList closes and data
					// closes later, two records result, and the second holds only the fields read
					// between the two closes, plus an empty address list.
					if(name.equals("addrList") || name.equals("cpiData") || name.equals("data")){
						content.setMaddr(addrs);
						list.add(content);
						
						content = new CustBillTextContent();
						// A new list replaces the one handed to the committed record. Later addr
						// texts therefore never go into an earlier record's list.
						addrs = new ArrayList<String>();
					}
					break;
	        	}	  
            	event= parser.next();
	        }
		} catch (MalformedURLException e) {
			System.out.println("1 Exception: "+e);
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("2 Exception: "+e);
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			System.out.println("3 Exception: "+e);
			e.printStackTrace();
		}
		
		return list;
	}
	
}
