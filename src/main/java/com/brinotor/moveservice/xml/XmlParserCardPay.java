/*
 * Submits a card payment as an HTTP GET whose query carries the card numbers, the transaction id,
 * the amount, the period and the account credentials. The XML reply is parsed into
 * TextContentRegiester records, each holding a message code and a message. A msgCode or message
 * start tag raises a flag that the next text event consumes. Each closing item tag commits the
 * current record. Errors are printed and swallowed, so an empty list means the call failed or the
 * reply had no complete item.
 */
package com.brinotor.moveservice.xml;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 卡号缴费交易
*/

public class XmlParserCardPay {
	
	/**
     * 解析xml
     * */
	public ArrayList<TextContentRegiester> getTextContent(String cno,String cnoThree,String transId,String paidPrice,String period,String accountNo,String password) {
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://203.0.113.10:8080/csr_sms_mobile_client_web-war/moveServiceCustBillAction.do?method=trans_process_move");
		try {
			// Every value is URL-encoded as UTF-8, and transId is sent twice, as tr_no and as
			// transId. The query is built as one expression, so if encoding threw, none of these
			// parameters would be appended. A null argument makes encode throw a
			// NullPointerException, which this catch does not handle.
			buffer.append("&cno="+ URLEncoder.encode(cno, "UTF-8") +"&cno_three=" +URLEncoder.encode(cnoThree, "UTF-8") +"&tr_no=" +URLEncoder.encode(transId, "UTF-8") +"&transId=" +URLEncoder.encode(transId, "UTF-8") +"&tr_p=" +URLEncoder.encode(paidPrice, "UTF-8") +
					"&ym=" +URLEncoder.encode(period, "UTF-8") +"&accountNo=" +URLEncoder.encode(accountNo, "UTF-8") +"&password=" +URLEncoder.encode(password, "UTF-8") +"&login_device_type=M");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		ArrayList<TextContentRegiester> list = new ArrayList<TextContentRegiester>();
		
		try {
			// 日志中不输出密码和卡号
			Log.d("XmlParserCardPay", buffer.toString().replaceAll("&(cno|cno_three|password)=[^&]*", "&$1=***"));

	        URL url = new URL(buffer.toString());
	        InputStream is = url.openStream();
	        
	        //工厂
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        //解析器
	        XmlPullParser parser = factory.newPullParser();
	        //设置xml   设置文件输入流,和正在解析的设置的字符集编码
	        parser.setInput(is,"utf-8"); 
	   
	        // The first next() skips START_DOCUMENT. The loop then runs until END_DOCUMENT or
	        // until an exception leaves it.
	        int event = parser.next();
	        TextContentRegiester content = new TextContentRegiester();
	        boolean msgCodeFlage = false;
			boolean messageFlage = false;
	        
	        while(event!= XmlPullParser.END_DOCUMENT)
	        {	
	        	switch(event)
	        	{
	        	case XmlPullParser.START_TAG:
	        		if (parser.getName().equals("msgCode")) {
	    				msgCodeFlage = true;
	    			}else if(parser.getName().equals("message")) {
						messageFlage = true;
					}
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText();
					if(msgCodeFlage) {
						content.setMsgCode(text);
						msgCodeFlage = false;
					}else if(messageFlage) {
						content.setMessage(text);
						messageFlage = false;
					}
					break;
				case XmlPullParser.END_TAG:
					// Only closing item tags commit records. A reply whose msgCode and message sit
					// outside any item gives an empty list.
					if (parser.getName().equals("item")) {
						list.add(content);
						content = new TextContentRegiester();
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
