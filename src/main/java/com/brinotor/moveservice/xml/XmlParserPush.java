/*
 * Requests the details of one push message, addressed by its push id, and parses the XML reply
 * into push-message records. The name of the latest start tag decides which of eight fields
 * receives the next text event. Each closing push element appends the current record and starts a
 * new one. Failures are printed, and the method returns the records parsed so far.
 */
package com.brinotor.moveservice.xml;

import com.brinotor.moveservice.HttpsUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParserPush {
	
	public List<PushMessageTextContent> getTextContent(String stbno,String password,String pushId, String id) {

        List<PushMessageTextContent> contentList = new ArrayList<PushMessageTextContent>();
        try {
            StringBuffer urlStr = new StringBuffer();
		// The address is the base path, the push id, a slash, and the letter S; pushId is inserted
		// without escaping.
		urlStr.append("http://pweb.provider.example:82/custService/modifyPush/");
		urlStr.append(pushId+"/");
        urlStr.append("S");
        	
     	    System.out.println(urlStr.toString());
		new HttpsUtil();
        	HttpURLConnection httpconn = (HttpURLConnection)new URL(urlStr.toString()).openConnection();
        	
        	httpconn.connect();
        	
        	int reponseCode = httpconn.getResponseCode();    //用来取得HTTP的回应码   
		     		     
     	    // The status is only logged. For an error status, getInputStream below throws an
     	    // IOException, which lands in the catch.
     	    System.out.println("http status:"+reponseCode);

            // The reply carries the message's details, one <push> per message.
            XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
            xpp.setInput(httpconn.getInputStream(), "utf-8");
            PushMessageTextContent item = new PushMessageTextContent();
            // tag holds the most recent start tag's name and is cleared after one text event, so
            // text is routed only when it comes directly inside a field element.
            String tag = "";
            for (int eventType = xpp.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = xpp.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    tag = xpp.getName();
                } else if (eventType == XmlPullParser.TEXT) {
                    String temp = xpp.getText();
                    // Text under tag names that are not listed matches no case and is dropped.
                    switch (tag) {
                        case "clid": item.setClid(temp); break;
                        case "puid": item.setPuid(temp); break;
                        case "puimage": item.setPuimage(temp); break;
                        case "pume": item.setPume(temp); break;
                        case "puty": item.setPuty(temp); break;
                        case "puyou": item.setPuyou(temp); break;
                        case "can_rec": item.setCan_rec(temp); break;
                        case "pushapp_url": item.setPushapp_url(temp); break;
                    }
                    tag = "";
                } else if (eventType == XmlPullParser.END_TAG && xpp.getName().equals("push")) {
                    contentList.add(item);
                    item = new PushMessageTextContent();
                }
            }
		    httpconn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        return contentList;
    }
}
