/*
 * Asks the push service to delete one message. It builds a path from the message id followed by a
 * fixed suffix, opens an HTTP connection, logs the status code and disconnects. No reply body is
 * read, and the returned list is always empty, whether the request succeeded or failed.
 */
package com.brinotor.moveservice.xml;

import com.brinotor.moveservice.HttpsUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 删除推播资料
 */
public class XmlParserDelPushMessage {
	
	/**
	 * 发送删除请求，返回空列表
	 * */
	public List<PushMessageTextContent> getTextContent(String pushMessageId) {
		
		List<PushMessageTextContent> list = new ArrayList<PushMessageTextContent>();
		
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("http://push.example:82/custService/modifyPush/");
			// The id is appended without encoding, so it must contain only characters that are
			// valid in a URL path.
			buffer.append(pushMessageId);
			buffer.append("/D");
			System.out.println("XmlParserDelPushMessage" + buffer.toString());
			// The instance is discarded. Any effect comes from its constructor running before the
			// connection is opened.
			new HttpsUtil();
			HttpURLConnection conn = (HttpURLConnection)new URL(buffer.toString()).openConnection();// 取得连接对象
			conn.connect();// 请求服务，获取回响
			
			// getResponseCode waits for the server's status line, and the status is only printed.
			// The result does not depend on it.
			System.out.println("http status:"+conn.getResponseCode());
			conn.disconnect();
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
}
