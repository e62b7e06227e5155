package com.brinotor.moveservice.lib;

import com.brinotor.moveservice.TextContent;
import com.brinotor.moveservice.xml.MemTextContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The form of xml.XmlParserMember that the service-request screens need: lists of the app's
 * TextContent. The requests, servers and reply parsing are xml.XmlParserMember's own; this class
 * only hands its results over. Both lists are never null; they are empty when the request fails.
 */
public class XmlParserMember {

	/**
	 * xml.XmlParserMember.getTextContent (server stb.provider.example), with each message copied
	 * into a TextContent.
	 */
	public List<TextContent> getTextContent(String service) {
		List<TextContent> contentList = new ArrayList<TextContent>();
		for (MemTextContent mem : new com.brinotor.moveservice.xml.XmlParserMember().getTextContent(service)) {
			TextContent item = new TextContent();
			item.setMessage(mem.getMessage());
			contentList.add(item);
		}
		return contentList;
	}

	/**
	 * xml.XmlParserMember.getTextContent2 (server 203.0.113.10), which already gives TextContent.
	 */
	public List<TextContent> getTextContent2(String service) {
		return new com.brinotor.moveservice.xml.XmlParserMember().getTextContent2(service);
	}
}
