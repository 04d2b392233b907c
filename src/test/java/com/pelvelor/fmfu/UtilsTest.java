package com.pelvelor.fmfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.rentedex.android.utils.AsyncImageLoader;
import com.rentedex.android.utils.CommonUtils;
import com.rentedex.android.utils.HtmlUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Shadows;

/** Job 29: the utility calls. */
public class UtilsTest extends AppTestBase {

	@Test
	public void jsonLookupsGiveNullForWhatIsMissing() throws Exception {
		JSONObject json = new JSONObject("{\"name\":\"Friend\",\"times\":[930,1845],\"count\":2}");
		assertEquals("Friend", CommonUtils.jsonStringValueByKey("name", json));
		assertEquals("2", CommonUtils.jsonStringValueByKey("count", json));
		assertNull(CommonUtils.jsonStringValueByKey("missing", json));
		assertEquals(1845, CommonUtils.jsonArrayByKey("times", json).getInt(1));
		assertNull(CommonUtils.jsonArrayByKey("name", json));
		assertNull(CommonUtils.jsonArrayByKey("missing", json));
	}

	@Test
	public void newLinesBecomeLineBreaks() {
		assertEquals("1 Harbour Road<br />Wan Chai<br />", HtmlUtil.stringWithNewLinesAsBRs("1 Harbour Road\nWan Chai\n"));
	}

	@Test
	public void cacheFileNamesJoinTheLastFiveSegments() {
		assertEquals("a_b_c_d_e.png", AsyncImageLoader.getFileName("http://h/a/b/c/d/e.png"));
		assertEquals("x_y.png", AsyncImageLoader.getFileName("x/y.png"));
		assertEquals("y.png", AsyncImageLoader.getFileName("y.png"));
	}

	@Test
	public void anImageIsDownloadedOnceThenReadFromTheFileCache() throws Exception {
		File cache = application.getCacheDir();
		String url = "http://127.0.0.1:" + service.getPort() + "/fmfu_adv/offer_en.png";
		AsyncImageLoader loader = new AsyncImageLoader(cache);
		final AtomicReference<Drawable> loaded = new AtomicReference<Drawable>();
		assertNull(loader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				loaded.set(imageDrawable);
			}
		}));
		for (int i = 0; i < 100 && loaded.get() == null; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(loaded.get());
		assertTrue(new File(cache, AsyncImageLoader.getFileName(url)).exists());

		service.stop();
		assertNotNull(new AsyncImageLoader(cache).loadDrawable(url, null));
		// neither writing nor reading the cache leaves a file open
		Bitmap bitmap = ((BitmapDrawable) loaded.get()).getBitmap();
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			AsyncImageLoader.saveImageToFile(cache, bitmap, "again.png");
			assertNotNull(AsyncImageLoader.loadImageFromFile(cache, "again.png"));
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 20);
	}

	@Test
	public void aWidthStretchesTheImageKeepingItsShape() throws Exception {
		AsyncImageLoader.filesDir = null;
		Drawable drawable = AsyncImageLoader.loadImageFromUrl(
				"http://127.0.0.1:" + service.getPort() + "/fmfu_adv/offer_en.png", 640, 0);
		assertEquals(640, ((BitmapDrawable) drawable).getBitmap().getWidth());
		assertEquals(100, ((BitmapDrawable) drawable).getBitmap().getHeight());
		// a height alone stretches nothing
		drawable = AsyncImageLoader.loadImageFromUrl("http://127.0.0.1:" + service.getPort() + "/fmfu_adv/offer_en.png", 0, 50);
		assertEquals(320, ((BitmapDrawable) drawable).getBitmap().getWidth());
	}
}
