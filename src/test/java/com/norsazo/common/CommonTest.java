/*
 * Checks the shared utility classes one behaviour at a time under Robolectric: the XML reader and
 * its escaping, URL query parsing and building, string splitting and searching, dropping queued
 * thread-pool tasks, and stopping a timer's thread. Each test builds the objects it checks and
 * shares no fields with the others.
 */
package com.norsazo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	@Test
	public void xmlParsesElementsAttributesAndChildren() {
		XmlDocument doc = new XmlDocument();
		// Title holds an entity that the parser must turn back into a bare ampersand, Cmd and UI
		// are the root's two children, and the second Label has no Text attribute.
		doc.load("<Page Title=\"a &amp; b\"><Cmd/><UI><Label Text=\"x\"/><Label/></UI></Page>");
		XmlElement root = doc.getRoot();
		assertEquals("Page", root.GetName());
		assertEquals("a & b", root.GetAttributeValue("Title"));
		// The two-argument form returns the given default for an absent attribute, while the
		// one-argument form yields null, as the second Label shows.
		assertEquals("none", root.GetAttributeValue("Missing", "none"));
		assertEquals(2, root.GetChildCount());
		XmlElement ui = root.GetElement("UI");
		assertEquals("x", ui.GetChild(0).GetAttributeValue("Text"));
		assertNull(ui.GetChild(1).GetAttributeValue("Text"));
		// unescape runs a single pass: the escaped "<a>" comes back as "<a>", and the appended
		// "&amp;amp;" becomes "&amp;", not "&".
		assertEquals("<a>&amp;", XmlUtility.unescape(XmlUtility.escape("<a>") + "&amp;amp;"));
	}

	@Test
	public void urlUtilityParsesAndBuildsQueries() {
		// Everything before the ? is the page path, %20 decodes to a space, and the bare flag key
		// maps to an empty string.
		Map params = UrlUtility.parseParams("Blog/List?aid=x&name=a%20b&flag");
		assertEquals("x", params.get("aid"));
		assertEquals("a b", params.get("name"));
		assertEquals("", params.get("flag"));
		assertEquals(0, UrlUtility.parseQuery("Index").size());
		assertEquals("Blog/List", UrlUtility.getPagePath("Blog/List?aid=x"));
		// The pairs come back in the order they were parsed, with the space written as + and the
		// empty flag as flag=.
		assertEquals("aid=x&name=a+b&flag=", UrlUtility.toQuery(params));
	}

	@Test
	public void stringProcessorSplitsOnLongDelimitersAndFindsAnEmptyString() throws Exception {
		// The two-character delimiter is matched whole, and the leading one yields no empty first
		// element: "||a||b" gives a and b.
		assertArrayEquals(new String[] {"a", "b"}, StringProcessor.split("||a||b", "||"));
		// The search runs on a daemon thread under a 5 s limit, so a search that never ends fails
		// by timeout instead of hanging the run; the empty string is found at index 3, the length
		// of "abc".
		FutureTask<Integer> find = new FutureTask<Integer>(() -> StringProcessor.lastIndexOf("abc", ""));
		java.lang.Thread finder = new java.lang.Thread(find);
		finder.setDaemon(true);
		finder.start();
		assertEquals(3, (int) find.get(5, TimeUnit.SECONDS));
	}

	@Test
	public void clearPendingDropsEveryWaitingTask() {
		final CountDownLatch hold = new CountDownLatch(1);
		// With one worker, the first task blocks on the latch, so the four later tasks stay queued
		// until clearPending removes them.
		ThreadPool pool = new ThreadPool(1);
		pool.submit(new Task(null) {
			public void execute() {
				try {
					hold.await();
				} catch (InterruptedException e) {
				}
			}
		});
		for (int i = 0; i < 4; i++) {
			pool.submit(new Task(null) {
				public void execute() {
				}
			});
		}
		pool.clearPending();
		assertEquals(0, pool.pending.items.size());
		// Releasing the latch lets the blocked worker finish instead of waiting past the test.
		hold.countDown();
	}

	@Test
	public void aStoppedTimerLeavesNoThreadRunning() throws Exception {
		// Threads that existed before the timer are excluded, so only threads started after this
		// point and named with the Timer- prefix are checked.
		java.util.Set<java.lang.Thread> before = java.lang.Thread.getAllStackTraces().keySet();
		Timer timer = new Timer();
		timer.setPeriod(1000);
		timer.start(1000);
		timer.stop();
		for (java.lang.Thread t : java.lang.Thread.getAllStackTraces().keySet()) {
			if (!before.contains(t) && t.getName().startsWith("Timer-")) {
				// join gives each such thread up to 2 s to end after stop before it is judged
				// still alive.
				t.join(2000);
				assertFalse(t.getName(), t.isAlive());
			}
		}
	}
}
