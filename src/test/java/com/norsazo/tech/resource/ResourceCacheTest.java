/*
 * Tests the ResourceCache singleton from ResourceManager with an Application activity started by
 * Robolectric. Names select the source: "Page~Init" reads asset Page/Init, "Image~/earth/back.jpg"
 * reads asset Image/earth/back.jpg, and a plain path reads a file. An http image is downloaded
 * once through loadAsync, saved under the app's files dir and then served from there. Saved data
 * reads back through a new Resource of the same name. Nine-patch images decode to a NinePatchChunk
 * that stretches only its middle.
 */
package com.norsazo.tech.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dorrefen.app.Application;
import com.norsazo.common.EventArgs;
import com.norsazo.tech.http.LocalServer;
import com.norsazo.tech.image.ninepatch.NinePatchChunk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceCacheTest {
	private Application app;
	private ResourceCache cache;

	@Before
	public void startApp() {
		// setup() drives the activity through its lifecycle; app supplies the assets and files dir
		// the checks read.
		app = Robolectric.buildActivity(Application.class).setup().get();
		cache = ResourceManager.getInstance();
	}

	@Test
	public void readsAssetsAndFilesByName() throws Exception {
		assertArrayEquals(app.getAssets().open("Page/Init").readAllBytes(), cache.getResource("Page~Init").getData());
		assertArrayEquals(app.getAssets().open("Image/earth/back.jpg").readAllBytes(), cache.getResource("Image~/earth/back.jpg").getData());
		File file = File.createTempFile("res", ".txt");
		Files.write(file.toPath(), "on disk".getBytes());
		assertEquals("on disk", new String(cache.getResource(file.getPath()).getData()));
	}

	@Test
	public void downloadsAnImageOnceThenReadsItFromTheCacheFile() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		LocalServer server = new LocalServer((exchange, body) -> LocalServer.reply(exchange, 200, png.toByteArray()));
		String url = server.url("/file/pic.png");

		Resource resource = cache.getResource(url);
		final CountDownLatch loaded = new CountDownLatch(1);
		// Counts down only on a CacheHitEventArgs, so other loaded events do not end the wait.
		resource.getLoadedEvent().addListener((Object sender, EventArgs e) -> {
			if (e instanceof CacheHitEventArgs) {
				loaded.countDown();
			}
		});
		resource.loadAsync();
		assertTrue(loaded.await(10, TimeUnit.SECONDS));
		assertTrue(resource.getContent() instanceof Bitmap);

		// The saved file name takes the url path "/file/pic.png" as "file^pic.png". Saving can
		// finish after the loaded event, hence the poll of up to 300 × 50 ms.
		File saved = new File(app.getFilesDir(), "file^pic.png");
		for (int i = 0; i < 300 && !saved.exists(); i++) {
			Thread.sleep(50);
		}
		assertArrayEquals(png.toByteArray(), Files.readAllBytes(saved.toPath()));
		cache.unloadResource(url);
		// After unloading, the bytes come from the saved file; the server still has only one
		// request.
		assertArrayEquals(png.toByteArray(), cache.getResource(url).getData());
		server.stop();
		assertEquals(1, server.requests.size());
	}

	@Test
	public void savesAPhotoAndAnImageUrlWhereTheyAreLoadedFrom() throws Exception {
		for (String name : new String[] {"Photo~saved.jpg", "http://127.0.0.1:1/file/saved.png"}) {
			Resource resource = new Resource(name);
			resource.setData(name.getBytes());
			// A new Resource of the same name must read back the saved bytes for both the photo
			// name and the image url.
			resource.saveIfCacheable();
			assertArrayEquals(name.getBytes(), new Resource(name).getData());
		}
	}

	@Test
	public void drawsANinePatchWithFixedCornersAndStretchedMiddle() throws Exception {
		// 3x3 image inside its border: red corners, green middle; the middle row and column stretch.
		Bitmap source = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		source.eraseColor(Color.RED);
		source.setPixel(2, 2, Color.GREEN);
		for (int i = 0; i < 5; i++) {
			// Row 0 and column 0 act as the border markers: black at index 2 marks the single
			// middle row and column as stretchable.
			source.setPixel(i, 0, i == 2 ? Color.BLACK : Color.TRANSPARENT);
			source.setPixel(0, i, i == 2 ? Color.BLACK : Color.TRANSPARENT);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		source.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Stored under a name ending in __9.png, the content comes back as a NinePatchChunk.
		Resource resource = cache.storeResource("Image~button__9.png", png.toByteArray());
		NinePatchChunk chunk = (NinePatchChunk) resource.getContent();

		Bitmap target = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		// Drawn 20×10, the 1 px corners stay red at (0,0) and (19,9). The middle stretches, so
		// (10,5) and (2,2) are green. The edge pixels (10,0) and (0,5) stay red.
		chunk.draw(new Canvas(target), 0, 0, 20, 10, null);
		assertEquals(Color.RED, target.getPixel(0, 0));
		assertEquals(Color.RED, target.getPixel(19, 9));
		assertEquals(Color.RED, target.getPixel(10, 0));
		assertEquals(Color.GREEN, target.getPixel(10, 5));
		assertEquals(Color.GREEN, target.getPixel(2, 2));
		assertEquals(Color.RED, target.getPixel(0, 5));
	}
}
