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
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class TakeButtonImageTest extends AppTest {
    @Test
    public void pictureOfTheOpenWorkIsSentAndThenRemoved() throws Exception {
        activateAndDownload("HQ");
        WorkGroupAll screen = open(WorkGroupAll.class, login());
        shadowOf(Looper.getMainLooper()).idle();
        click(screen, R.id.Picture);
        assertEquals("Please set the start time first.", text(screen, R.id.textmessage));
        assertNull(nextStarted(screen));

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
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(camera.isFinishing());
        assertFalse(shadowOf(camera).getResultCode() == Activity.RESULT_OK);

        String path = local("SELECT ImagePictureA FROM tblWorkTracking WHERE TypeKey = ?", start).get(0);
        File image = new File(path);
        try {
            assertTrue(path, path.startsWith("/mnt/sdcard/DCIM/Camera/") && path.endsWith(".jpg") && image.exists());
            scan(screen, R.id.EndTime, "1002201");
            click(screen, R.id.SendTimestamps);
            assertEquals(Arrays.asList("ffd8"), service("SELECT LEFT(RAWTOHEX(ImageData), 4) FROM tblImage WHERE FileName = ?",
                    "_" + start + "_" + image.getName()));
            assertFalse(image.exists());
        } finally {
            image.delete();
        }
    }
}
