/*
 * Downloads a list over HTTPS from a service path and maps each ad element into a WorkTextContent
 * that holds its workNo, workType, workDate and pdfRul text. Start tags for these four fields
 * raise flags that route the next text event into a setter. Every end tag clears all the flags,
 * and a closing ad tag emits the record. The stream is closed in the finally block, and each
 * failure kind is printed with its own numbered label before the partial list is returned.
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

public class XmlParserWork {

    public List<WorkTextContent> getTextContent(String service) {
        StringBuffer urlStr = new StringBuffer();
        urlStr.append("https://custservice.provider.example:8085/csr_sms_mobile_client_web-war/");
        urlStr.append(service);

        // The stream starts as null so that the finally block can tell whether it was ever opened.
        InputStream is = null;
        List<WorkTextContent> contentList = new ArrayList<WorkTextContent>();
        try {

            System.out.println(urlStr.toString());
            URL url = new URL(urlStr.toString());

            // The two markers bracket the network open; a log that shows only the first one means
            // openStream threw or is still waiting.
            System.out.println("1========================InputStream is = url.openStream();");
            is = url.openStream();
            System.out.println("2========================InputStream is = url.openStream();");
            XmlPullParser xpp = XmlPullParserFactory.newInstance()
                    .newPullParser();
            xpp.setInput(is, "utf-8");

            int eventType = xpp.next();

            WorkTextContent item = new WorkTextContent();
            boolean isWorkNo = false;
            boolean isWorkType = false;
            boolean isWorkDate = false;
            boolean isPdfRul = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (xpp.getName().equals("workNo")) {
                            isWorkNo = true;
                        }else if (xpp.getName().equals("workType")) {
                            isWorkType = true;
                        }else if (xpp.getName().equals("workDate")) {
                            isWorkDate = true;
                        }else if (xpp.getName().equals("pdfRul")) {
                            isPdfRul = true;
                        }

                        break;
                    case XmlPullParser.TEXT:

                        String temp = xpp.getText();
                        // The first raised flag in the order workNo, workType, workDate, pdfRul
                        // claims the text.
                        if (isWorkNo) {
                            item.setWork_No(temp);
                            isWorkNo = false;
                        }else if (isWorkType) {
                            item.setWork_Type(temp);
                            isWorkType = false;
                       }else if (isWorkDate) {
                            item.setWork_Date(temp);
                            isWorkDate = false;
                    }else if (isPdfRul) {
                        item.setPdf_Rul(temp);
                        isPdfRul = false;
                        }


                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xpp.getName();
                        // An empty element gives no text, so its flag must end with its tag.
                        isWorkNo = isWorkType = isWorkDate = isPdfRul = false;
                        // Only a closing ad emits a record, so field text after the last ad is
                        // never added, and a document without ad elements gives an empty list.
                        if (endTag.equals("ad")) {
                            contentList.add(item);
                            item = new WorkTextContent();
                        }
                        break;

                    default:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (MalformedURLException e) {
            // The labels 1 to 3 tell a malformed address, an I/O error and a parse error apart in
            // the log.
            System.out.println("1 Exception: "+e);
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("2 Exception: "+e);
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            System.out.println("3 Exception: "+e);
            e.printStackTrace();
        } finally {
            // Runs after success and after each caught exception; a failed close is only printed
            // and leaves the returned list unchanged.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The list holds only the ad records that closed before any failure.
        return contentList;
    }

}
