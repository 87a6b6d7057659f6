/*
 * Tests the bridge that lets a Lua caller open the picture picker, the camera, a full-screen
 * gallery and a save to the media store, with each answer sent to a numbered listener. Each test
 * calls a PictureSelector entry with a listener id and idles the main looper so the host activity
 * can start the picker. The test then acts as the picker: it calls the library's static result or
 * cancel listener, or feeds a camera result back to the host. Last, it reads what reached that
 * listener id.
 */
package com.ds.voicechat.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ds.voicechat.R;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import com.ds.voicechat.MainHost;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorTest extends MainHost {

    @Before
    public void host() {
        // The picker ignores a second open within 800 ms, as a double tap; each test is a new tap.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
    }

    /**
     * Writes a small fixed payload into the app cache under the given name and returns the file,
     * so picked paths point at a real file whose length can be compared later.
     */
    private File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3});
        }
        return file;
    }

    /**
     * Advances the main looper's clock by waitMillis, running posted and delayed work, before it
     * reads what the listener got; tests wait 600 ms for an answer and 1000 ms to show that none
     * came.
     */
    private static List<String> lua(int listener, long waitMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMillis));
        return Cocos2dxLuaJavaBridge.valuesFor(listener);
    }

    /** The gallery (the picker's activity) finishes with what the library gives for these files. */
    private static void pick(File... files) {
        // Each LocalMedia carries only its path, and the answer is expected to echo that path.
        List<LocalMedia> result = new ArrayList<>();
        for (File file : files) {
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            result.add(media);
        }
        // The listener sits in a static field of PictureSelectionConfig that opening the picker
        // sets, so pick only works after the open call and its idle.
        PictureSelectionConfig.listener.onResult(result);
    }

    @Test
    public void singlePickAnswersThePicture() throws Exception {
        File file = picture("one.jpg");
        PictureSelector.singlePicture(1);
        // Lets the posted launch of the picker run before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(main.get()).getNextStartedActivity() != null);
        pick(file);
        // The answer is a JSON object whose "data" array has one entry per picked file; the same
        // path appears as both thumUrl and localUrl.
        JSONObject item = new JSONObject(lua(1, 600).get(0)).getJSONArray("data").getJSONObject(0);
        assertEquals(file.getPath(), item.getString("thumUrl"));
        assertEquals(file.getPath(), item.getString("localUrl"));
    }

    @Test
    public void cancelledPickNeverAnswers() {
        PictureSelector.singlePicture(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel goes through the same static listener; a full second of looper time then passes,
        // and listener 2 must have received nothing.
        PictureSelectionConfig.listener.onCancel();
        assertTrue(lua(2, 1000).isEmpty());
    }

    @Test
    public void cameraResultComesBackThroughTheHost() throws Exception {
        File file = picture("camera.jpg");
        PictureSelector.takePicture(3);
        shadowOf(Looper.getMainLooper()).idle();
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        // The host can start several activities for result, so the loop skips entries until it
        // reaches the one with request code 909; the result is returned against that one.
        ShadowActivity.IntentForResult camera;
        do {
            camera = shadowOf(main.get()).getNextStartedActivityForResult();
        } while (camera.requestCode != 909);
        // putIntentResult packs the media list into an Intent the way the library returns it, and
        // receiveResult hands it to the host with RESULT_OK, from where it has to reach listener
        // 3.
        shadowOf(main.get()).receiveResult(camera.intent, Activity.RESULT_OK,
                com.luck.picture.lib.PictureSelector.putIntentResult(new ArrayList<>(List.of(media))));
        JSONObject item = new JSONObject(lua(3, 600).get(0)).getJSONArray("data").getJSONObject(0);
        assertEquals(file.getPath(), item.getString("localUrl"));
    }

    @Test
    public void galleryOpensAndClosesByATap() throws Exception {
        // The paths go in as a JSON array string of two files.
        String paths = "[\"" + picture("a.jpg").getPath() + "\",\"" + picture("b.jpg").getPath() + "\"]";
        PictureSelector.openImageGallery(1, paths, 0);
        // 200 ms of looper time lets the gallery be added to the pic_fragment container and laid
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View container = main.get().findViewById(R.id.pic_fragment);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The preview is the container's first child; inside it the pager comes first and the
        // position counter second.
        ViewGroup preview = (ViewGroup) ((ViewGroup) container).getChildAt(0);
        ViewPager pager = (ViewPager) preview.getChildAt(0);
        assertEquals("2/2", ((TextView) preview.getChildAt(1)).getText().toString());
        // A tap on the last page the pager has attached closes the gallery, so the container
        // becomes GONE.
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, container.getVisibility());
    }

    /** The device's media store, as far as saving a picture goes. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Backing files in insertion order; the id in a row's Uri is its index in this list.
         */
        final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Each file is named media-<index>-<display name>, so two saves with the same name get
            // separate files; the first save of keep.jpg becomes media-0-keep.jpg and returns the
            // Uri with /0 appended.
            files.add(new File(getContext().getCacheDir(), "media-" + files.size() + "-" + values.getAsString("_display_name")));
            return Uri.withAppendedPath(uri, String.valueOf(files.size() - 1));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The last path segment is the index that insert returned, so only Uris made by insert
            // can be opened.
            File file = files.get(Integer.parseInt(uri.getLastPathSegment()));
            // Opened read-write and created if absent, so the saver's bytes land in the backing
            // file.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // An empty cursor with only a _data column, so every query finds no rows.
            return new MatrixCursor(new String[]{"_data"});
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void savedLocalPictureLandsInTheMediaStore() throws Exception {
        // Registers the provider under the "media" authority used by MediaStore Uris, so
        // saveImage's insert and write reach it.
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        File file = picture("keep.jpg");
        // The assertions follow with no looper idle, so the test expects the copy to be done when
        // the call returns.
        PictureSelector.saveImage(file.getPath());
        assertEquals(1, store.files.size());
        assertTrue(store.files.get(0).getName().endsWith("keep.jpg"));
        // Equal lengths show the whole payload was copied, not just that a row was created.
        assertEquals(file.length(), store.files.get(0).length());
    }
}
