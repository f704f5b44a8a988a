/*
 * Each test wraps tag markup in a page stored as Test/Tags and opens it with who=Ann, so [=$who]
 * in the markup reads Ann. It then inspects the widgets the tags produced, found by class in tree
 * order: their text, position, size, visibility and, for styling, the pixels of a drawn frame.
 * Some tests define extra pages under Test/ for a follow-up link, an outer frame, a data list or a
 * map, and one opens the shipped MailRegister/Login page. setUp calls startApp before every test.
 */
package com.norsazo.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norsazo.common.EventArgs;
import com.norsazo.common.EventListener;
import com.norsazo.common.Map;
import com.norsazo.data.sync.DataManagerHolder;
import com.norsazo.tech.widget.CheckBox;
import com.norsazo.tech.widget.Container;
import com.norsazo.tech.widget.EllipsizedText;
import com.norsazo.tech.widget.ImageButton;
import com.norsazo.tech.widget.ImageWidget;
import com.norsazo.tech.widget.ListBox;
import com.norsazo.tech.widget.LoadingOverlay;
import com.norsazo.tech.widget.RichEdit;
import com.norsazo.tech.widget.StaticBar;
import com.norsazo.tech.widget.StyledButton;
import com.norsazo.tech.widget.StyledPanel;
import com.norsazo.tech.widget.TabHost;
import com.norsazo.tech.widget.TextBlock;
import com.norsazo.tech.widget.TextBox;
import com.norsazo.tech.widget.TextLabel;
import com.norsazo.tech.widget.Widget;
import com.norsazo.variables.VariableManagers;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The page tags build their widgets from page XML; forms and data lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageTagsTest extends EngineTestBase {
	@Before
	public void setUp() {
		startApp();
	}

	/**
	 * Opening with who=Ann makes [=$who] read Ann, and the URL check fails at once if the page
	 * fell through to the error page.
	 */
	private static void show(String ui) throws Exception {
		definePage("Tags", "<Page><UI>" + ui + "</UI></Page>");
		open("Test/Tags?who=Ann");
		assertEquals("Test/Tags?who=Ann", pages().getCurrentUrl());
	}

	/**
	 * Collects EllipsizedText texts depth first, a parent's text before its children's, skipping
	 * the widget passed in.
	 */
	private static java.util.List<String> texts(Widget in) {
		java.util.List<String> texts = new ArrayList<String>();
		for (int i = 0; i < in.getChildren().items.size(); i++) {
			Widget w = (Widget) in.getChildren().get(i);
			if (w instanceof EllipsizedText) {
				texts.add(((EllipsizedText) w).getText());
			}
			texts.addAll(texts(w));
		}
		return texts;
	}

	@Test
	public void textTags() throws Exception {
		show("<Label Left=\"4\" Top=\"6\" Text=\"Hello [=$who]\" BackColor=\"#FF0000\"/>"
				+ "<Label Text=\"hidden\" Visible=\"false\"/>"
				+ "<TextField Left=\"4\" Top=\"30\" Width=\"100\" Text=\"A longer text that wraps\"/>"
				+ "<Link Left=\"4\" Top=\"80\" Text=\"Go\" Url=\"Next?x=[=$who]\"/>"
				+ "<Button Left=\"4\" Top=\"110\" Width=\"80\" Height=\"30\" Text=\"Press\"/>"
				+ "<StatusTips Left=\"0\" Top=\"150\" Width=\"200\" Height=\"20\" Text=\"A tip\"/>"
				+ "<StaticBar Left=\"0\" Top=\"180\" Width=\"150\" Height=\"6\" Style=\"1\"/>"
				+ "<NetStatus Left=\"0\" Top=\"190\" Width=\"150\" Height=\"20\"/>"
				+ "<Status Left=\"0\" Bottom=\"0\" Right=\"0\" Height=\"24\"/>");
		EllipsizedText label = (EllipsizedText) find(EllipsizedText.class).get(0);
		assertEquals("Hello Ann", label.getText());
		assertEquals(4, label.getLeft());
		assertEquals(6, label.getTop());
		// #FF0000 gains a full alpha byte, giving 0xFFFF0000.
		assertEquals(0xFFFF0000, label.getBackgroundColor());
		assertFalse(find(EllipsizedText.class).get(1).isVisible());
		assertEquals(100, find(TextBlock.class).get(0).getWidth());
		TextLabel link = (TextLabel) find(TextLabel.class).get(0);
		assertEquals("Go", link.getText());
		assertEquals("Next?x=Ann", link.getUrl());
		assertEquals(80, find(StyledButton.class).get(0).getWidth());
		assertEquals(150, find(StaticBar.class).get(0).getWidth());
		assertFalse(find(LoadingOverlay.class).get(0).isVisible());
		// StatusTips is the first Container in tree order and Status the second; setSoftKeyText
		// writes into Status, which Bottom=0 places at the page's bottom edge.
		Container tips = (Container) find(Container.class).get(0);
		assertTrue(tips.isVisible());
		assertEquals(java.util.Arrays.asList("A tip"), texts(tips));
		pages().setSoftKeyText("Sending");
		Container status = (Container) find(Container.class).get(1);
		assertEquals(java.util.Arrays.asList("Sending"), texts(status));
		assertEquals(pages().getCurrentPage().page.getHeight(), status.getBottom());
	}

	@Test
	public void imageTagsKeepWidthAndHeight() throws Exception {
		// AutoSize=false keeps the given size, and an em expression in Width must give the same
		// width with or without spaces.
		show("<Image AutoSize=\"false\" Left=\"2\" Top=\"2\" Width=\"50\" Height=\"20\" Url=\"/earth/back.jpg\"/>"
				+ "<ProgressBar Left=\"2\" Top=\"40\" Width=\"120\" Height=\"8\"/>"
				+ "<ProgressBar Left=\"2\" Top=\"50\" Width=\"2em+3\" Height=\"8\"/>"
				+ "<ProgressBar Left=\"2\" Top=\"60\" Width=\"2em + 3\" Height=\"8\"/>"
				+ "<RichEdit Left=\"2\" Top=\"70\" Width=\"200\" Height=\"40\" ReadOnly=\"true\""
				+ " Source=\"a&lt;img src=&quot;http://127.0.0.1:1/x.png&quot;/&gt;b\"/>");
		ImageWidget image = (ImageWidget) find(ImageWidget.class).get(0);
		assertEquals(50, image.getWidth());
		assertEquals(20, image.getHeight());
		// The Url is stored with an Image~ prefix, the same type~name form that definePage uses
		// for pages.
		assertEquals("Image~/earth/back.jpg", image.getUrl());
		java.util.List<Widget> bars = find(com.norsazo.tech.widget.ProgressBar.class);
		assertEquals(120, bars.get(0).getWidth());
		assertEquals(bars.get(1).getWidth(), bars.get(2).getWidth());
		// External images are taken out of a RichEdit's source.
		assertEquals("ab", ((RichEdit) find(RichEdit.class).get(0)).getSource());
	}

	@Test
	public void inputTagsAndTheirValuesReachTheNextPage() throws Exception {
		// The target page shows whatever arrives as $name and $agree when the Send link is
		// followed.
		definePage("Hello", "<Page><UI><Label Text=\"hi [=$name], [=$agree]\"/></UI></Page>");
		show("<Input Id=\"name\" Left=\"2\" Top=\"2\" Width=\"100\" Height=\"24\" Text=\"Ann\"/>"
				+ "<CheckBox Id=\"agree\" Left=\"2\" Top=\"30\" Width=\"20\" Height=\"20\" Checked=\"true\"/>"
				+ "<RichEdit Id=\"story\" Left=\"2\" Top=\"60\" Width=\"200\" Height=\"20\" MinHeight=\"80\" DefaultText=\"Once\"/>"
				+ "<Link Left=\"2\" Top=\"150\" Text=\"Send\" Url=\"Test/Hello\"/>");
		TextBox name = (TextBox) find(TextBox.class).get(0);
		assertEquals("Ann", name.getText());
		assertTrue(((CheckBox) find(CheckBox.class).get(0)).isChecked());
		// MinHeight raises the RichEdit from its Height of 20 to 80.
		assertEquals(80, find(RichEdit.class).get(0).getHeight());
		// What is sent is the value at tap time, so the edit replaces the Text attribute, and the
		// checked box arrives as true.
		name.setText("Zed");
		tap(find(TextLabel.class).get(0));
		assertEquals("Test/Hello", pages().getCurrentUrl());
		assertEquals("hi Zed, true", ((EllipsizedText) find(EllipsizedText.class).get(0)).getText());
	}

	@Test
	public void dataListsPageFilterAndOrder() throws Exception {
		// GreaterThan 0 drops skip (rank 0). ~Rank orders the rest apple 3, banana 2, cherry 1.
		// LimitCount 2 then gives page 1 apple and banana and page 2 cherry.
		String[] titles = {"apple", "cherry", "skip", "banana"};
		String[] ranks = {"3", "1", "0", "2"};
		for (int i = 0; i < titles.length; i++) {
			Map fields = new Map();
			fields.put("Title", titles[i]);
			fields.put("Rank", ranks[i]);
			DataManagerHolder.getInstance().addServerData("Fruit", "f" + i, fields);
		}
		// The store filters and orders the rows, then takes the page from them.
		String list = "<ListBox Left=\"0\" Top=\"0\" Width=\"200\" Height=\"200\">"
				+ "<Data Type=\"Fruit\" Id=\"*\" Order=\"~Rank\" LimitCount=\"2\" PageNumber=\"[=$p]\">"
				+ "<Filter Type=\"GreaterThan\" Name=\"Rank\" Value=\"0\"/>"
				+ "<Label Text=\"[=@Id] [=@Title]\" BreakAfter=\"true\"/></Data></ListBox>";
		definePage("List", "<Page><UI>" + list + "</UI></Page>");
		open("Test/List?p=1");
		assertEquals(java.util.Arrays.asList("f0 apple", "f3 banana"), texts(find(ListBox.class).get(0)));
		open("Test/List?p=2");
		assertEquals(java.util.Arrays.asList("f1 cherry"), texts(find(ListBox.class).get(0)));
		// The same list with an EqualsIgnoreCase filter on Title, so CHERRY matches cherry, and
		// with no LimitCount.
		definePage("Named", "<Page><UI>" + list.replace("GreaterThan\" Name=\"Rank\" Value=\"0", "EqualsIgnoreCase\" Name=\"Title\" Value=\"CHERRY")
				.replace("LimitCount=\"2\"", "") + "</UI></Page>");
		open("Test/Named");
		assertEquals(java.util.Arrays.asList("f1 cherry"), texts(find(ListBox.class).get(0)));
	}

	@Test
	public void switchAndForeach() throws Exception {
		VariableManagers.getInstance().setVariable("$n", "5");
		// who is Ann, so the Equals Bob branch fails; n is 5, so GreaterThan 3 shows big and
		// Default is skipped.
		show("<Switch><Equals Name=\"$who\" Value=\"Bob\"><Label Text=\"bob\"/></Equals>"
				+ "<GreaterThan Name=\"$n\" Value=\"3\"><Label Text=\"big\"/></GreaterThan>"
				+ "<Default><Label Text=\"other\"/></Default></Switch>"
				+ "<FlowLayout Left=\"0\" Top=\"40\" Width=\"200\" Height=\"100\">"
				+ "<Foreach Values=\"x|y|z\" Separator=\"|\"><Label Text=\"[=:Index]:[=:Value]\"/></Foreach></FlowLayout>");
		// Foreach splits x|y|z on its separator and exposes each piece as :Value with its
		// zero-based :Index.
		assertEquals(java.util.Arrays.asList("big", "0:x", "1:y", "2:z"), texts(pages().getCurrentPage().page));
	}

	@Test
	public void containersTabHostAndOuterUi() throws Exception {
		// Frame supplies the outer layout, and InnerUI marks where a page that names it as OuterUI
		// is placed, inside a Panel at left 10.
		definePage("Frame", "<Page><UI><Label Text=\"frame\"/>"
				+ "<Panel Left=\"10\" Top=\"20\" Width=\"200\" Height=\"100\"><InnerUI/></Panel></UI></Page>");
		show("<UI OuterUI=\"Test/Frame\"/>");
		definePage("Inner", "<Page><UI OuterUI=\"Test/Frame\"><Label Text=\"inner\"/>"
				+ "<InteractivePanel Left=\"0\" Top=\"30\" Width=\"60\" Height=\"30\" Text=\"Tap\" Url=\"Index\"/>"
				+ "<TabHost Left=\"0\" Top=\"60\" Width=\"200\" Height=\"40\"><Panel/><Panel/><Panel/></TabHost></UI></Page>");
		open("Test/Inner");
		Container panel = (Container) find(Container.class).get(0);
		assertEquals(10, panel.getLeft());
		// The frame's label comes first in tree order, followed by the inner page's label inside
		// the frame's Panel.
		assertEquals(java.util.Arrays.asList("frame", "inner"), texts(pages().getCurrentPage().page));
		StyledPanel tap = (StyledPanel) find(StyledPanel.class).get(0);
		assertEquals("Tap", ((TextLabel) tap.getChildren().get(0)).getText());
		assertEquals("Index", tap.getUrl());
		TabHost tabs = (TabHost) find(TabHost.class).get(0);
		Widget third = (Widget) tabs.getChildren().get(2);
		// With three tabs in the 200-wide host, the third tab is 65 wide and starts at 134.
		assertEquals(65, third.getWidth());
		assertEquals(134, third.getLeft());
	}

	@Test
	public void checkBoxGroupPreChecksAndCollectsItsValues() throws Exception {
		// SelectedValues a,c is split on the comma to pre-check the first and third boxes. The
		// group's value goes back into the page parameters joined with the same separator, and
		// CountToVar stores how many are checked, 2.
		show("<CheckBoxGroup Id=\"fruits\" Separator=\",\" SelectedValues=\"a,c\" CountToVar=\"$count\" Width=\"200\" Height=\"90\">"
				+ "<CheckBox Value=\"a\" Top=\"0\" Width=\"20\" Height=\"20\"/>"
				+ "<CheckBox Value=\"b\" Top=\"30\" Width=\"20\" Height=\"20\"/>"
				+ "<CheckBox Value=\"c\" Top=\"60\" Width=\"20\" Height=\"20\"/></CheckBoxGroup>");
		java.util.List<Widget> boxes = find(CheckBox.class);
		assertTrue(((CheckBox) boxes.get(0)).isChecked());
		assertFalse(((CheckBox) boxes.get(1)).isChecked());
		assertEquals("a,c", pages().getCurrentParams().get("fruits"));
		assertEquals("2", VariableManagers.getInstance().getVariable("$count"));
	}

	@Test
	public void selectShowsItsOptionsAndSelectedValue() throws Exception {
		show("<Select Id=\"size\" Left=\"2\" Top=\"2\" Width=\"100\" Height=\"24\" SelectedValue=\"m\">"
				+ "<Option Text=\"Small\" Value=\"s\"/><Option Text=\"Medium\" Value=\"m\"/></Select>");
		// A Select is built as an ImageButton whose caption is the Text of the option whose Value
		// equals SelectedValue.
		ImageButton select = (ImageButton) find(ImageButton.class).get(0);
		assertEquals("Medium", select.getCaption());
		assertEquals("m", pages().getCurrentParams().get("size"));
	}

	/**
	 * Looks for one opaque pixel inside the widget, inset 4 px left and right and 3 px top and
	 * bottom, that is dark (red below 0x60) or, with dark false, bright (red above 0xF0).
	 */
	private static boolean hasPixel(android.graphics.Bitmap screen, Widget w, boolean dark) {
		for (int x = w.getScreenX() + 4; x < w.getScreenX() + w.getWidth() - 4; x++) {
			for (int y = w.getScreenY() + 3; y < w.getScreenY() + w.getHeight() - 3; y++) {
				int p = screen.getPixel(x, y);
				if (android.graphics.Color.alpha(p) == 0xFF && (dark ? android.graphics.Color.red(p) < 0x60 : android.graphics.Color.red(p) > 0xF0)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void fieldsCaptionsAndPanelTextAreDrawnInTheStyleColours() throws Exception {
		// MailRegister/Login's first two TextBoxes are the name and password fields.
		open("MailRegister/Login");
		TextBox name = (TextBox) find(TextBox.class).get(0);
		android.graphics.Bitmap screen = draw();
		// The colour at the field's left edge, halfway down, is checked unfocused and again one
		// pixel in after focus, and dark text must be present in both frames.
		assertEquals(0xFF808080, screen.getPixel(name.getScreenX(), name.getScreenY() + name.getHeight() / 2));
		assertTrue(hasPixel(screen, name, true));
		name.setFocused(true);
		screen = draw();
		assertEquals(0xFF8CE0F7, screen.getPixel(name.getScreenX() + 1, name.getScreenY() + name.getHeight() / 2));
		assertTrue(hasPixel(screen, name, true));
		// Login's Password field masks what is typed: two narrow and two wide letters look the same.
		TextBox password = (TextBox) find(TextBox.class).get(1);
		password.setText("ii");
		screen = draw();
		assertTrue(hasPixel(screen, password, true));
		password.setText("WW");
		int x = password.getScreenX(), y = password.getScreenY();
		// Masking draws the same mark for every character, so "ii" and "WW" render pixel for pixel
		// the same in the field's area.
		assertTrue(android.graphics.Bitmap.createBitmap(screen, x, y, password.getWidth(), password.getHeight())
				.sameAs(android.graphics.Bitmap.createBitmap(draw(), x, y, password.getWidth(), password.getHeight())));

		show("<Select Left=\"2\" Top=\"2\" Width=\"100\" Height=\"24\" SelectedValue=\"m\"><Option Text=\"Medium\" Value=\"m\"/></Select>"
				+ "<TabHost Left=\"0\" Top=\"40\" Width=\"200\" Height=\"40\">"
				+ "<InteractivePanel Width=\"99\" Height=\"38\" Text=\"One\"/><InteractivePanel Width=\"99\" Height=\"38\" Text=\"Two\"/></TabHost>");
		screen = draw();
		assertTrue(hasPixel(screen, find(ImageButton.class).get(0), true));
		StyledPanel tab = (StyledPanel) find(StyledPanel.class).get(1);
		// The tab panel shows bright pixels both before and after it takes focus.
		assertTrue(hasPixel(screen, tab, false));
		tab.setFocused(true);
		assertTrue(hasPixel(draw(), tab, false));
	}

	@Test
	public void aMapTagRaisesItsPointInsteadOfShowingThePage() throws Exception {
		final java.util.List<GeoPointEventArgs> points = new ArrayList<GeoPointEventArgs>();
		// The listener records each event PageManager raises, and the map page should raise
		// exactly one GeoPointEventArgs.
		pages().getEvent().addListener(new EventListener() {
			public void onEvent(Object sender, EventArgs e) {
				points.add((GeoPointEventArgs) e);
			}
		});
		String before = pages().getCurrentUrl();
		definePage("Map", "<Page><UI><Map CenterX=\"39.9\" CenterY=\"116.4\" Zoom=\"12\">"
				+ "<Overlay Text=\"here\" X=\"39.9\" Y=\"116.4\"/></Map></UI></Page>");
		open("Test/Map");
		// The map page never becomes current, so the URL stays what it was before.
		assertEquals(before, pages().getCurrentUrl());
		assertEquals(1, points.size());
		// The latitude is held in millionths of a degree: 39.9 becomes 39900000.
		assertEquals(39900000, points.get(0).latitudeE6);
	}

	@Test
	public void aTapOnAPanelsUnfocusableChildFocusesThePanel() throws Exception {
		// The outer panel is the first StyledPanel and the unfocusable inner one the second;
		// tapping the inner one moves focus from the link to the outer panel without leaving the
		// page.
		show("<Link Left=\"2\" Top=\"2\" Text=\"First\" Url=\"Test/Gone\"/>"
				+ "<InteractivePanel Left=\"0\" Top=\"40\" Width=\"200\" Height=\"60\">"
				+ "<InteractivePanel Left=\"10\" Top=\"10\" Width=\"50\" Height=\"30\" EnableFocus=\"false\"/></InteractivePanel>");
		Widget link = find(TextLabel.class).get(0);
		link.setFocused(true);
		tap(find(StyledPanel.class).get(1));
		assertEquals("Test/Tags?who=Ann", pages().getCurrentUrl());
		assertTrue(find(StyledPanel.class).get(0).isFocused());
		assertFalse(link.isFocused());
	}

	@Test
	public void aClosedSingletonPageIsReleasedWhenLeft() throws Exception {
		definePage("Single", "<Page><UI Singleton=\"true\"><Label Text=\"one\"/></UI></Page>");
		// The aid value names the singleton, and closeSingletonPage uses that name below.
		open("Test/Single?aid=single");
		MenuPage single = pages().getCurrentPage();
		pages().closeSingletonPage("single");
		show("<Label Text=\"two\"/>");
		// Once another page is opened, the closed singleton's widget tree is empty.
		assertEquals(0, single.page.getChildren().items.size());
	}
}
