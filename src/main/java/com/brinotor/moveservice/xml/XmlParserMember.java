/*
 * Downloads an XML document from a base address fixed in each method plus a caller-given service
 * path, and turns it into a flat list of message records. Both methods run the same pull-parser
 * loop and differ only in their base address and the record type they build. A start tag named
 * message arms a flag so that the next text event becomes the current record's message. Closing
 * any of seven container tags appends the current record and starts a fresh one. Network and parse
 * failures are printed, and the method returns whatever records were finished before the failure.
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

public class XmlParserMember {
	
     /**
      * The service path is appended to the base address directly, with no separator or escaping,
      * so it must already be a valid relative path; a malformed result is caught and gives an
      * empty list.
      */
     public List<MemTextContent> getTextContent(String service) {
        StringBuffer urlStr = new StringBuffer();
        urlStr.append("http://stb.provider.example:8080/csr_mobile_client_web/");
        urlStr.append(service);

        InputStream is;
        List<MemTextContent> contentList = new ArrayList<MemTextContent>();
        try {
            
  		  System.out.println(urlStr.toString());
            URL url = new URL(urlStr.toString());
            is = url.openStream();

            XmlPullParser xpp = XmlPullParserFactory.newInstance()
                    .newPullParser();
            xpp.setInput(is, "utf-8");

            // The first next() moves past the document start, so the START_DOCUMENT case below
            // never fires; the loop still ends on END_DOCUMENT.
            int eventType = xpp.next();

            // One record is filled at a time; isfodid is raised by a message start tag and lowered
            // by the first text event it claims.
            MemTextContent item = new MemTextContent();
            boolean isfodid = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (xpp.getName().equals("message")) {
                            isfodid = true;
                        }

                        break;
                    case XmlPullParser.TEXT:

                        String temp = xpp.getText();
                        if (isfodid) {
                            item.setMessage(temp);
                            isfodid = false;
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xpp.getName();
                        // Each of these closing tags emits a record, so nested containers emit
                        // more than once: <data><item><message>hi</message></item></data> yields a
                        // record with message hi at </item>, then an empty record at </data>.
                        if (endTag.equals("item") || endTag.equals("category")
                                || endTag.equals("channel") || endTag.equals("program")
                                || endTag.equals("youtube") || endTag.equals("liveStream")|| endTag.equals("data")) {
                            contentList.add(item);
                            item = new MemTextContent();

                        }
                        break;

                    default:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        // After a caught exception the list holds only the records completed before it, so an
        // empty list can mean either that there were no items or that an error occurred.
        return contentList;
    }
     
     
     
     /**
      * Runs the same loop as getTextContent but builds TextContent records, so any change to the
      * message handling or to the closing-tag set has to be repeated here to keep the two methods
      * alike.
      */
     public List<TextContent> getTextContent2(String service) {
         StringBuffer urlStr = new StringBuffer();
           urlStr.append("http://203.0.113.10:8080/csr_mobile_client_web/");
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
             boolean isfodid = false;

             while (eventType != XmlPullParser.END_DOCUMENT) {
                 switch (eventType) {
                     case XmlPullParser.START_DOCUMENT:
                         break;
                     case XmlPullParser.START_TAG:
                         if (xpp.getName().equals("message")) {
                             isfodid = true;
                         }

                         break;
                     case XmlPullParser.TEXT:

                         String temp = xpp.getText();
                         if (isfodid) {
                             item.setMessage(temp);
                             isfodid = false;
                         }

                         break;
                     case XmlPullParser.END_TAG:
                         String endTag = xpp.getName();
                         if (endTag.equals("item") || endTag.equals("category")
                                 || endTag.equals("channel") || endTag.equals("program")
                                 || endTag.equals("youtube") || endTag.equals("liveStream")|| endTag.equals("data")) {
                             contentList.add(item);
                             item = new TextContent();

                         }
                         break;

                     default:
                         break;
                 }
                 eventType = xpp.next();
             }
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
