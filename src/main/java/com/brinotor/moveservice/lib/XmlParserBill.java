/*
 * Downloads an XML document from a fixed base URL plus the given path and pull-parses it into a
 * list of BillContent. Flags set on a start tag mark which field the next TEXT event fills; each
 * blEntity becomes one bill and the blxEntity elements inside it become its item list. Any URL,
 * I/O or parse error is printed and the bills completed so far are returned.
 */
package com.brinotor.moveservice.lib;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParserBill {

	public List<BillContent> getTextContent(String url_data) {
		StringBuffer url = new StringBuffer("http://203.0.113.10:8080/csr_sms_mobile_client_web-war/");

		url.append(url_data);
		List<BillContent> Bills = new ArrayList<BillContent>();
		// Each flag is cleared by the first TEXT event after its start tag, so only that text is
		// taken.
		boolean tag_rcvNo = false;
		boolean tag_showOption = false;
		boolean tag_name = false;
		boolean tag_sdate = false;
		boolean tag_edate = false;
		boolean tag_blStatus = false;
		boolean tag_fees = false;
		// The current bill; rcvNo and showOption go on it from wherever they appear, and a fresh
		// one starts after each blEntity end.
		BillContent billcontent = new BillContent();
		BlxEntity blxEntity =null;
		List<BlxEntity> blxEntiys = null ;
		boolean inblxEntity = false;
		try {
			System.out.println(url.toString());
			InputStream is = new URL(url.toString()).openStream();
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(is, "utf-8");

			int event = parser.next();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
					case XmlPullParser.START_TAG: {
						if (parser.getName().equals("rcvNo")) {
							tag_rcvNo = true;
						}
						else if (parser.getName().equals("name")) {
							tag_name = true;
						}
						else if (parser.getName().equals("sdate")) {
							tag_sdate = true;
						}
						else if (parser.getName().equals("edate")) {
							tag_edate = true;
						}
						else if (parser.getName().equals("blStatus")) {
							tag_blStatus = true;
						}
						else if (parser.getName().equals("fees")) {
							tag_fees = true;
						}else if (parser.getName().equals("showOption")) {
							System.out.println("....................tag_showOption = true");
							tag_showOption = true;
						} else if (parser.getName().equals("blEntity")) {
							// Starts a new item list for each bill; blxEntity elements must appear
							// inside a blEntity so this list exists when they end.
							blxEntiys = new ArrayList<BlxEntity>();
						}
						else if (parser.getName().equals("blxEntity")) {
							inblxEntity = true;
							blxEntity = new BlxEntity();
						}
						break;
					}
					case XmlPullParser.TEXT:
					{
						String content = parser.getText();

						// The else-if chain consumes one flag per text event, checked in the order
						// rcvNo, showOption, name, sdate, edate, blStatus, fees.
						if (tag_rcvNo) {
							billcontent.setRcvNo(content);
							tag_rcvNo = false;
						}
						else if (tag_showOption)
						{
							System.out.println("....................tag_showOption = "+content);
							billcontent.setShowOption(content);
							tag_showOption = false;
						}
						 else if (tag_name) {
							// name, sdate, edate, blStatus and fees are stored only inside a
							// blxEntity; elsewhere the text is dropped and the flag cleared.
							if (inblxEntity) {
								blxEntity.setProName(content);
							}
							
							tag_name = false;
						}
						else if (tag_sdate) {
							if (inblxEntity) {
								blxEntity.setSdate(content);
							}
							
							tag_sdate = false;
						}
						else if (tag_edate) {
							if (inblxEntity) {
								blxEntity.setEdate(content);
							}
							
							tag_edate = false;
						}
						else if (tag_blStatus) {
							if (inblxEntity) {
								blxEntity.setStatus(content);
							}
							
							tag_blStatus = false;
						}
						else if (tag_fees) {
							if (inblxEntity) {
								blxEntity.setFees(content);
							}
							
							tag_fees = false;
						}
						 
						break;
					}
					case XmlPullParser.END_TAG: {
						String tagName = parser.getName();
						// Closing blEntity attaches the item list, adds the bill to the result and
						// begins the next bill.
						if (tagName.equals("blEntity")) {
							billcontent.setBlxEntity(blxEntiys);
							Bills.add(billcontent);
							billcontent = new BillContent();
						}
						if (tagName.equals("blxEntity")) {
							blxEntiys.add(blxEntity);
							inblxEntity = false;
							blxEntity = null;
						}
						break;
					}
					}
					event = parser.next();
				}
			} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		// Empty when the request or parsing fails before the first blEntity closes.
		return Bills;

	}
}
