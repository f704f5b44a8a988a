/*
 * Robolectric tests that build pages of widgets in code, push them onto the shared RenderView from
 * WidgetTestBase, and check layout positions and the pixels of frames drawn through drawScreen.
 * Image widgets load PNG files made by pngFile, or GIF bytes written to temp files, through the
 * ResourceManager singleton. The transition test sets the static Widget.currentTime before each
 * draw, so each frame depends on that value and not on the clock. The frame loop test instead
 * counts RenderView.run frames on live threads.
 */
package com.norsazo.tech.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.norsazo.tech.resource.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageDrawTest extends WidgetTestBase {

	/**
	 * Writes a width x height PNG of one colour and returns its path. Each call uses a fresh temp
	 * directory, so tests can reuse a name. With ninePatchMarks, the top row and left column are
	 * made transparent (0) and one black pixel is set in the middle of each, at (width / 2, 0) and
	 * (0, height / 2); for 7x7 that is (3, 0) and (0, 3). The right column and bottom row keep the
	 * fill colour.
	 */
	static String pngFile(String name, int width, int height, int color, boolean ninePatchMarks) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		if (ninePatchMarks) {
			for (int i = 0; i < width; i++) {
				bitmap.setPixel(i, 0, 0);
			}
			for (int i = 0; i < height; i++) {
				bitmap.setPixel(0, i, 0);
			}
			bitmap.setPixel(width / 2, 0, Color.BLACK);
			bitmap.setPixel(0, height / 2, Color.BLACK);
		}
		File file = new File(Files.createTempDirectory("img").toFile(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/**
	 * Places the widget, loads its image from path through the shared ResourceManager, and only
	 * then attaches it to parent. No size is set here, so the size comes from the image: a 10x10
	 * PNG gives width 10 in a later test.
	 */
	private static ImageWidget image(String path, int left, int top, Widget parent) {
		ImageWidget image = new ImageWidget();
		image.setLeft(left);
		image.setTop(top);
		image.loadImage(ResourceManager.getInstance().getResource(path));
		image.setParent(parent);
		return image;
	}

	@Test
	public void stackPanelLaysOutItsWidgetsAndThePageDrawsThem() throws Exception {
		Page page = new Page();
		page.setBackgroundColor(Color.WHITE);
		page.setTextColor(Color.BLACK);
		StackPanel panel = new StackPanel();
		panel.setWidth(200);
		panel.setLeft(10);
		panel.setTop(20);
		panel.setParent(page);
		TextLabel label = new TextLabel();
		label.setText("Hello");
		label.setParent(panel);
		StyledButton button = new StyledButton();
		button.setText("OK");
		button.setWidth(80);
		button.setHeight(30);
		// Breaking after the button ends the first row, so the image and the text box start a
		// second row 30 pixels down, the button's height.
		button.setBreakAfter(true);
		button.setParent(panel);
		ImageWidget image = image(pngFile("red.png", 20, 20, Color.RED, false), 0, 0, panel);
		TextBox box = new TextBox();
		box.setWidth(150);
		box.setHeight(30);
		box.setText("abc");
		box.setParent(panel);
		// Positions and the panel's height are read only after relayout; every assert below
		// depends on it.
		panel.relayout();

		// A row runs left to right until a widget breaks after it.
		assertEquals(0, label.getLeft());
		assertEquals(label.getWidth(), button.getLeft());
		assertEquals(0, button.getTop());
		assertEquals(0, image.getLeft());
		assertEquals(30, image.getTop());
		assertEquals(20, box.getLeft());
		assertEquals(30, box.getTop());
		// Two 30-pixel rows, the button and then the text box, make 60; the asserted height is 2
		// more than that.
		assertEquals(62, panel.getHeight());
		// Screen coordinates add the parent's offset: panel top 20 plus the image's top 30 gives
		// 50.
		assertEquals(20 + 30, image.getScreenY());

		view.pushScreen(page);
		Bitmap screen = drawScreen();
		// The panel at (10, 20) and the image at (0, 30) put the 20x20 red image at screen x 10 to
		// 29 and y 50 to 69; (20, 60) is its centre.
		assertEquals(Color.RED, screen.getPixel(10 + 10, 20 + 30 + 10));
		// The button starts at screen x 10 + label width and y 20; this samples 10 pixels in and
		// 22 down, inside its 80x30 face.
		int buttonPixel = screen.getPixel(10 + label.getWidth() + 10, 20 + 22);
		// The face must be grey or darker: red below 0x90 and equal to blue.
		assertTrue(Color.red(buttonPixel) < 0x90 && Color.red(buttonPixel) == Color.blue(buttonPixel));
		assertTrue(hasDarkPixel(screen, 10, 20, label.getWidth(), label.getHeight()));
		// The box starts at screen (10 + 20, 20 + 30); a dark pixel within its first 60x30 shows
		// that something dark, such as its text, was drawn there.
		assertTrue(hasDarkPixel(screen, 10 + 20, 20 + 30, 60, 30));
		// (300, 300) is outside the panel, which spans x 10 to 209 and y 20 to 81, so the white
		// background shows.
		assertEquals(Color.WHITE, screen.getPixel(300, 300));
	}

	/**
	 * Scans column by column and stops at the first pixel whose red channel is below 0x60. Only
	 * red is tested, so pure blue or green also counts as dark. A zero width or height scans
	 * nothing and gives false.
	 */
	static boolean hasDarkPixel(Bitmap bitmap, int left, int top, int width, int height) {
		for (int x = left; x < left + width; x++) {
			for (int y = top; y < top + height; y++) {
				if (Color.red(bitmap.getPixel(x, y)) < 0x60) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void bordersLeaveTheNextFillsAndTextFilled() {
		Page page = new Page();
		page.setBackgroundColor(Color.WHITE);
		page.setTextColor(Color.BLACK);
		page.setSelectedText(Color.BLACK);
		page.setSelectedBorder(Color.BLACK);
		StyledButton button = new StyledButton();
		button.setText("OK");
		button.setWidth(80);
		button.setHeight(30);
		button.setBorder(true);
		button.setParent(page);
		TextLabel label = new TextLabel();
		label.setText("Hi      ");
		label.setTop(40);
		label.setFocusBorder(true);
		label.setFocused(true);
		label.setParent(page);
		EllipsizedText plain = new EllipsizedText();
		plain.setText("Ww");
		plain.setTop(80);
		plain.setParent(page);
		EllipsizedText boxed = new EllipsizedText();
		boxed.setText("Ww");
		boxed.setTop(110);
		boxed.setBorder(true);
		boxed.setParent(page);
		TextBlock block = new TextBlock();
		block.setText("Ww");
		block.setTop(140);
		block.setBackgroundColor(0);
		block.setFocused(true);
		block.setParent(page);
		view.pushScreen(page);
		Bitmap first = drawScreen();
		// The checks use the second frame, which follows a frame that drew the borders.
		Bitmap second = drawScreen();

		// The frame after a border still fills the button's and the focused label's backgrounds,
		// and draws text filled: a bordered text inside its border as a plain one, a focused block
		// as on its first frame.
		assertTrue(Color.red(second.getPixel(5, 15)) < 0xF0);
		// Samples 8 pixels left of the label's right edge, in the trailing spaces of its text,
		// where no glyph is drawn and only the focused fill can show.
		int beside = second.getPixel(label.getWidth() - 8, 40 + label.getHeight() / 2);
		assertTrue(Color.blue(beside) > Color.red(beside));
		// Crops at offset 1, sized width - 2 by height - 2, leave out the outermost pixel on each
		// side, so only the inside of a border is compared.
		int w = plain.getWidth() - 2, h = plain.getHeight() - 2;
		// sameAs compares the pixels of the plain text at top 80 with those of the bordered text
		// at top 110.
		assertTrue(Bitmap.createBitmap(second, 1, 81, w, h).sameAs(Bitmap.createBitmap(second, 1, 111, w, h)));
		// The focused block at top 140, whose background colour is 0, must look the same on the
		// first and second frames.
		assertTrue(Bitmap.createBitmap(first, 1, 141, w, h).sameAs(Bitmap.createBitmap(second, 1, 141, w, h)));
	}

	@Test
	public void aNewSurfaceRunsTheOnlyFrameLoop() throws Exception {
		// After closing and reopening the surface, exactly one RenderView.run must be on a stack,
		// so the first loop ended and only one new one started. The final count of 0 is taken
		// right after surfaceDestroyed, with no wait, so destroying the surface must end the loop
		// before it returns.
		view.surfaceCreated(view.getHolder());
		Thread.sleep(100);
		view.surfaceDestroyed(view.getHolder());
		view.surfaceCreated(view.getHolder());
		try {
			Thread.sleep(100);
			assertEquals(1, frameLoops());
		} finally {
			view.surfaceDestroyed(view.getHolder());
		}
		assertEquals(0, frameLoops());
	}

	/**
	 * Counts RenderView.run frames over every thread that Thread.getAllStackTraces reports; a
	 * thread with run on its stack twice would count twice.
	 */
	private static int frameLoops() {
		int loops = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(RenderView.class.getName()) && frame.getMethodName().equals("run")) {
					loops++;
				}
			}
		}
		return loops;
	}

	@Test
	public void imageWidgetDrawsPngGifAndNinePatch() throws Exception {
		Page page = new Page();
		ImageWidget png = image(pngFile("a.png", 10, 10, Color.RED, false), 0, 0, page);
		File gif = File.createTempFile("anim", ".gif");
		// The GIF is written to a temp file so the widget loads it by path through
		// ResourceManager, like the PNGs.
		Files.write(gif.toPath(), Base64.getDecoder().decode("R0lGODlhBAAEAIAAAADAAP///ywAAAAABAAEAAACBISPCQUAOw=="));
		ImageWidget animation = image(gif.getPath(), 20, 0, page);
		ImageWidget stretched = new ImageWidget();
		// With auto size off, the widget keeps the 60x30 set below instead of the image's 7x7.
		stretched.setAutoSize(false);
		stretched.setWidth(60);
		stretched.setHeight(30);
		stretched.setLeft(40);
		stretched.loadImage(ResourceManager.getInstance().getResource(pngFile("c__9.png", 7, 7, Color.BLUE, true)));
		stretched.setParent(page);

		assertEquals(10, png.getWidth());
		assertEquals(4, animation.getWidth());
		view.pushScreen(page);
		Bitmap screen = drawScreen();
		assertEquals(Color.RED, screen.getPixel(5, 5));
		// (21, 2) falls inside the 4-pixel-wide GIF placed at left 20; (25, 2) is past its last
		// column at x 23, so white shows there.
		assertEquals(0xFF00C000, screen.getPixel(21, 2));
		assertEquals(Color.WHITE, screen.getPixel(25, 2));
		// The 5x5 inside of the nine-patch covers the whole 60x30 rectangle.
		assertEquals(Color.BLUE, screen.getPixel(41, 1));
		// 60x30 at left 40 spans x 40 to 99 and y 0 to 29, so (98, 28) is inside and (101, 28) is
		// outside.
		assertEquals(Color.BLUE, screen.getPixel(98, 28));
		assertEquals(Color.WHITE, screen.getPixel(101, 28));
	}

	@Test
	public void aStretchedGifAnimatesEachFrameAtTheWidgetSize() throws Exception {
		File gif = File.createTempFile("frames", ".gif");
		// Three 4x4 frames, red, green and blue, 100 ms each.
		Files.write(gif.toPath(), Base64.getDecoder().decode("R0lGODlhBAAEAPAAAP8AAP8AACH5BAAKAAAALAAAAAAEAAQAAAgJAAEIHEiwIICAACH5BAAKAAAALAAAAAAEAAQAgAD/AAD/AAgJAAEIHEiwIICAACH5BAAKAAAALAAAAAAEAAQAgAAA/wAA/wgJAAEIHEiwIICAADs="));
		Page page = new Page();
		ImageWidget image = new ImageWidget();
		image.setAutoSize(false);
		image.setWidth(40);
		image.setHeight(30);
		// Scaled, with auto size off, each frame is drawn at 40x30, so (38, 28) near the
		// bottom-right corner is covered only if the frame is stretched.
		image.setScaled(true);
		image.loadImage(ResourceManager.getInstance().getResource(gif.getPath()));
		image.setParent(page);
		view.pushScreen(page);
		java.util.Set<Integer> shown = new java.util.HashSet<Integer>();
		// The test waits in real time (Thread.sleep) between draws, not through
		// Widget.currentTime. Eight draws 60 ms apart span about 480 ms, longer than the three 100
		// ms frames, so each colour should appear and no other may.
		for (int i = 0; i < 8; i++) {
			shown.add(drawScreen().getPixel(38, 28));
			Thread.sleep(60);
		}
		assertEquals(new java.util.HashSet<Integer>(java.util.Arrays.asList(Color.RED, Color.GREEN, Color.BLUE)), shown);
	}

	@Test
	public void aFocusImageOfAnotherKindLeavesTheNormalImageShown() throws Exception {
		Page page = new Page();
		ImageWidget image = image(pngFile("n.png", 10, 10, Color.RED, false), 0, 0, page);
		// The focus resource is a PNG with nine-patch marks, while the normal image is a plain
		// PNG; the unfocused widget must still show red.
		image.setFocusResource(ResourceManager.getInstance().getResource(pngFile("f__9.png", 7, 7, Color.BLUE, true)));
		view.pushScreen(page);
		assertEquals(Color.RED, drawScreen().getPixel(5, 5));
	}

	@Test
	public void aStretchedFixedWidthGifTakesItsOwnSize() throws Exception {
		File gif = File.createTempFile("fixed", ".gif");
		Files.write(gif.toPath(), Base64.getDecoder().decode("R0lGODlhBAAEAIAAAADAAP///ywAAAAABAAEAAACBISPCQUAOw=="));
		ImageWidget image = new ImageWidget();
		image.setScaled(true);
		// No width or height is set. With scaling and fit width on, the widget still takes the
		// GIF's own 4x4 size, checked right after loadImage with no parent and no draw.
		image.enableFitWidth();
		image.loadImage(ResourceManager.getInstance().getResource(gif.getPath()));
		assertEquals(4, image.getWidth());
		assertEquals(4, image.getHeight());
	}

	@Test
	public void gifDecoderRestoresThePreviousFrameAndStartsEachLoadAfresh() {
		GifDecoder decoder = new GifDecoder();
		// 4x4: red kept, then green to be undone, then a blue 2x2 corner.
		decoder.load(Base64.getDecoder().decode("R0lGODlhBAAEAIEAAP8AAAD/AAAA/wAAACH5BAQKAAAALAAAAAAEAAQAAAINBEEQBEEQBEEQBEEQBQAh+QQMCgAAACwAAAAABAAEAAACDQzDMAzDMAzDMAzDMAUAIfkEBAoAAAAsAAAAAAIAAgAAAgQURVEFADs="));
		// Frame 2 covers only a 2x2 corner, so (3, 3) shows what lies under it once frame 1 is
		// undone: red from frame 0, not green.
		assertEquals(Color.BLUE, decoder.getFrame(2).getPixel(0, 0));
		assertEquals(Color.RED, decoder.getFrame(2).getPixel(3, 3));
		// A second image, a lone blue 2x2 corner, does not start from the first one.
		decoder.load(Base64.getDecoder().decode("R0lGODlhBAAEAIEAAP8AAAD/AAAA/wAAACwAAAAAAgACAAACBBRFUQUAOw=="));
		assertEquals(Color.BLUE, decoder.getFrame(0).getPixel(0, 0));
		// 0 is a fully transparent pixel: outside the new 2x2 corner, nothing remains from the
		// earlier load.
		assertEquals(0, decoder.getFrame(0).getPixel(3, 3));
	}

	@Test
	public void pageTransitionSlidesThePageInAndReportsItsEnd() {
		Page page = new Page();
		page.setBackgroundColor(Color.RED);
		// An array, so the lambda can count the events whose type is 1, the ones counted as the
		// end.
		int[] ended = new int[1];
		com.norsazo.tech.animation.AnimationSet slide = com.norsazo.animation.AnimationManager.getInstance()
				.getAnimation("System_PageForwardEnter");
		slide.getEvent().addListener((sender, e) -> {
			if (((com.norsazo.tech.animation.AnimationEventArgs) e).getType() == 1) {
				ended[0]++;
			}
		});
		page.setAnimation(slide);
		view.pushScreen(page);
		page.startAnimation();
		int w = view.getScreenWidth();

		Widget.currentTime = 1000;
		// At 1000 the right edge is still white, so the red page has not yet slid in.
		assertEquals(Color.WHITE, drawScreen().getPixel(w - 1, 10));
		Widget.currentTime = 1150;
		Bitmap half = drawScreen();
		// At 1150 the page's left edge lies between w / 8 and w / 2.
		assertEquals(Color.WHITE, half.getPixel(w / 8, 10));
		assertEquals(Color.RED, half.getPixel(w / 2, 10));
		assertEquals(0, ended[0]);
		Widget.currentTime = 1400;
		// By 1400 the page covers x = 1, and the end has been reported once.
		assertEquals(Color.RED, drawScreen().getPixel(1, 10));
		assertEquals(1, ended[0]);
		Widget.currentTime = 1500;
		// Two more draws at 1500 must not report the end again.
		drawScreen();
		assertEquals(Color.RED, drawScreen().getPixel(1, 10));
		assertEquals(1, ended[0]);
	}
}
