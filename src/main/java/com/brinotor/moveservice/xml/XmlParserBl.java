/*
 * Fetches a bill XML document over HTTP and turns it into a list of BlTextContent records, one per
 * bill element. The URL is a fixed service base followed by the caller's relative path. A pull
 * parser reads the reply event by event. A start tag of a known field raises that field's flag,
 * and the next text event is stored in the current record and clears the flag. Each closing bill
 * tag adds the record to the list and starts a new one. URL, network and parse errors are printed
 * and swallowed, so the caller gets the bills completed before the failure, possibly none.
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
 * 解析收视费相符XML
 * */


public class XmlParserBl {
	
	/**
     * 解析xml
     * */
	public List<BlTextContent> getTextContent(String xml) {
		// The argument is appended as is, without encoding, so it must already be a valid relative
		// path and query for the base.
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://203.0.113.10:8080/csr_sms_mobile_client_web-war/");
		buffer.append(xml);
			
		BlTextContent content = null;
		List<BlTextContent> list = new ArrayList<BlTextContent>();
		
		try {
			System.out.println(buffer.toString());
			
	        URL url = new URL(buffer.toString());
	        System.out.println("1========================InputStream is = url.openStream();");
	        InputStream is = url.openStream();
	        
        System.out.println("2========================InputStream is = url.openStream();");
	        //工厂
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        //解析器
	        XmlPullParser parser = factory.newPullParser();
	        //设置xml   设置文件输入流,和正在解析的设置的字符集编码
	        parser.setInput(is,"utf-8"); 
	        
	        // The first next() moves past START_DOCUMENT. Because the loop tests the event before
	        // handling it, an empty document leaves the list empty.
	        int event = parser.next();
	        // This record collects fields until the next closing bill tag. A bill that lacks a
	        // field tag leaves that property at whatever the new record holds by default.
	        content = new BlTextContent();
	        // A flag stays raised until the next text event. If a field element is empty, the
	        // following text, such as whitespace after its end tag, is stored in its place. The
	        // if-else chain below checks the flags in a fixed order, so only one field is filled
	        // per text event.
	        boolean rcv_noFlage = false;
			boolean prd_nameFlage = false;
			boolean bl_sdateFlage = false;
			boolean bl_edateFlage = false;
			boolean feesFlage = false;
			boolean bl_statusFlage = false;
			boolean bl_status_naFlage = false;
			boolean barcode1Flage = false;
			boolean barcode2Flage = false;
			boolean barcode3Flage = false;
	        
	        while(event!= XmlPullParser.END_DOCUMENT)
	        {	
	        	switch(event)
	        	{
	        	case XmlPullParser.START_TAG:
	        		if (parser.getName().equals("rcvno")) {
	        			rcv_noFlage = true;
					}else if(parser.getName().equals("name")) {
						prd_nameFlage = true;
					}else if(parser.getName().equals("bl_sdate")) {
						bl_sdateFlage = true;
					}else if(parser.getName().equals("bl_edate")) {
						bl_edateFlage = true;
					}else if(parser.getName().equals("fees")) {
						feesFlage = true;
					}else if(parser.getName().equals("bls")) {
						bl_statusFlage = true;
					}else if(parser.getName().equals("bls_na")) {
						bl_status_naFlage = true;
					}else if(parser.getName().equals("br_code1")) {
						barcode1Flage = true;
					}else if(parser.getName().equals("br_code2")) {
						barcode2Flage = true;
					}else if(parser.getName().equals("br_code3")) {
						barcode3Flage = true;
					}
					break;
				case XmlPullParser.TEXT:
					// Whitespace between tags also arrives as TEXT. It changes nothing as long as
					// no flag is raised.
					String text = parser.getText();
					if(rcv_noFlage) {
						content.setRcv_no(text);     // 账单编号
						rcv_noFlage = false;
					}else if(prd_nameFlage) {
						content.setPrd_name(text);   // 产品名称
						prd_nameFlage = false;
					}else if(bl_sdateFlage) {
						content.setBl_sdate(text);   // 产品起始日期
						bl_sdateFlage = false;
					}else if(bl_edateFlage) {
						content.setBl_edate(text);   // 产品结束日期
						bl_edateFlage = false;
					}else if(feesFlage) {
						content.setFees(text);       // 产品费率
						feesFlage = false;
					}else if(bl_statusFlage) {
						content.setBl_status(text);  // 账单状态
						bl_statusFlage = false;
					}else if(bl_status_naFlage) {
						content.setBl_status_na(text);   // 账单状态名称
						bl_status_naFlage = false;
					}else if(barcode1Flage) {
						content.setBarcode1(text);   // 第一段条码
						barcode1Flage = false;
					}else if(barcode2Flage) {
						content.setBarcode2(text);   // 第二段条码
						barcode2Flage = false;
					}else if(barcode3Flage) {
						content.setBarcode3(text);   // 第三段条码
						barcode3Flage = false;
					}
					break;
				case XmlPullParser.END_TAG:
					// Only a closing bill tag commits a record. Fields read after the last bill
					// closes are never added.
					if (parser.getName().equals("bill")) {
						list.add(content);
						content = new BlTextContent();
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
		
		// After a caught exception, control reaches here with the partly filled list.
		return list;
	}

}
