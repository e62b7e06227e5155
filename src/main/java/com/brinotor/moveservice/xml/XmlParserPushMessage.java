/*
 * Downloads the push-message list for an account and builds one record per message. A start tag
 * for any of four fields raises that field's flag. The next text event fills the field and lowers
 * the flag. A closing push, or one of several container tags, appends the current record and
 * starts a fresh one. Failures are printed and end the parse with the records already built.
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

public class XmlParserPushMessage {
	
	public List<PushMessageTextContent> getTextContent(String accountNo) {

        InputStream is;
        List<PushMessageTextContent> contentList = new ArrayList<PushMessageTextContent>();
        try {
            StringBuffer urlStr = new StringBuffer();
		// The account number is appended without escaping after a fixed list path.
		urlStr.append("http://pweb.provider.example:82/custService/pushList/12/");
		urlStr.append(accountNo);
        	
     	    System.out.println("XmlParserPushMessage "+urlStr.toString());
     	    
		    
            URL url = new URL(urlStr.toString());
            is = url.openStream();
            XmlPullParser xpp = XmlPullParserFactory.newInstance()
                    .newPullParser();
            xpp.setInput(is, "utf-8");
            
            int eventType = xpp.next();
        
            PushMessageTextContent item = new PushMessageTextContent();

            // Each flag is raised by its own start tag and lowered by the first text event it
            // claims; the text branch tests them in the order content, date, queue number, seen,
            // so that order wins if two flags are set.
            boolean msg_content = false;
            boolean msg_date = false;
            boolean queue_no = false;
            boolean seen = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
						switch (xpp.getName()) {
							case "msg_content":
								msg_content = true;
								break;
							case "msg_date":
								msg_date = true;
								break;
							case "queue_no":
								queue_no = true;
								break;
							case "seen":
								seen = true;
								break;
						}

                        break;
                    case XmlPullParser.TEXT:
						String temp = xpp.getText();
						if (msg_content) {
							item.setMsg_content(temp);
							msg_content = false;
						} else if (msg_date) {
							item.setMsg_date(temp);
							msg_date = false;
						} else if (queue_no) {
							item.setQueue_no(temp);
							queue_no = false;
						} else if (seen) {
							item.setSeen(temp);
							seen = false;
						}

						break;
                    case XmlPullParser.END_TAG:
                        String endTag = xpp.getName();
                        // Any of these closing tags emits a record, so
                        // <channel><push>…</push></channel> yields the filled record at </push>
                        // and then an empty one at </channel>.
                        if (endTag.equals("push") || endTag.equals("category")
                                || endTag.equals("channel") || endTag.equals("program")
                                || endTag.equals("youtube") || endTag.equals("liveStream")) {
                            contentList.add(item);
                            item = new PushMessageTextContent();

                        }
                        break;

                    default:
                        break;
                }
                eventType = xpp.next();
            }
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

        // The list may be partial or empty when an exception was caught.
        return contentList;
    }
}
