package com.brinotor.moveservice.lib;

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

/**
 * Reads the list of service items (question types) of the install and repair requests. Same
 * server as the App_Cust_conAction.do requests sent through XmlParserMember.getTextContent; the
 * callers' argument starts with "/", so the base has no trailing "/". Each entry is
 * &lt;id&gt;..&lt;/id&gt;&lt;name&gt;..&lt;/name&gt; closed by item (or data, ...), for example
 * &lt;root&gt;&lt;item&gt;&lt;id&gt;01&lt;/id&gt;&lt;name&gt;無訊號&lt;/name&gt;&lt;/item&gt;&lt;/root&gt;.
 * The list is never null; it is empty when the request or the parsing fails.
 */
public class XmlParserQuestType {

	public List<TextContent> getTextContent(String service) {

		StringBuffer buffer = new StringBuffer();
		buffer.append("http://stb.provider.example:8080/csr_mobile_client_web");
		buffer.append(service);

		List<TextContent> list = new ArrayList<TextContent>();
		TextContent content = null;

		try {
			System.out.println(buffer.toString());
			URL url = new URL(buffer.toString());
			InputStream is = url.openStream();

			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(is, "utf-8");

			int event = parser.next();
			content = new TextContent();
			boolean idFlage = false;
			boolean nameFlage = false;

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("id")) {
						idFlage = true;
					} else if (parser.getName().equals("name")) {
						nameFlage = true;
					}
					break;
				case XmlPullParser.TEXT:
					String text = parser.getText();
					if (idFlage) {
						content.setId(text);
						idFlage = false;
					} else if (nameFlage) {
						content.setName(text);
						nameFlage = false;
					}
					break;
				case XmlPullParser.END_TAG:
					String name = parser.getName();

					if (name.equals("item") || name.equals("category") || name.equals("channel") || name.equals("program") ||
							name.equals("youtube") || name.equals("liveStream") || name.equals("data")) {
						// The name is a spinner label and a map key, so an entry without one is
						// left out.
						if (content.getName() != null) {
							list.add(content);
						}
						content = new TextContent();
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
