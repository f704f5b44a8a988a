/*
 * Checks that Trace appends lines to a log file on external storage, posts that file as a form to
 * the URL held in ^System.LogUrl, and then deletes it, and that the monitor log is emptied once
 * uploaded. A local HTTP server answers every request with ok and records each one as method,
 * path, a newline and the body, so the assertions read the sent form from that record.
 */
package com.norsazo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrefen.app.Application;
import com.norsazo.tech.http.LocalServer;
import com.norsazo.variables.VariableManagers;

import java.io.File;
import java.net.URLDecoder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceTest {
	@Test
	public void writesTheLogAndUploadsItAsACrashLogToTheConfiguredUrl() throws Exception {
		Robolectric.buildActivity(Application.class).setup();
		LocalServer server = new LocalServer((exchange, body) -> LocalServer.reply(exchange, "ok"));
		// The upload goes to this variable's value, so it is set before anything is logged or
		// sent.
		VariableManagers.getInstance().setVariable("^System.LogUrl", server.url("/log/addLog.jsp"));
		File log = new File(Environment.getExternalStoragePath() + "Sampleco/log.txt");

		Trace.writeLog("line before the crash");
		assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("line before the crash"));

		Trace.uploadCrashLog();
		server.stop();
		String request = server.requests.get(server.requests.size() - 1);
		assertTrue(request.startsWith("POST /log/addLog.jsp\nlog="));
		// The body is form-encoded, so it is decoded before searching for the logged line and the
		// platform and desc fields.
		String form = URLDecoder.decode(request, "UTF-8");
		assertTrue(form, form.contains("line before the crash"));
		assertTrue(form, form.contains("&platform=Android&") && form.contains("&desc=Crash"));
		// A successful crash upload removes the log file.
		assertFalse(log.exists());

		// The monitor log is emptied once it is sent.
		File monitorLog = new File(log.getParent(), "monitor_log.txt");
		Files.write(monitorLog.toPath(), "slow page\r\n".getBytes());
		Trace.uploadMonitorLog(new Timer());
		assertEquals(0, monitorLog.length());
	}
}
