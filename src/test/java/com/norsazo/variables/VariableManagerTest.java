/*
 * Tests of VariableManager run against the whole app started by Robolectric, so the app's config
 * groups can be read through ^ names. A name's prefix picks its scope: a new manager reads #
 * values at once, % and $ values only after loadVariables, and @ values come from a session
 * record. expandTemplate replaces [=name] and [=?function(args)]. Its second argument picks the
 * encoding: 0 none, 1 HTML entities, 2 URL encoding of what follows the ?.
 */
package com.norsazo.variables;

import static org.junit.Assert.assertEquals;

import com.dorrefen.app.Application;
import com.norsazo.common.Map;
import com.norsazo.tech.resource.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VariableManagerTest {
	private VariableManager vars;

	@Before
	public void startApp() {
		// setup takes the activity through its start-up calls, unlike the plain get() in
		// WidgetTestBase.
		Robolectric.buildActivity(Application.class).setup();
		vars = VariableManagers.getInstance();
	}

	@Test
	public void readsConfigGroupsAsCaretVariables() {
		assertEquals("SyncDelay", vars.getVariable("^Data.Note.Add.Client"));
		assertEquals("android", vars.getVariable(":PlatformShort"));
		// In mode 2, the config's SyncUrl expands to the server value followed by ?aid=sync.
		assertEquals(vars.getVariable("^System.Server") + "?aid=sync",
				vars.expandTemplate(vars.getVariable("^System.SyncUrl"), 2));
	}

	@Test
	public void keepsEachScopeWhereItBelongs() {
		vars.setVariable("%shared", "1");
		vars.setVariable("$page", "2");
		vars.setVariable("#user", "u1");
		vars.saveVariables();

		// A new manager is what the next run of the app builds.
		VariableManager next = new VariableManager((byte) 0);
		assertEquals("u1", next.getVariable("#user"));
		// % and $ values come back only through loadVariables, while #user was already there after
		// the constructor.
		next.loadVariables();
		assertEquals("1", next.getVariable("%shared"));
		assertEquals("2", next.getVariable("$page"));

		vars.clearVariablesStartWith("#us");
		// Clearing by prefix removes #user from storage too, since a fresh manager also reads an
		// empty string.
		assertEquals("", vars.getVariable("#user"));
		assertEquals("", new VariableManager((byte) 0).getVariable("#user"));

		Map record = new Map();
		record.put("Name", "n1");
		vars.replaceSessionVariables(record);
		vars.setVariable(":Flag", "on");
		assertEquals("n1 on", vars.expandTemplate("[=@Name] [=:Flag]", 0));
		// A missing name gives the default here, whereas a cleared name read through getVariable
		// gives an empty string.
		assertEquals("none", vars.getVariableOrDefault("@Missing", "none"));
	}

	@Test
	public void expandsTemplatesFunctionsAndEncodings() throws Exception {
		vars.setVariable("$name", "a<b&c");
		assertEquals("hi a<b&c!", vars.expandTemplate("hi [=$name]!", 0));
		// Mode 1 escapes < and & as &lt; and &amp;.
		assertEquals("a&lt;b&amp;c", vars.expandTemplate("[=$name]", 1));
		// Mode 2 leaves the text before the ? as it is and URL-encodes what follows: < as %3C and
		// & as %26.
		assertEquals("a<b&c?q=a%3Cb%26c", vars.expandTemplate("[=$name]?q=[=$name]", 2));

		// GregorianCalendar months start at 0, so 2 is March; the functions give 2012-03-05
		// 07:08:09, with two-digit fields.
		long time = new GregorianCalendar(2012, 2, 5, 7, 8, 9).getTimeInMillis();
		vars.setVariable(":T", String.valueOf(time));
		assertEquals("2012-03-05 07:08:09", vars.expandTemplate(
				"[=?DateTime.Year(:T)]-[=?DateTime.Month(:T)]-[=?DateTime.Day(:T)] [=?DateTime.Hour(:T)]:[=?DateTime.Minute(:T)]:[=?DateTime.Second(:T)]", 0));
		vars.setVariable(":Back", "-5");
		// Adding -5 days to 5 March 2012 gives 29 February, since 2012 is a leap year; DayFloor
		// then sets the time to 00:00:00.
		vars.setVariable(":U", vars.expandTemplate("[=?DateTime.AddDays(:T,:Back)]", 0));
		assertEquals("2012-02-29 00:00:00", vars.expandTemplate("[=?DateTime.DateTime(?DateTime.DayFloor(:U))]", 0));

		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[2560]);
		out.close();
		ResourceManager.getInstance().getResource(photo.getPath()).getData();
		vars.setVariable("$photo", photo.getPath());
		// 2560 bytes give 2.5, that is 2560 / 1024.
		assertEquals("2.5", vars.expandTemplate("[=?Image.GetSize($photo)]", 0));
	}
}
