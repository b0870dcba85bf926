/*
 * Saves and loads PNG bitmaps by file name inside the cover folder that FileUtil.getBitmapCache
 * creates on demand. getBitmap returns null when the file is missing or cannot be decoded, so
 * callers should treat null as a cache miss.
 */
package com.nordarel.smart.city.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    public static void saveBitmap(Bitmap bitmap, String bookName) throws IOException {
        File bookFile = new File(FileUtil.getBitmapCache(), bookName);
        if (!bookFile.exists())
            bookFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(bookFile);
        // PNG is lossless, so the quality value 50 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
        fos.close();
    }

    public static Bitmap getBitmap(String bookName) {
        String bookFileName = FileUtil.getBitmapCache().getAbsolutePath() + File.separator + bookName;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(bookFileName);
        } catch (Exception e) {
        }
        return bitmap;
    }
}
