package com.norsazo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	@Test
	public void xmlParsesElementsAttributesAndChildren() {
		XmlDocument doc = new XmlDocument();
		doc.load("<Page Title=\"a &amp; b\"><Cmd/><UI><Label Text=\"x\"/><Label/></UI></Page>");
		XmlElement root = doc.getRoot();
		assertEquals("Page", root.GetName());
		assertEquals("a & b", root.GetAttributeValue("Title"));
		assertEquals("none", root.GetAttributeValue("Missing", "none"));
		assertEquals(2, root.GetChildCount());
		XmlElement ui = root.GetElement("UI");
		assertEquals("x", ui.GetChild(0).GetAttributeValue("Text"));
		assertNull(ui.GetChild(1).GetAttributeValue("Text"));
		assertEquals("<a>&amp;", XmlUtility.unescape(XmlUtility.escape("<a>") + "&amp;amp;"));
	}

	@Test
	public void urlUtilityParsesAndBuildsQueries() {
		Map params = UrlUtility.parseParams("Blog/List?aid=x&name=a%20b&flag");
		assertEquals("x", params.get("aid"));
		assertEquals("a b", params.get("name"));
		assertEquals("", params.get("flag"));
		assertEquals(0, UrlUtility.parseQuery("Index").size());
		assertEquals("Blog/List", UrlUtility.getPagePath("Blog/List?aid=x"));
		assertEquals("aid=x&name=a+b&flag=", UrlUtility.toQuery(params));
	}
}
