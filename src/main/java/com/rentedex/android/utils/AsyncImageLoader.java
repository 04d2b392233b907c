package com.rentedex.android.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Looks in the file cache first, then the soft-reference RAM cache, and otherwise downloads on a
 * new thread and reports through ImageCallback.
 */
public class AsyncImageLoader {
	private ConcurrentHashMap<String, SoftReference<Drawable>> imageCache;
	/**
	 * Static, so constructing with a directory sets it for every instance; file caching stays off
	 * while it is null.
	 */
	public static File filesDir;
	private int width,height;
	public static int deviceDensity = 160; // default as hvga
	public static boolean bCacheInFile = true;
	
	public static void setDeviceDensity(int deviceDensity)
	{
		AsyncImageLoader.deviceDensity = deviceDensity;
	}

	public AsyncImageLoader() {
		imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	}

	public AsyncImageLoader(File filesDir) {
		AsyncImageLoader.filesDir = filesDir;
		imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	}

	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	
	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		return loadDrawable(imageUrl,0,0,imageCallback);
	}

	/**
	 * Returns a cached drawable at once, or returns null and delivers the download later through
	 * imageCallback. Width and height of 0 mean no stretching.
	 */
	public Drawable loadDrawable(final String imageUrl,final int width,final int height,
			final ImageCallback imageCallback) {
		// check is there desire stretch width to fit screen
		this.width = width;
		this.height = height;
		// check is there such image in file cached by try open the file
		Drawable drawable;
		if (bCacheInFile && filesDir != null) {
			// the name the download saves under
			String fileName = getFileName(Uri.encode(imageUrl.replace("\t",""), ":/"));
			drawable = loadImageFromFile(filesDir, fileName);
			if (drawable != null) {
				return drawable;
			}
		}
		
		// check the ram cache
		if (imageCache.containsKey(imageUrl)) {
			// check whether it was cleared.. as last check
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			// The soft reference may have been cleared under memory pressure; then this falls
			// through to a fresh download.
			drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// The Handler binds to the calling thread's Looper, so this must be called on a thread
		// that has one, and imageLoaded runs on that thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		// FIXME : use a thread pool
		new Thread() {
			public void run() {
				// remove the extra '\t' in the url
				String imagePureUrl = imageUrl.replace("\t",""); 
				
				Drawable drawable = loadImageFromUrl(imagePureUrl,width,height);
				// put to ram cache, under the url it is looked up by
				imageCache.put(imageUrl, new SoftReference<Drawable>(
						drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		return null;
	}

	/**
	 * Joins the last five url segments with '_', e.g. "h/a/b/c/d/e.png" gives "a_b_c_d_e.png";
	 * with fewer segments all of them are joined, e.g. "x/y.png" gives "x_y.png".
	 */
	public static String getFileName(String imageUrl)
	{
		String fileUrl = "";
		
		String[] urlArray = imageUrl.split("/");
		if (urlArray.length >= 5) {
			fileUrl = urlArray[urlArray.length -5] + "_" + urlArray[urlArray.length -4] + "_" +
				urlArray[urlArray.length -3] + "_" + urlArray[urlArray.length -2] + "_" + urlArray[urlArray.length -1] ;
		}
		else {
			for (int i = urlArray.length; i > 0; i--) {
				if (i == 1) {
					fileUrl = fileUrl + urlArray[urlArray.length -i];
				}
				else {
					fileUrl = fileUrl + urlArray[urlArray.length -i] + "_";
				}

			}
		}
		return fileUrl;
	}
	
	// builds the file name from the last 4 url segments, so the url must have at least 4 segments
	public static String getFileName4(String imageUrl)
	{
		String fileUrl = "";
		
		String[] urlArray = imageUrl.split("/");
		fileUrl = urlArray[urlArray.length -4] + "_" + urlArray[urlArray.length -3] + "_" +
			urlArray[urlArray.length -2] + "_" + urlArray[urlArray.length -1] ;
	
		return fileUrl;
	}
	
	/**
	 * Downloads on the calling thread. Returns null when the request or decode fails. A nonzero
	 * width stretches the image, and the result is written to the file cache when it is enabled.
	 */
	public static Drawable loadImageFromUrl(String url,int width,int height) {

		// use Uri encoder
		final String imageUrl = Uri.encode(url, ":/");
		
		final String imagePureUrl = imageUrl.replace("\t", "");
		
		final HttpGet httpRequest = new HttpGet(imagePureUrl);
		final HttpClient httpclient = new DefaultHttpClient();
		Drawable mDrawable = null;

		try {
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			
			// buffer the entity before decoding it
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			InputStream inputStream = bufHttpEntity.getContent();
			mDrawable = Drawable.createFromStream(inputStream, "src");
		
		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}
		httpclient.getConnectionManager().shutdown();
		// stretch its content
		if (mDrawable != null) {
			// The scale comes from width alone and is applied to both axes, keeping the aspect
			// ratio: an image 320 wide with width 480 gives sWidth 1.5, so 320x200 becomes
			// 480x300.
			if (width != 0) {
				Bitmap bm = ((BitmapDrawable) mDrawable).getBitmap();

				// only try to stretch if bm != null
				if (bm != null) {
					int oWidth = bm.getWidth();
					int oHeight = bm.getHeight();

					// currently only support stretch by width
					// not stretch by height, or other mechanism

					float sWidth = ((float) width) / oWidth;

					// create matrix for the manipulation
					Matrix matrix = new Matrix();
					
					// resize the bit map
					matrix.postScale(sWidth, sWidth );
					
					// recreate the new bitmap

					Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0,
							oWidth, oHeight, matrix, true);

					// The target density is deviceDensity, which is 160 unless setDeviceDensity
					// changed it.
					mDrawable = new BitmapDrawable(resizedBitmap);
					((BitmapDrawable) mDrawable).setTargetDensity(deviceDensity);
				}
			}
			
			// save image to device regardless whether stretched or not.
			
			// get the bitmap from the drawable
			Bitmap bm = ((BitmapDrawable) mDrawable).getBitmap();
			// The saved bitmap is the stretched one, so later file-cache hits return it at that
			// size, whatever size is asked for then.
			if (bCacheInFile && filesDir != null) {
				// pass the bitmap to saveImageToFile, only a bitmap can be compressed to file
				String fileName = getFileName(imageUrl);
				saveImageToFile(filesDir, bm, fileName);
			}
		} 
		return mDrawable;
	}
	/**
	 * The PNG format is lossless, so the quality value 90 has no effect.
	 */
	public static void saveImageToFile(File fileDir, Bitmap mBitMap, String fileName) {

		try {
			File f = new File(fileDir, fileName);

			FileOutputStream out = new FileOutputStream(f);
			mBitMap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();

		} catch (IOException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Reads a cached image by file name. It returns null when the file does not exist, and
	 * loadDrawable treats that as a cache miss.
	 */
	public static Drawable loadImageFromFile(File fileDir, String fileName) {
		Drawable mDrawable = null;
		File f = new File(fileDir, fileName);
		try {
			FileInputStream inputStream = new FileInputStream(f);
			mDrawable = new BitmapDrawable(inputStream);
			inputStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		return mDrawable;

	}
	
	/**
	 * Runs on the thread that called loadDrawable. imageDrawable is null when the download or
	 * decode failed, and imageUrl is the url exactly as it was passed in.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
}
