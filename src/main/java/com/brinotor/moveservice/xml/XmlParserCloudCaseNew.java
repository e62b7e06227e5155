/*
 * Loads cloud storage plan data by requesting a path relative to the server root and parsing the
 * XML into TextContentCloudCase records. Eight field tags each raise a flag, and the next text
 * event is stored in the matching property of the current record. A closing case or data tag
 * commits the record and starts a new one. Parse and network errors are printed and swallowed, and
 * the caller receives whatever was committed.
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
 * 解析cloud case资料XML
 */
public class XmlParserCloudCaseNew {
	
	/**
	 * 解析xml
	 * */
	public List<TextContentCloudCase> getTextContent(String xml) {

		StringBuffer buffer = new StringBuffer();
		// Unlike the bill parsers, this base stops at the server root, so the argument must carry
		// the full web-app path as well as the query.
		buffer.append("http://203.0.113.10:8080/");
		buffer.append(xml);
		
		List<TextContentCloudCase> list = new ArrayList<TextContentCloudCase>();
		TextContentCloudCase content = null;
		
		try {
			System.out.println("XmlParserCloudCaseNew" + buffer.toString());
	        
			URL url = new URL(buffer.toString());
	        InputStream is = url.openStream();

	        //工厂
	        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        //解析器
	        XmlPullParser parser = factory.newPullParser();
	        //设置xml   设置文件输入流,和正在解析的设置的字符集编码
	        parser.setInput(is,"utf-8"); 
	        
	        int event = parser.next();
	        content = new TextContentCloudCase();
	        // One flag per field. Each is raised by its start tag and lowered by the first text
	        // event that follows, so only the first text chunk of a field is kept.
	        boolean noFlage = false;
			boolean nameFlage = false;
			boolean priceFlage = false;
			boolean unitFlage = false;
			boolean freeMonthFlage = false;
			boolean spaceFlage = false;
			boolean packSubNoFlage = false;
			boolean totalSpaceFlage = false;
			
	        while(event!= XmlPullParser.END_DOCUMENT)
	        {	
	        	switch(event)
	        	{
	        	case XmlPullParser.START_TAG:
	        		if (parser.getName().equals("no")) {
	    				noFlage = true;
					}else if(parser.getName().equals("name")) {
						nameFlage = true;
					}else if(parser.getName().equals("price")) {
						priceFlage = true;
					}else if(parser.getName().equals("unit")) {
						unitFlage = true;
					}else if(parser.getName().equals("freeMonth")) {
						freeMonthFlage = true;
					}else if(parser.getName().equals("space")) {
						spaceFlage = true;
					}else if(parser.getName().equals("packSubNo")) {	// 套餐序号
						packSubNoFlage = true;
					}else if(parser.getName().equals("totalSpace")) {	// 总空间
						totalSpaceFlage = true;
					}
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText();
					if(noFlage) {
						content.setNo(text);		// 套餐代码
						noFlage = false;
					}else if(nameFlage) {
						content.setName(text);		// 套餐名称
						nameFlage = false;
					}else if(priceFlage) {
						content.setPrice(text);		// 套餐费用
						priceFlage = false;
					}else if(unitFlage) {
						content.setUnit(text);		// 单位
						unitFlage = false;
					}else if(freeMonthFlage) {
						content.setFreeMonth(text);	// 赠月
						freeMonthFlage = false;
					}else if(spaceFlage) {
						content.setSpace(text);		// 空间大小
						spaceFlage = false;
					}else if(packSubNoFlage) {
						content.setPackSubNo(text);	// 套餐序号
						packSubNoFlage = false;
					}else if(totalSpaceFlage) {
						content.setTotalSpace(text);// 总空间
						totalSpaceFlage = false;
					}
					break;
				case XmlPullParser.END_TAG:
					String name = parser.getName();
					// Either end tag commits. Example: for
					// <data><case>…</case><case>…</case></data>, the two closing case tags add two
					// filled records, and the closing data tag adds a third that holds only fields
					// read after the last case.
					if(name.equals("case") || name.equals("data")) {
						list.add(content);
						content = new TextContentCloudCase();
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
