/*
 * Requests a new transaction serial from the server address supplied by ServerAddress, passing an
 * account number and a password as query parameters. The XML reply is parsed into
 * TextContentGetTrSn records of trans_id, create_str and create_three. A closing item tag commits
 * each record. Errors are printed and swallowed, so an empty list means no serial was obtained.
 */
package com.brinotor.moveservice.xml;

import android.util.Log;

import com.brinotor.moveservice.bean.ServerAddress;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 取得交易序号
 */
public class XmlParserGetTrSn {

	public ArrayList<TextContentGetTrSn> getTextContent(String strCno, String strTrNo) {

		StringBuffer buffer = new StringBuffer();
		// The host comes from ServerAddress at every call, so changing that class changes where
		// this request goes.
		buffer.append(new ServerAddress().getServer()+"/csr_mobile_client_web/TransAction.do?method=get_sn");
		// Neither value is URL-encoded. Callers must pass values without characters such as &,
		// spaces or #, which would change the query.
		buffer.append("&accountNo="+ strCno);
		buffer.append("&password=" +strTrNo);
		buffer.append("&login_device_type=M");

		ArrayList<TextContentGetTrSn> list = new ArrayList<TextContentGetTrSn>();

		try {

			// 日志中不输出密码
			Log.d("XmlParserGetTrSn", buffer.toString().replace("&password=" + strTrNo, "&password=***"));
			URL url = new URL(buffer.toString());    
			InputStream is = url.openStream();  

			XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			// 设置xml 设置文件输入流,和正在解析的设置的字符集编码
			parser.setInput(is, "utf-8");

			int event = parser.next();
			TextContentGetTrSn content = new TextContentGetTrSn();
			boolean transIdFlage = false;
			boolean createStrFlage = false;
			boolean createThreeFlage = false;

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("trans_id")) {
						transIdFlage = true;
					} else if (parser.getName().equals("create_str")) {
						createStrFlage = true;
					} else if (parser.getName().equals("create_three")) {
						createThreeFlage = true;
					}
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText();
					if (transIdFlage) {
						content.setTrans_id(text);
						transIdFlage = false;
					} else if (createStrFlage) {
						content.setCreate_str(text);
						createStrFlage = false;
					} else if (createThreeFlage) {
						content.setCreate_three(text);
						createThreeFlage = false;
					}
					break;
				case XmlPullParser.END_TAG:
					// Only a closing item tag commits. The three fields must sit inside an item
					// element to reach the list.
					if (parser.getName().equals("item")) {
						list.add(content);
						content = new TextContentGetTrSn();
					}
					break;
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

		return list;
	}
}
