package com.norsazo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	@Test
	public void mapKeepsOrderAndPersists() {
		Environment.setContext(RuntimeEnvironment.getApplication());
		Map map = new Map();
		map.put("b", "2");
		map.put("a", "1");
		map.put("b", "3");
		assertEquals("[b, a]", map.keys().items.toString());
		map.saveToPrefs("test.ser");

		Map loaded = new Map();
		loaded.loadFromPrefs("test.ser");
		assertEquals("b=3&a=1", UrlUtility.toQuery(loaded));
		assertNull(loaded.get("c"));
	}

	@Test
	public void eventReachesEveryListenerWithSender() {
		Object sender = new Object();
		Event event = new Event(sender);
		final Object[] seen = new Object[2];
		event.addListener((s, e) -> seen[0] = s);
		event.addListener((s, e) -> seen[1] = e);
		EventArgs args = new EventArgs();
		event.raise(args);
		assertSame(sender, seen[0]);
		assertSame(args, seen[1]);
	}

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

	@Test
	public void dateTimeFieldsAndAddDays() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(2024, java.util.Calendar.FEBRUARY, 28, 13, 5, 9);
		DateTime dt = new DateTime(c.getTimeInMillis()).addDays(1);
		assertEquals(2024, dt.getYear());
		assertEquals(2, dt.getMonth());
		assertEquals(29, dt.getDay());
		assertEquals(13, dt.getHour());
		assertEquals(5, dt.getMinute());
		assertEquals(9, dt.getSecond());
		assertEquals(0, dt.getDayStart().getHour());
	}
}
