/*
 * Drives the photo source sheet that selectPicture opens on a WeexActivity, clicking its camera,
 * album and cancel buttons in turn. choose opens the sheet, clicks one button and checks that the
 * sheet has closed. The test then reads the activity started for a result, or the cancel flag.
 */
package com.cyvilor.weex.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.DialogFragment;

import com.cyvilor.weex.R;
import com.cyvilor.weex.view.WeexActivity;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SelectPictureTest {
    /**
     * A one-element array lets the cancel lambda set the flag. It persists across choose calls, so
     * it shows whether any click so far has cancelled.
     */
    private final boolean[] cancelled = {false};

    private void choose(WeexActivity host, int button) {
        ActivityExtKt.selectPicture(host, false, ActivityExtKt.REQUEST_ALBUM, true, () -> {
            cancelled[0] = true;
            return Unit.INSTANCE;
        });
        // The sheet is added through a fragment transaction, so the looper has to run before the
        // sheet can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("ChoosePhotoDialog");
        sheet.requireView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentByTag("ChoosePhotoDialog"));
    }

    @Test
    public void selectPictureDialogStartsCameraOrAlbumOrCancels() {
        // Camera and storage are granted before the page is built, and the assertions expect each
        // choice to start its intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WeexActivity host = Robolectric.buildActivity(WeexActivity.class).setup().get();
        choose(host, R.id.tvTakeByCamera);
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera capture reuses the request code passed to selectPicture, which here is the
        // album code.
        assertEquals(ActivityExtKt.REQUEST_ALBUM, camera.requestCode);
        choose(host, R.id.tvTakeByAlbum);
        ShadowActivity.IntentForResult album = shadowOf(host).getNextStartedActivityForResult();
        // The album choice starts an intent that wraps the GET_CONTENT request in its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        assertEquals(ActivityExtKt.REQUEST_ALBUM, album.requestCode);
        // Neither the camera nor the album choice counts as cancelling; only the cancel button
        // runs the callback.
        assertFalse(cancelled[0]);
        choose(host, R.id.tvCancel);
        assertTrue(cancelled[0]);
    }
}
