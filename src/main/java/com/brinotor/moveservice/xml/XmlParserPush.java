package com.brinotor.moveservice.xml;

import com.brinotor.moveservice.HttpsUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class XmlParserPush {
	
	public List<PushMessageTextContent> getTextContent(String stbno,String password,String devicetoken, String id) {

        List<PushMessageTextContent> contentList = new ArrayList<PushMessageTextContent>();
        try {
            StringBuffer urlStr = new StringBuffer();
		urlStr.append("http://pweb.provider.example:82/custService/modifyPush/");
		urlStr.append(devicetoken+"/");
        urlStr.append("S");
        	
     	    System.out.println(urlStr.toString());
		new HttpsUtil();
        	HttpURLConnection httpconn = (HttpURLConnection)new URL(urlStr.toString()).openConnection();
        	
        	httpconn.connect();
        	
        	int reponseCode = httpconn.getResponseCode();    //用来取得HTTP的回应码   
		     		     
     	    System.out.println("http status:"+reponseCode);
		    httpconn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return contentList;
    }
}
