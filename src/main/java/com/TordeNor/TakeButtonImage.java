/*
 * Captures one photo for the open work and records where it went. onCreate starts the camera app
 * at once; onActivityResult saves the bitmap only on a successful capture and always finishes.
 * SaveImage picks a free slot from the first tblUserInfo row before writing anything, so no file
 * is made when no slot is free.
 */
package com.TordeNor;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a picture of the open work with the phone's camera app, saves it as a .jpg under /mnt/sdcard/DCIM/Camera/
 * and writes its path into the first empty ImagePicture slot of tblUserInfo and of the tblWorkTracking record whose
 * TypeKey is tblUserInfo.PWScheduleKey. It finishes without RESULT_OK: WorkGroupAll reads that as a scan.
 */
public class TakeButtonImage extends AppCompatActivity {
    static final String TAG = "BRActivity";
    private static final int CAMERA = 1;
    String path = "/data/data/com.TordeNor/databases" + File.separator + "WKTracking.db";
    String imageFolder = "/mnt/sdcard/DCIM/Camera/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an output Uri the camera app returns only a small bitmap in the "data" extra,
        // which is what onActivityResult reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            SaveImage((Bitmap) data.getExtras().get("data"));
        }
        finish();
    }

    protected void SaveImage(Bitmap bmp) {
        SQLiteDatabase myDB = openOrCreateDatabase(path, MODE_PRIVATE, null);
        try {
            Cursor c = myDB.rawQuery(" SELECT PWScheduleKey, ImagePictureA, ImagePictureB, ImagePictureC FROM tblUserInfo ", null);
            String vPWScheduleKey = null;
            String vSlot = null;
            if (c.moveToFirst()) {
                vPWScheduleKey = c.getString(0);
                // Tries A, then B, then C and stops at the first empty one: with A set and B null
                // the slot is ImagePictureB.
                for (int i = 1; i <= 3 && vSlot == null; i++) {
                    if (c.isNull(i) || c.getString(i).length() == 0) {
                        vSlot = c.getColumnName(i);
                    }
                }
            }
            c.close();
            // All three slots filled, no tblUserInfo row, or no bitmap: nothing is saved, and
            // finally still closes the database.
            if (vSlot == null || bmp == null) {
                return;
            }
            new File(imageFolder).mkdirs();
            String vImage = imageFolder + "IMG_" + System.currentTimeMillis() + ".jpg";
            FileOutputStream out = new FileOutputStream(vImage);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            myDB.execSQL(" UPDATE tblUserInfo SET " + vSlot + " = ? ", new Object[] { vImage });
            // Matches the work record by the key read earlier; a null key matches no row.
            myDB.execSQL(" UPDATE tblWorkTracking SET " + vSlot + " = ? WHERE TypeKey = ? ", new Object[] { vImage, vPWScheduleKey });
        } catch (Exception e) {
            // Failures are only logged; a file written before a failing update stays on disk.
            Log.v(TAG, " SaveImage Exception e " + e.toString());
        } finally {
            myDB.close();
        }
    }
}
