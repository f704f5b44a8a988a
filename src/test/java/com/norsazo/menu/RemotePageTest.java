/*
 * Tests remote pages fetched over HTTP from a LocalServer that each test starts after startApp.
 * Every server answer blocks on the latch before replying with a page whose label embeds $aid, so
 * a test can inspect the screen while a request is still open and then release it. awaitLabel
 * polls the first ellipsized label until the expected text shows. The server's recorded request
 * list shows how many fetches the cache let through. Tests that never look at the loading state
 * count the latch down before opening anything.
 */
package com.norsazo.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsazo.tech.http.LocalServer;
import com.norsazo.tech.widget.EllipsizedText;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Remote pages from a server, their cache policy, and the error page when it is down. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemotePageTest extends EngineTestBase {
	private LocalServer server;
	/**
	 * Count one, so a single countDown releases the waiting answer and every later one. The timed
	 * await returns after ten seconds even if never released, so an answer is sent anyway.
	 */
	private final CountDownLatch answer = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		startApp();
		server = new LocalServer((exchange, body) -> {
			answer.await(10, TimeUnit.SECONDS);
			// The tests expect $aid to read as the request's aid value, so aid=news gives "from
			// server news".
			LocalServer.reply(exchange, "<Page><UI><Label Text=\"from server [=$aid]\"/></UI></Page>");
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Returns "" when no EllipsizedText is on screen, so awaitLabel's equals check never sees
	 * null.
	 */
	private static String firstLabel() {
		java.util.List<Widget> labels = find(EllipsizedText.class);
		return labels.isEmpty() ? "" : ((EllipsizedText) labels.get(0)).getText();
	}

	private static void awaitLabel(String text) throws InterruptedException {
		// Polls every 50 ms, up to 600 times; the final assertEquals reports the label actually
		// shown if the wait ran out.
		for (int i = 0; i < 600 && !text.equals(firstLabel()); i++) {
			Thread.sleep(50);
		}
		settle();
		assertEquals(text, firstLabel());
	}

	@Test
	public void aServerPageShowsTheFrameworkPageWhileItLoads() throws Exception {
		// The local page "Server" sends Server?aid=... on to ^System.Server.
		VariableManagers.getInstance().setVariable("^System.Server", server.url("/client"));
		String url = server.url("/client?aid=news");
		open("Server?aid=news");
		// The server has not answered yet, so the framework's loading page is what is on screen.
		assertEquals("Loading...", firstLabel());
		answer.countDown();
		awaitLabel("from server news");
		// The current url becomes the server url, not the local "Server?aid=news" path that was
		// opened.
		assertEquals(url, pages().getCurrentUrl());
		assertTrue(server.requests.get(0).startsWith("GET /client?aid=news"));
	}

	@Test
	public void aCachedRemotePageIsReadAgainWithoutTheServer() throws Exception {
		// placeList is listed in ^CachePage.CacheRemotePage; cache=30 keeps it 30 minutes.
		String url = server.url("/client?aid=placeList&cache=30");
		answer.countDown();
		open(url);
		awaitLabel("from server placeList");
		// Leaving for Index and opening the same url again must not reach the server a second
		// time.
		open("Index");
		open(url);
		awaitLabel("from server placeList");
		assertEquals(1, server.requests.size());
	}

	@Test
	public void aPageWithoutCacheTimeIsRequestedAgainAndOneWithACacheTimeIsNot() throws Exception {
		answer.countDown();
		// Each url is opened twice: with no cache value and with cache=0 both opens fetch (4
		// requests), while cache=5 fetches only once, giving 5 in all.
		for (String url : new String[] {server.url("/client?aid=news"), server.url("/client?aid=news&cache=0"), server.url("/client?aid=news&cache=5")}) {
			for (int i = 0; i < 2; i++) {
				// Navigates through the pages' navigate event directly instead of through open.
				pages().getNavigateEvent().fire(new StringFlagEventArgs(url, true));
				awaitLabel("from server news");
				open("Index");
			}
		}
		assertEquals(5, server.requests.size());
	}

	@Test
	public void aFormUrlMarkedPostInItsXmlIsPostedWithItsValues() throws Exception {
		answer.countDown();
		VariableManagers.getInstance().setVariable("^System.Server", server.url("/client"));
		// &amp; is the XML escape for &. The request expected below is a POST whose query omits
		// post=true and whose body starts with UserInfo=.
		definePage("Post", "<Page><Cmd><Redirect Url=\"[=^System.Server]?aid=writeBlog&amp;Title=[=$Title]&amp;post=true\"/></Cmd></Page>");
		definePage("Form", "<Page><UI><Input Id=\"Title\" Left=\"0\" Top=\"0\" Width=\"100\" Height=\"24\" Text=\"Hi\"/>"
				+ "<Link Left=\"0\" Top=\"40\" Text=\"Send\" Url=\"Test/Post\"/></UI></Page>");
		open("Test/Form");
		// The first TextLabel is the Send link. It opens Test/Post, whose redirect fills Title
		// from the Input with Id Title, "Hi".
		tap(find(com.norsazo.tech.widget.TextLabel.class).get(0));
		awaitLabel("from server writeBlog");
		assertTrue(server.requests.get(0), server.requests.get(0).startsWith("POST /client?aid=writeBlog&Title=Hi\nUserInfo="));
	}

	@Test
	public void aBlogIsSentWithTheTitleAndPhotoOfItsForm() throws Exception {
		answer.countDown();
		VariableManagers.getInstance().setVariable("^System.Server", server.url("/client"));
		// A temp file with known bytes stands as the photo, so the request body can be searched
		// for them.
		java.io.File photo = java.io.File.createTempFile("blog", ".jpg");
		java.nio.file.Files.write(photo.toPath(), "JPEG bytes".getBytes("UTF-8"));
		com.dorrefen.app.CoreController.getInstance().onPhotoSaved(photo.getPath());
		// The title and text typed before "Take a photo", as the app loads them again after the camera.
		VariableManagers.getInstance().setVariable("$Title", "Trip");
		VariableManagers.getInstance().setVariable("$Content", "Sunny");
		open("SendMail/WriteBlog");
		assertEquals("Trip", ((com.norsazo.tech.widget.TextBox) find(com.norsazo.tech.widget.TextBox.class).get(0)).getText());
		assertEquals("Sunny", ((com.norsazo.tech.widget.RichEdit) find(com.norsazo.tech.widget.RichEdit.class).get(0)).getSource());
		for (Widget link : find(com.norsazo.tech.widget.TextLabel.class)) {
			if ("Send".equals(((com.norsazo.tech.widget.TextLabel) link).getText())) {
				tap(link);
			}
		}
		// Waits only for the request to arrive; awaitRequests does not fail on timeout, so get(0)
		// below throws if nothing came.
		server.awaitRequests(1);
		String request = server.requests.get(0);
		assertTrue(request, request.startsWith("POST /client?aid=addData&DataType=Blog"));
		assertTrue(request.contains("Trip"));
		assertTrue(request.contains("Sunny"));
		assertTrue(request.contains("JPEG bytes"));
	}

	@Test
	public void aServerThatIsDownGivesTheNetworkErrorPage() throws Exception {
		// Binding port 0 and closing the socket yields a port that was just free, so nothing is
		// listening when the page is opened.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		open("http://127.0.0.1:" + port + "/client?aid=news");
		// Polls up to 600 times at 50 ms for the current url to switch to the network error page.
		for (int i = 0; i < 600 && !pages().getCurrentUrl().startsWith("Error/NetErr1"); i++) {
			Thread.sleep(50);
		}
		assertTrue(pages().getCurrentUrl(), pages().getCurrentUrl().startsWith("Error/NetErr1"));
	}
}
