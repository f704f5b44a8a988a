/*
 * Each test stores its own page XML under Test/ with definePage, opens it in the shared app, and
 * checks the resulting URL, widget texts, variables or the requests a local server records. Pages
 * that cannot be loaded or run land on Error/CommErr with a numbered errCode. Two tests drive the
 * shipped Main and Trace/Index pages through taps.
 */
package com.norsazo.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norsazo.data.sync.DataManagerHolder;
import com.norsazo.tech.http.LocalServer;
import com.norsazo.tech.widget.EllipsizedText;
import com.norsazo.tech.widget.TextBox;
import com.norsazo.tech.widget.TextLabel;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A page's Cmd and EndCmd, and the children of a server Response, run as commands. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageCommandTest extends EngineTestBase {
	/**
	 * A Label's text is read from the first EllipsizedText on the top page.
	 */
	private static String label() {
		return ((EllipsizedText) find(EllipsizedText.class).get(0)).getText();
	}

	@Test
	public void cmdSetsVariablesAndARedirectStopsThePage() throws Exception {
		startApp();
		// Cmd runs before the UI is built, so the Label shows $greeting already filled from the
		// who query parameter.
		definePage("Hello", "<Page><Cmd><Set Name=\"$greeting\" Value=\"hi [=$who]\"/></Cmd>"
				+ "<UI><Label Text=\"[=$greeting]\"/></UI></Page>");
		// A Redirect in Cmd replaces the page: its own UI is never shown, and the current URL
		// becomes the target.
		definePage("Moved", "<Page><Cmd><Redirect Url=\"Test/Hello?who=Bob\"/></Cmd>"
				+ "<UI><Label Text=\"never shown\"/></UI></Page>");
		open("Test/Hello?who=Ann");
		assertEquals("hi Ann", label());

		open("Test/Moved");
		assertEquals("Test/Hello?who=Bob", pages().getCurrentUrl());
		assertEquals("hi Bob", label());
	}

	@Test
	public void endCmdRunsWhenThePageIsLeftByALink() throws Exception {
		startApp();
		definePage("Leave", "<Page><UI><Link Text=\"Home\" Url=\"Index\"/></UI>"
				+ "<EndCmd><Set Name=\"%left\" Value=\"yes\"/></EndCmd></Page>");
		open("Test/Leave");
		// EndCmd has not run yet, so the unset variable reads as empty.
		assertEquals("", VariableManagers.getInstance().getVariable("%left"));
		// The Link is the only TextLabel on the page, and tapping it runs EndCmd on the way to
		// Index.
		tap(find(TextLabel.class).get(0));
		assertEquals("Index", pages().getCurrentUrl());
		assertEquals("yes", VariableManagers.getInstance().getVariable("%left"));
	}

	@Test
	public void missingAndBrokenPagesAndUnknownCommandsOpenTheErrorPage() throws Exception {
		startApp();
		// errCode 1 means the page does not exist, 2 means it is not page XML, and 5 means an
		// unknown command such as Teleport.
		open("Test/Missing");
		assertEquals("Error/CommErr?errCode=1", pages().getCurrentUrl());
		definePage("Junk", "not a page");
		open("Test/Junk");
		assertEquals("Error/CommErr?errCode=2", pages().getCurrentUrl());
		definePage("Bad", "<Page><Cmd><Teleport/></Cmd><UI><Label Text=\"never shown\"/></UI></Page>");
		open("Test/Bad");
		assertEquals("Error/CommErr?errCode=5", pages().getCurrentUrl());
		// The error page shows the same code in its label.
		assertEquals("Error 5", label());
	}

	@Test
	public void theSyncCommandRunsTheServerResponseAsCommands() throws Exception {
		startApp();
		// Answers the motd fetch with plain text and any other request with a Response that adds a
		// Note and fetches the motd into :Motd.
		LocalServer server = new LocalServer((exchange, body) -> LocalServer.reply(exchange,
				exchange.getRequestURI().getQuery().equals("aid=motd") ? "Hello"
						: "<Response><AddData Type=\"Note\" Id=\"s1\"><Field Name=\"Title\" Value=\"From server\"/></AddData>"
						+ "<Fetch Url=\"[=^System.Server]?aid=motd\" Name=\":Motd\"/></Response>"));
		try {
			VariableManagers.getInstance().setVariable("^System.Server", server.url("/client"));
			definePage("Sync", "<Page><Cmd><Sync/></Cmd></Page>");
			open("Test/Sync");
			// Two requests arrive: the sync itself and the Fetch from its reply.
			server.awaitRequests(2);
			// The reply's commands finish after the requests arrive, so this polls for up to 15 s
			// (300 × 50 ms) until both the variable and the record appear.
			for (int i = 0; i < 300 && (VariableManagers.getInstance().getVariable(":Motd").equals("")
					|| DataManagerHolder.getInstance().getData("Note", "s1").getValues().size() == 0); i++) {
				Thread.sleep(50);
			}
			// The Sync command calls ^System.Server with aid=sync and Manual=true.
			assertTrue(server.requests.get(0).startsWith("GET /client?aid=sync&Manual=true"));
			assertEquals("Hello", VariableManagers.getInstance().getVariable(":Motd"));
			assertEquals("From server", DataManagerHolder.getInstance().getData("Note", "s1").getValues().get("Title"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void theNotesPagesAddAndDeleteRecordsThroughDataCommands() throws Exception {
		startApp();
		// Main's first TextBox holds the note text, and the Add link stores it as a Note record
		// and returns to Main, where the note appears as a link.
		open("Main");
		((TextBox) find(TextBox.class).get(0)).setText("Buy milk");
		tap(link("Add"));
		assertEquals("Main", pages().getCurrentUrl());
		TextLabel note = link("Buy milk");
		assertEquals(1, DataManagerHolder.getInstance().countAll("Note"));
		// Tapping the note's link deletes its record and stays on Main.
		tap(note);
		assertEquals("Main", pages().getCurrentUrl());
		assertEquals(0, DataManagerHolder.getInstance().countAll("Note"));
	}

	@Test
	public void theTracePageListsTheVariablesAndUploadsTheLog() throws Exception {
		startApp();
		LocalServer server = new LocalServer((exchange, body) -> LocalServer.reply(exchange, "OK"));
		try {
			VariableManagers.getInstance().setVariable("^System.LogUrl", server.url("/log"));
			open("Trace/Index");
			// Fails early if the page has no upload link.
			link("Upload the log");
			boolean listed = false;
			for (Widget w : find(EllipsizedText.class)) {
				// The page lists each variable as name=value, and one entry must be the log URL
				// just set.
				listed |= ((EllipsizedText) w).getText().equals("^System.LogUrl=" + server.url("/log"));
			}
			assertTrue(listed);
			tap(link("Upload the log"));
			server.awaitRequests(1);
			assertTrue(server.requests.get(0).startsWith("POST /log\nlog="));
			// The reason field is form-encoded and decodes to "-: UserUpload".
			assertTrue(server.requests.get(0).contains("reason=-%3A+UserUpload"));
		} finally {
			server.stop();
		}
	}

	/**
	 * Finds a TextLabel by its exact text and fails the test if none matches.
	 */
	private static TextLabel link(String text) {
		for (Widget w : find(TextLabel.class)) {
			if (text.equals(((TextLabel) w).getText())) {
				return (TextLabel) w;
			}
		}
		throw new AssertionError("no link " + text);
	}
}
