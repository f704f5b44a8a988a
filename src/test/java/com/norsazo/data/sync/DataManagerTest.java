/*
 * Runs DataManager against a local HTTP server to check how each sync mode stores a record and
 * what it sends: immediate modes send one request per change, delayed modes are bundled into one
 * pack request, and a manual or timed sync applies the commands in the server's reply. Setup
 * points the add, modify, delete, pack and sync URL variables at the server, with [=$...]
 * placeholders that are filled from the record. The server answers /sync with a reply that adds an
 * Inbox record and sets %Synced, and every other path with an empty Response.
 */
package com.norsazo.data.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrefen.app.Application;
import com.norsazo.a.sync.SyncManager;
import com.norsazo.common.Map;
import com.norsazo.common.Timer;
import com.norsazo.tech.http.LocalServer;
import com.norsazo.tech.resource.ResourceManager;
import com.norsazo.variables.VariableManager;
import com.norsazo.variables.VariableManagers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
	/**
	 * Records each request as method, path, a newline and the body; it is stopped after every
	 * test.
	 */
	private LocalServer server;
	private VariableManager vars;
	private DataManager data;

	@Before
	public void startApp() throws Exception {
		Robolectric.buildActivity(Application.class).setup();
		server = new LocalServer((exchange, body) -> LocalServer.reply(exchange,
				exchange.getRequestURI().getPath().equals("/sync")
						? "<Response><AddData Type=\"Inbox\" Id=\"s1\"><Field Name=\"Title\" Value=\"from server\"/></AddData><Set Name=\"%Synced\" Value=\"yes\"/></Response>"
						: "<Response></Response>"));
		vars = VariableManagers.getInstance();
		vars.setVariable("^System.AddDataUrl", server.url("/add?type=[=$DataType]"));
		vars.setVariable("^System.ModifyDataUrl", server.url("/mod?id=[=$Id]"));
		vars.setVariable("^System.DeleteDataUrl", server.url("/del?id=[=$Id]"));
		vars.setVariable("^System.PackRequestUrl", server.url("/pack"));
		vars.setVariable("^System.ManualSyncUrl", server.url("/sync"));
		data = DataManagerHolder.getInstance();
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Builds a field map holding only a Title, the shape each test record uses.
	 */
	private static Map row(String title) {
		Map map = new Map();
		map.put("Title", title);
		return map;
	}

	private String title(String id) {
		return title("Memo", id);
	}

	/**
	 * Reads the locally stored Title, so the assertions check what was kept rather than what was
	 * sent.
	 */
	private String title(String table, String id) {
		return (String) data.getData(table, id).getValues().get("Title");
	}

	@Test
	public void storesAndSendsByEachSyncMode() throws Exception {
		// NoSync stays local, SyncNow is stored and sent, and ServerOnly is sent but, as countAll
		// shows, not kept; deleting the NoSync record still sends a delete request.
		String local = data.addClientData("Memo", "NoSync", row("a"));
		String sent = data.addClientData("Memo", "SyncNow", row("b"));
		data.addClientData("Memo", "ServerOnly", row("c"));
		data.modifyClientData("Memo", "SyncNow", sent, row("b2"), false);
		data.deleteClientData("Memo", "SyncNow", local);
		// Four requests are expected in this order: add b, add c, modify b, delete a.
		server.awaitRequests(4);

		assertEquals(1, data.countAll("Memo"));
		assertEquals("b2", title(sent));
		assertEquals("POST /add?type=Memo\nTitle=b&LocalID=" + sent, server.requests.get(0));
		// The ServerOnly record goes out with an empty LocalID, and countAll shows it was not
		// stored.
		assertEquals("POST /add?type=Memo\nTitle=c&LocalID=", server.requests.get(1));
		assertEquals("POST /mod?id=" + sent + "\nTitle=b2", server.requests.get(2));
		// Delete is a GET with an empty body and the id filled into the URL template.
		assertEquals("GET /del?id=" + local + "\n", server.requests.get(3));

		// Delayed modes send nothing at once: the SyncDelay record is readable locally and the
		// ServerOnlyDelay one is not counted, so the count is 2, b2 and d.
		String delayed = data.addClientData("Memo", "SyncDelay", row("d"));
		data.addClientData("Memo", "ServerOnlyDelay", row("e"));
		assertEquals("d", title(delayed));
		assertEquals(2, data.countAll("Memo"));
		server.awaitRequests(5);
		String pack = java.net.URLDecoder.decode(server.requests.get(4), "UTF-8");
		// The pack body lists each queued add as its filled URL, a | and its form fields, in the
		// order the records were added.
		assertTrue(pack, pack.startsWith("POST /pack\nPackData=" + server.url("/add?type=Memo") + "|Title=d&LocalID=" + delayed));
		assertTrue(pack, pack.endsWith(server.url("/add?type=Memo") + "|Title=e&LocalID="));
	}

	@Test
	public void aDelayedRecordWaitsForThePackUrlAndTakesItsFilesAlong() throws Exception {
		ResourceManager.getInstance().storeResource("Photo~memo.jpg", "JPEG BYTES".getBytes("UTF-8"));
		// An empty pack URL holds the delayed queue back.
		vars.setVariable("^System.PackRequestUrl", "");
		Map fields = row("f");
		fields.put("ResourceUrls", "Photo~memo.jpg");
		String id = data.addClientData("Memo", "SyncDelay", fields);
		// The queue is sent every 10 s: one round passes without a pack URL.
		Thread.sleep(10500);
		// Nothing reached the server while the pack URL was empty, so the record must still be
		// queued for the next round.
		assertEquals(0, server.requests.size());
		vars.setVariable("^System.PackRequestUrl", server.url("/pack"));
		server.awaitRequests(1);
		String pack = java.net.URLDecoder.decode(server.requests.get(0), "UTF-8");
		// The stored bytes of the resource named in ResourceUrls travel in the pack along with the
		// fields.
		assertTrue(pack, pack.contains("Title=f") && pack.contains("LocalID=" + id) && pack.contains("JPEG BYTES"));
	}

	@Test
	public void syncsByHandAndOnTheTimerRunningTheCommandsOfTheReply() throws Exception {
		// A manual sync sends a GET to the ManualSyncUrl with no body.
		SyncManager.getInstance().syncManually();
		// Waits on the reply's last command, a variable held in memory: Database closes the shared
		// connection after each call, so reading the table while the reply writes it can make
		// either fail.
		for (int i = 0; i < 300 && !"yes".equals(vars.getVariable("%Synced")); i++) {
			Thread.sleep(100);
		}
		assertEquals("from server", title("Inbox", "s1"));
		assertEquals("GET /sync\n", server.requests.get(0));

		// The timed sync URL reads %Synced, which the first reply set, so the second request shows
		// that reply's Set command took effect.
		vars.setVariable("^System.SyncUrl", server.url("/sync?auto=[=%Synced]"));
		// An elapse event handed straight to SyncManager starts the timed sync without waiting for
		// a real timer.
		SyncManager.getInstance().onEvent(null, new Timer.ElapseEventArgs(null));
		server.awaitRequests(2);
		assertEquals("GET /sync?auto=yes\n", server.requests.get(1));
	}
}
