/*
 * Checks that the app's generated R ids resolve against the packaged resources under Robolectric:
 * the launcher mipmap id maps back to its entry name and decodes to a bitmap.
 */
package com.ds.voicechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void appResourcesResolveThroughTheLinkedApk() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("ic_launcher", res.getResourceEntryName(R.mipmap.ic_launcher));
        // decodeResource returns null when the resource cannot be decoded, so this proves the
        // image data itself is present, not only its id.
        assertNotNull(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher));
    }
}
