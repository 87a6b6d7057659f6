/*
 * Static helpers for file I/O, external storage state and bitmap downsampling and encoding. init
 * must run first: it stores the Activity and the screen's pixel size, which getCustomDirectory,
 * compressPictureSize, zoomImage and png2Bytes(String, ...) depend on. Each decode helper takes
 * two passes: a bounds-only decode to read the image size, caculateInSampleSize to pick a
 * power-of-two sample size, then a full decode, optionally followed by JPEG or PNG encoding to
 * bytes.
 */
package org.cocos2dx.xn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class XnUtils {
	/**
	 * Bit flags that getExternalStorageState ORs together, so a fully mounted volume reports 3.
	 */
	public static final int STORAGE_STATE_NULL = 0;
	public static final int STORAGE_STATE_READ = 1;
	public static final int STORAGE_STATE_WRITE = 2;
	
	/**
	 * Longest thumbnail side used when thumbMax is zero or negative.
	 */
	private static final int THUMB_IMAGE_MAX = 400;
	/**
	 * Cap that zoomImage uses on screens of at least 1280*720 pixels.
	 */
	private static final int ZOOM_IMAGE_WIDTH = 1280;
	private static final int ZOOM_IMAGE_HEIGHT = 720;
	
	private static final String TAG = "XnUtils";
	
	/**
	 * Zero until init runs; compressPictureSize returns null while either value is zero.
	 */
	private static int mFrameWidth = 0;
	private static int mFrameHeight = 0;
	
	private static Activity mContext;
	
	public static void init(Activity context) {
		mContext = context;
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mFrameWidth = dm.widthPixels;
		mFrameHeight = dm.heightPixels;
	}
	
	/**
	 * Returns false for a null or relative path, true if the directory already exists, and
	 * otherwise the result of mkdirs.
	 */
	public static boolean createDirectory(String directoryPath) {
		boolean ret = true;
		if (directoryPath == null) {
			return false;
		}
		
		File dir = new File(directoryPath);
		if (!dir.isAbsolute()) {
			ret = false;
		} else {
			if (!dir.isDirectory()) {
				ret = dir.mkdirs();
			}
		}
		
		return ret;
	}
	
	/**
	 * An existing regular file counts as success; only an IOException from createNewFile yields
	 * false, and its boolean result is ignored.
	 */
	public static boolean createFile(String directoryPath, String fileName) {
		boolean ret = createDirectory(directoryPath);
		if (ret == false) {
			return false;
		}
		
		// If has already existed.
		File f = new File(directoryPath + File.separator + fileName);
		if (f.isFile()) {
			return true;
		}

		ret = true;
		try {
			f.createNewFile();
		} catch (IOException e) {
			Log.e(TAG, "Failed to create file, name = " + fileName);
			ret = false;
		}
		
		return ret;
	}
	
	public static byte[] readFile(String filePath) {
		byte[] data = null;
		
		File f = new File(filePath);
		if (!f.exists()) {
			return null;
		}
		
		// The buffer is sized from available() and filled by one read call.
		try (FileInputStream fis = new FileInputStream(filePath)) {
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			data = buffer;
		} catch (IOException e) {
			Log.e(TAG, "Failed to read file, path = " + filePath);
		}

		return data;
	}
	
	/**
	 * Makes sure the directory and file exist, then overwrites the file's whole content; returns
	 * false if either step fails.
	 */
	public static boolean writeFile(String directoryPath, String fileName, byte[] data) {
		// create file.
		boolean ret = createFile(directoryPath, fileName);
		if (!ret) {
			return false;
		}
		
		ret = true;
		String filePath = directoryPath + File.separator + fileName;
		try (FileOutputStream fos = new FileOutputStream(filePath)) {
			fos.write(data);
		} catch (IOException e) {
			Log.e(TAG, "Failed to write file, name = " + fileName);
			ret = false;
		}
		
		return ret;
	}
	
	public static int getExternalStorageState() {
		int ret = STORAGE_STATE_NULL;
		final String state = Environment.getExternalStorageState();
		// Read-write mounting gives READ|WRITE (3), read-only gives READ (1), and every other
		// state gives NULL (0).
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			ret = STORAGE_STATE_READ
					| STORAGE_STATE_WRITE;
		} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			ret = STORAGE_STATE_READ;
		}
		return ret;
	}
	
	/**
	 * Null unless storage is mounted, read-only included.
	 */
	public static String getExternalStorageDirectory() {
		String ret = null;
		if (getExternalStorageState() != STORAGE_STATE_NULL) {
			ret = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return ret;
	}
	
	public static String getCustomDirectory() {
		final String packageName = mContext.getPackageName();
		// Prefixing "." gives a dot-named directory name, e.g. package "a.b" becomes ".a.b".
		return packageName != null ? "." + packageName : packageName;
	}
	
	/**
	 * compress picture file.
	 * this method needs frame pixels.
	 * 
	 * @param filePath File path
	 * @return Image file byte stream
	 */
	public static byte[] compressPictureSize(String filePath) {
		byte[] ret = null;

		if (filePath == null || filePath.equals("")) {
			return ret;
		}

		if (mFrameWidth <= 0 || mFrameHeight <= 0) {
			return ret;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(filePath, opts);

		// Caculate inSampleSize.
		caculateInSampleSize(opts, mFrameWidth, mFrameHeight);
		opts.inJustDecodeBounds = false;

		Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
		if (bmp != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Always re-encodes as JPEG at quality 60, whatever the source format.
			if (bmp.compress(Bitmap.CompressFormat.JPEG, 60, baos)) {
				ret = baos.toByteArray();
			}
		}

		return ret;
	}
	
	/**
	 * Sets opts.inSampleSize to the smallest power of two that makes the image fit the target.
	 * Both sizes are turned landscape first, so orientation does not matter. Example: a 4000x3000
	 * image with a 1920x1080 target gives sw 0.48 and sh 0.36, so twh is about 2.78; ceil gives 3,
	 * minus 1 is 2, the bit smear makes 3, and plus 1 gives 4, decoding at 1000x750.
	 */
	private static void caculateInSampleSize(BitmapFactory.Options opts, int targetWidth, int targetHeight) {
		int bmpWidth, bmpHeight, tmpInt;
		float sw, sh, twh;
		bmpWidth = opts.outWidth;
		bmpHeight = opts.outHeight;
		
		if (bmpWidth < bmpHeight) {
			tmpInt = bmpWidth;
			bmpWidth = bmpHeight;
			bmpHeight = tmpInt;
		}
		
		if (targetWidth < targetHeight) {
			tmpInt = targetWidth;
			targetWidth = targetHeight;
			targetHeight = tmpInt;
		}
		
		// An image that already fits is decoded at full size.
		if ((bmpWidth <= targetWidth) && (bmpHeight <= targetHeight)) {
			opts.inSampleSize = 1;
		} else {
			sw = (float) targetWidth / (float) bmpWidth;
			sh = (float) targetHeight / (float) bmpHeight;
			
			twh = 1 / Math.min(sw, sh);
			// Subtracting 1 before the smear keeps an exact power of two: twh 2 gives 1, stays 1,
			// so the sample size is 2 rather than 4.
			tmpInt = (int) Math.ceil(twh) - 1;
			
			// Round up to the next power of two.
			tmpInt |= (tmpInt >>> 16);
			tmpInt |= (tmpInt >>> 8);
			tmpInt |= (tmpInt >>> 4);
			tmpInt |= (tmpInt >>> 2);
			tmpInt |= (tmpInt >>> 1);
			
			opts.inSampleSize = (tmpInt + 1);
		}
	}
	
	public static Bitmap zoomImage(String filePath) {
		Bitmap bmp = null;
		
		if (filePath == null || filePath.equals("")) {
			return null;
		}
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		
		// Screens under 921600 pixels (1280*720) size against the screen; larger ones are capped
		// at 1280x720. The returned Bitmap is not recycled here.
		int pixels = mFrameWidth * mFrameHeight;
		if (pixels < ZOOM_IMAGE_WIDTH * ZOOM_IMAGE_HEIGHT) {
			caculateInSampleSize(opts, mFrameWidth, mFrameHeight);
		} else {
			caculateInSampleSize(opts, ZOOM_IMAGE_WIDTH, ZOOM_IMAGE_HEIGHT);
		}
		
		opts.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(filePath, opts);
		
		return bmp;
	}
	
	public static byte[] thumbWithImage(String filePath, int thumbMax) {
		byte[] ret = null;
		
		if (filePath == null || filePath.equals("")) {
			return ret;
		}
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		
		// Uses long and short sides, so portrait and landscape images are treated alike.
		int w = Math.max(opts.outWidth, opts.outHeight);
		int h = Math.min(opts.outWidth, opts.outHeight);
		
		int destW, destH;
		thumbMax = thumbMax <= 0 ? THUMB_IMAGE_MAX : thumbMax;
		// Downsamples only when the long side exceeds thumbMax. Example: 1600x1200 with thumbMax
		// 400 gives a 400x300 target and sample size 4, decoding at 400x300.
		if (thumbMax < w) {
			destW = thumbMax;
			destH = destW * h / w;
			caculateInSampleSize(opts, destW, destH);
		}

		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
		
		// Thumbnails are JPEG at quality 60, and the decoded bitmap is recycled after encoding.
		return png2Bytes(bmp, true, 60, true);
	}
	
	/**
	 * Decodes sized against the screen, then encodes as JPEG at the given quality when isJPG is
	 * true, otherwise as PNG.
	 */
	public static byte[] png2Bytes(String filePath, boolean isJPG, int quality) {
		byte[] ret = null;

		if (filePath == null || filePath.equals("")) {
			return ret;
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);

		// Caculate height and width.
		caculateInSampleSize(opts, mFrameWidth, mFrameHeight);
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
		
		return png2Bytes(bmp, isJPG, quality, true);
	}
	
	/**
	 * Returns null for a null bitmap or a failed compress. PNG ignores quality and uses 100. With
	 * isRecycle the bitmap is recycled even after a failed compress, so the caller must not use it
	 * afterwards.
	 */
	public static byte[] png2Bytes(Bitmap bmp, boolean isJPG, int quality, boolean isRecycle) {
		byte[] bts = null;
		if (bmp == null) {
			return bts;
		}
		
		if (isJPG) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos)) {
				bts = baos.toByteArray();
			}
		} else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)) {
				bts = baos.toByteArray();
			}
		}
		
		if (isRecycle) {
			bmp.recycle();
		}
		
		return bts;
	}
}
