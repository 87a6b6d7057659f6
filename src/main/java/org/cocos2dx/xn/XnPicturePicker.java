/*
 * Lets an Activity open the system image picker, turn the returned URI into a file path and pass
 * that path to native code with a status code. The constructor registers an ActivityResultListener
 * with Cocos2dxHelper, so results for PICK_PICTURE reach it. A pick flows from startPickerActivity
 * to the listener, then getImageAbsolutePath, then XnUtils.compressPictureSize, then a temp-file
 * write, and ends in XnNative.nativeSetPicture. getImageAbsolutePath relies on getDataColumn and
 * the authority checks to map document and content URIs to paths.
 */
package org.cocos2dx.xn;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class XnPicturePicker {
	/**
	 * Request code for the picker; the listener's switch handles only this code and returns false
	 * for any other, including CUT_OK.
	 */
	private static final int PICK_PICTURE = 0;
	/**
	 * Fixed name, so each successful pick overwrites the previous compressed copy in the same
	 * directory.
	 */
	private static final String TEMP_FILE_NAME = "FeedbackTemp.jpg";

	private final int ALBUM_OK = 1;
	private final int CAMERA_OK = 2;
	private final int CUT_OK = 3;

	private final Activity mContext;

	private static final String TAG = "XnPicturePicker";

	public XnPicturePicker(Activity context) {
		mContext = context;
		// Registration happens once per instance, so every XnPicturePicker created adds another
		// listener.
		Cocos2dxHelper.addOnActivityResultListener(new ActivityResultListener());
	}

	public void startPickerActivity() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		mContext.startActivityForResult(intent, PICK_PICTURE);
	}

	/**
	 * Requests a square crop (aspect 1:1) scaled to outPutX by outPutX pixels, written back over
	 * the same uri via EXTRA_OUTPUT and also asked for inline through "return-data"; its result
	 * arrives under CUT_OK.
	 */
	public void clipPhoto(Uri uri, int outPutX) {
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outPutX);// 输出图片大小
		intent.putExtra("outputY", outPutX);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		mContext.startActivityForResult(intent, CUT_OK);
	}

	/**
	 * Tries document URIs first (API 19+), then plain content URIs, then file URIs; null input and
	 * any unresolved case give "" rather than null.
	 */
	public String getImageAbsolutePath(Uri uri) {
		if (uri == null) {
			return "";
		}

		String filePath = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& DocumentsContract.isDocumentUri(mContext, uri)) {
			if (isExternalStorageDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				// A document id such as "primary:DCIM/a.jpg" splits into the volume "primary" and
				// the relative path; other volumes leave filePath null.
				final String[] split = docId.split(":");
				final String type = split[0];
				if ("primary".equalsIgnoreCase(type)) {
					// Null when external storage is not mounted, which leaves the path unresolved.
					final String sdRoot = XnUtils.getExternalStorageDirectory();
					if (sdRoot != null) {
						filePath = sdRoot + "/" + split[1];
					}
				}
			} else if (isDownloadsDocument(uri)) {
				final String id = DocumentsContract.getDocumentId(uri);
				// The downloads document id is appended as a numeric row id; an id with a text
				// prefix, as newer systems give, stays unresolved.
				if (id.matches("\\d+")) {
					final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
					filePath = getDataColumn(contentUri, null, null);
				}
			} else if (isMediaDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				// A media id such as "image:42" becomes a query on the images table with _id=42;
				// non-image types are not resolved.
				final String[] split = docId.split(":");
				final String type = split[0];
				Uri contentUri = null;
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					final String selection = "_id=?";
					final String[] selectionArgs = new String[] {
						split[1]
					};
					filePath = getDataColumn(contentUri, selection, selectionArgs);
				}
			}
		} else if (uri.getScheme().equalsIgnoreCase("content")) {

			if (isGooglePhotosUri(uri)) {
				// For this authority the last path segment is taken as the path itself, with no
				// provider query.
				filePath = uri.getLastPathSegment();
			} else {
				filePath = getDataColumn(uri, null, null);
			}

		} else if (uri.getScheme().equalsIgnoreCase("file")) {
			filePath = uri.getPath();
		}

		if (filePath == null) {
			return "";
		}
		return filePath;
	}
	
	/**
	 * Queries only the "_data" column and returns its value from the first row, or null for a null
	 * uri, a null cursor or an empty result; getColumnIndexOrThrow throws if the provider lacks
	 * the column.
	 */
	private String getDataColumn(Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		final String column = "_data";
		final String[] projection = {column};

		if (uri == null) {
			return null;
		}
		
		try {
			cursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndexOrThrow(column);
				return cursor.getString(columnIndex);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	
	private static boolean isExternalStorageDocument(Uri uri) {
		return uri.getAuthority().equals("com.android.externalstorage.documents");
	}

	private static boolean isDownloadsDocument(Uri uri) {
		return uri.getAuthority().equals("com.android.providers.downloads.documents");
	}

	private static boolean isMediaDocument(Uri uri) {
		return uri.getAuthority().equals("com.android.providers.media.documents");
	}
	
	private static boolean isGooglePhotosUri(Uri uri) {
        return uri.getAuthority().equals("com.google.android.apps.photos.content");
    }


	/**
	 * Reports each pick outcome as a status code plus path: 1 with "" on cancel, 2 with "" on
	 * failure, 0 with a path on success.
	 */
	public class ActivityResultListener implements PreferenceManager.OnActivityResultListener {
		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			switch (requestCode) {
			case PICK_PICTURE: {
				if (resultCode == Activity.RESULT_CANCELED) {
					Log.d(TAG, "User canceled.");
					XnNative.nativeSetPicture(1, "");
				} else {
					if (resultCode == Activity.RESULT_OK && data != null) {
						Uri uri = data.getData();
						final String filePath = getImageAbsolutePath(uri);
						// A path that could not be resolved is reported as a failure.
						if (filePath == null || filePath.equals("")) {
							// error message
							XnNative.nativeSetPicture(2, "");
							return true;
						}

						byte[] picData = XnUtils.compressPictureSize(filePath);
						// Compression returns null if XnUtils.init was not called or the image
						// cannot be decoded; the original path is then sent unchanged.
						if (picData == null) {
							XnNative.nativeSetPicture(0, filePath);
							return true;
						}

						String rootPath = XnUtils.getExternalStorageDirectory();
						if (rootPath == null) {
							// Falls back to the Cocos2dx writable path when external storage is
							// unmounted.
							rootPath = Cocos2dxHelper.getCocos2dxWritablePath();
						}
						if (XnUtils.writeFile(rootPath, TEMP_FILE_NAME, picData)) {
							String tempFilePath = rootPath + File.separator + TEMP_FILE_NAME;
							XnNative.nativeSetPicture(0, tempFilePath);
						} else {
							// If the temp copy cannot be written, the uncompressed original path
							// is used instead.
							XnNative.nativeSetPicture(0, filePath);
						}
					} else {
						Log.e(TAG, "Failed to choose picture.");
						XnNative.nativeSetPicture(2, "");
					}
				}

				// Returning true marks the PICK_PICTURE result as consumed, whatever its outcome.
				return true;
			}
			}

			return false;
		}
	}
}
