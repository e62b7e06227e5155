/*
 * Fetches an XML list of recommended apps from a service path and builds one TextContent per
 * entry, holding its rid, rname, rurl and rimg text. Start tags for these four fields raise flags
 * that route the next text event into the matching setter. The closing rimg tag itself completes
 * the record, so each entry's fields must come before its rimg. Failures are printed and cut the
 * list short.
 */
package com.brinotor.moveservice.xml;

import com.brinotor.moveservice.TextContent;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParserRecommendApp {

     /**
      * The service path is appended without escaping to a fixed base path.
      */
     public List<TextContent> getTextContent(String service) {
        StringBuffer urlStr = new StringBuffer();
         urlStr.append("http://stb.provider.example:8080/csr_mobile_client_web/");
        urlStr.append(service);

        InputStream is;
        List<TextContent> contentList = new ArrayList<TextContent>();
        try {
            
  		  System.out.println(urlStr.toString());
            URL url = new URL(urlStr.toString());
            is = url.openStream();

            XmlPullParser xpp = XmlPullParserFactory.newInstance()
                    .newPullParser();
            xpp.setInput(is, "utf-8");

            int eventType = xpp.next();

            TextContent item = new TextContent();
            // Each flag is lowered by the first text event it claims; the text branch checks them
            // in the order rid, rname, rurl, rimg.
            boolean isRid = false;
            boolean isRname = false;
            boolean isRurl = false;
            boolean isRimg = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (xpp.getName().equals("rid")) {
                            isRid = true;
                        }else if (xpp.getName().equals("rname")) {
                            isRname = true;
                        }else if (xpp.getName().equals("rurl")) {
                            isRurl = true;
                        }else if (xpp.getName().equals("rimg")) {
                            isRimg = true;
                        }

                        break;
                    case XmlPullParser.TEXT:

                        String temp = xpp.getText();
                        if (isRid) {
                            item.setRid(temp);
                            isRid = false;
                        }else if (isRname) {
                            item.setRname(temp);
                            isRname = false;
                       }else if (isRurl) {
                            item.setRurl(temp);
                            isRurl = false;
                      }else if (isRimg) {
                            item.setRimg(temp);
                            isRimg = false;
                      }

                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xpp.getName();
                        // The record is emitted when rimg closes, not when an enclosing element
                        // closes, so an entry without rimg merges into the next one. For example,
                        // rid 1 and rname A followed by rid 2, rname B and rimg x give a single
                        // record with rid 2, rname B and rimg x.
                        if (endTag.equals("rimg")) {
                            contentList.add(item);
                            item = new TextContent();
                        }
                        break;

                    default:
                        break;
                }
                eventType = xpp.next();
            }
			// Closing happens after END_DOCUMENT is reached.
			if (is != null){
				is.close();
			}
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        // Returns only the records whose rimg closed before any failure.
        return contentList;
    }
	

}
