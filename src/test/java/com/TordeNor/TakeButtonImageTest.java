/*
 * Follows a photo from the work screen to the service. The Picture button opens TakeButtonImage
 * only once work has started, and the camera result is answered with a small red bitmap. The saved
 * path is looked up through the record whose TypeKey is the start time. Sending timestamps must
 * upload the image and delete the file, unless the upload fails.
 */
package com.TordeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class TakeButtonImageTest extends AppTest {
    WorkGroupAll screen;

    @Before
    public void logIntoHQ() {
        screen = workAt("HQ");
    }

    /** Starts work, takes a picture of it as the camera app would; returns its file. */
    File startAndTakeAPicture() {
        // Picture is refused before a start scan, so work is started first.
        scan(screen, R.id.StartTime, "1002201");
        String start = text(screen, R.id.textStartTime);
        click(screen, R.id.Picture);
        Intent picture = nextStarted(screen);
        assertEquals(TakeButtonImage.class.getName(), picture.getComponent().getClassName());

        TakeButtonImage camera = open(TakeButtonImage.class, picture);
        Intent capture = nextStarted(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Answers the capture as the camera app does, with the bitmap in the "data" extra.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(camera.isFinishing());
        assertFalse(shadowOf(camera).getResultCode() == Activity.RESULT_OK);

        // The record's TypeKey equals the start time shown, and a first picture lands in slot A.
        String path = local("SELECT ImagePictureA FROM tblWorkTracking WHERE TypeKey = ?", start).get(0);
        assertTrue(path, path.startsWith("/mnt/sdcard/DCIM/Camera/") && path.endsWith(".jpg"));
        return new File(path);
    }

    @Test
    public void pictureOfTheOpenWorkIsSentAndThenRemoved() throws Exception {
        click(screen, R.id.Picture);
        assertEquals("Please set the start time first.", text(screen, R.id.textmessage));
        assertNull(nextStarted(screen));

        File image = startAndTakeAPicture();
        String start = text(screen, R.id.textStartTime);
        try {
            assertTrue(image.exists());
            scan(screen, R.id.EndTime, "1002201");
            click(screen, R.id.SendTimestamps);
            // ffd8 is the JPEG start-of-image marker, so the service holds the compressed picture
            // under the start time and the file's name.
            assertEquals(Arrays.asList("ffd8"), service("SELECT LEFT(RAWTOHEX(ImageData), 4) FROM tblImage WHERE FileName = ?",
                    "_" + start + "_" + image.getName()));
            assertFalse(image.exists());
        } finally {
            // Deletes the file even when an assertion fails, since it lives outside the data
            // folder the base class clears.
            image.delete();
        }
    }

    @Test
    public void aPictureWhoseUploadFailsStaysOnThePhone() throws Exception {
        File image = startAndTakeAPicture();
        try {
            scan(screen, R.id.EndTime, "1002201");
            // Renamed after the end scan so only the upload fails, and renamed back in finally.
            serviceExecute("ALTER TABLE tblImage RENAME TO tblImageGone");
            try {
                click(screen, R.id.SendTimestamps);
            } finally {
                serviceExecute("ALTER TABLE tblImageGone RENAME TO tblImage");
            }
            assertTrue(image.exists());
        } finally {
            image.delete();
        }
    }
}
