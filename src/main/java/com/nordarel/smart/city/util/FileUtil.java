/*
 * Manages a cache root on external storage, falling back to the device data directory when
 * external storage is not mounted, and keeps strings, chapter files and cover images beneath it.
 * Most helpers rebuild their paths from getCacheFile on every call, so reads and writes resolve
 * against whichever root is current at that moment. Chapters live in one folder per book id, with
 * one file per chapter id, and the bookmark and chapterList files share that folder. JsonCache
 * uses saveStringByKey and getStringByKey as its disk layer, and I/O errors in the readers and
 * writers are printed rather than thrown.
 */
package com.nordarel.smart.city.util;

import android.content.Context;
import android.os.Environment;

import com.nordarel.smart.city.constants.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class FileUtil {


    /**
     * The external folder is created on demand, but the data-directory fallback is returned as it
     * is, with no subfolder.
     */
    public static File getCacheFile() {
        File bookFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            bookFile = new File(Environment.getExternalStorageDirectory(), Constants.CACHE);
            if (!bookFile.exists()) {
                bookFile.mkdirs();
            }
        } else {
            bookFile = Environment.getDataDirectory();
        }
        return bookFile;
    }

    /**
     * Cover images go in a subfolder of the cache root, which is created if it is absent.
     */
    public static File getBitmapCache() {
        File bookFile = new File(getCacheFile(), Constants.COVER_CACHE);
        if (!bookFile.exists()) {
            bookFile.mkdirs();
        }
        return bookFile;
    }

    /**
     * The buffer is sized from available() and filled by a single read. The bytes are decoded as
     * UTF-8 and written to a private app file named dirName, replacing any earlier content. The
     * input stream is closed only when every step succeeds.
     */
    public static void writeFile(Context context, InputStream inputStream, String dirName) {
        try {
            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            String res = EncodingUtils.getString(buffer, "UTF-8");
            FileOutputStream out = context.openFileOutput(dirName, Context.MODE_PRIVATE);
            out.write(res.getBytes());
            out.flush();
            out.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list, never null, when the book folder is missing or cannot be listed. Any
     * bookmark or chapterList file in the folder appears in the list alongside the chapter ids.
     */
    public static List<String> getLocalChapterName(String bookId) {
        List<String> list = new ArrayList<String>();
        File bookFile = new File(getCacheFile(), bookId);
        File[] files = bookFile.listFiles();
        if (files == null) {
            return list;
        }
        for (File file : files) {
            list.add(file.getName());
        }
        return list;
    }

    /**
     * FileWriter truncates an existing file, so this overwrites the chapter. mkdir creates only
     * the book folder, which works because getCacheFile has already created or chosen the root.
     */
    public static void storeChapter(String bookId, String chapterId, String data) {
        try {
            File folder = new File(getCacheFile() + File.separator + bookId);
            if (!folder.exists())
                folder.mkdir();
            File chapterFile = new File(folder, chapterId);
            if (!chapterFile.exists()) {
                chapterFile.createNewFile();
            }
            FileWriter fg = new FileWriter(chapterFile);
            fg.write(data);
            fg.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * A zero-length file, such as one created before a write failed, counts as not loaded.
     */
    public static boolean isLoadChapter(String bookId, String id) {
        File file = new File(getCacheFile(), bookId);
        File chaptFile = new File(file, id);
        if (chaptFile.exists() && chaptFile.length() > 0) {
            return true;
        } else
            return false;
    }

    /**
     * Builds the absolute path without checking that the file exists; call isLoadChapter first if
     * the file must be present.
     */
    public static String findChapter(String bookId, String id) {
        File file = new File(getCacheFile(), bookId);
        File chaptFile = new File(file, id);
        return chaptFile.getAbsolutePath();
    }

    /**
     * Builds the path only; this does not create the file.
     */
    public static File getBookmarkList(String bookId) {
        File file = new File(getCacheFile(), bookId);
        return new File(file, "bookmark");
    }

    /**
     * Builds the path only; this does not create the file or the book folder.
     */
    public static File getChapterList(String bookId) {
        File file = new File(getCacheFile(), bookId);
        return new File(file, "chapterList");
    }

    /**
     * Recursively removes whatever getCacheFile currently returns, including cover images and the
     * JSON files JsonCache wrote.
     */
    public static void deleteCacheFile() {
        File file = getCacheFile();
        deleteFile(file);
    }


    /**
     * Writes jsonStr to a file named key directly under the cache root and replaces any earlier
     * content.
     */
    public static void saveStringByKey(String key, String jsonStr) {
        try {
            File file = new File(getCacheFile(), key);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fr = new FileWriter(file);
            fr.write(jsonStr);
            fr.flush();
            fr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no file exists for the key or when it cannot be opened.
     */
    public static String getStringByKey(String key) {
        String jsonStr = null;
        File file = new File(getCacheFile(), key);
        if (file != null && file.exists()) {
            try {
                jsonStr = readContent(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return jsonStr;
    }

    /**
     * Line breaks are dropped as lines are joined, so a file holding "a", a newline, then "b"
     * comes back as "ab". On a read error the method returns what it has read so far, which may be
     * an empty string.
     */
    public static String readContent(InputStream in) {
        String strContent = "";
        String strLine;
        try {
            InputStreamReader read = new InputStreamReader(in, "utf-8");
            BufferedReader br = new BufferedReader(read);
            while ((strLine = br.readLine()) != null) {
                strContent += strLine;
            }
            br.close();
            read.close();
        } catch (IOException e) {
            String strErrMsg = e.getMessage();
            System.out.println("Read file  failed! Error message:" + strErrMsg);
        }
        return strContent;
    }

    /**
     * Deletes depth-first: the children go before their folder, because File.delete fails on a
     * non-empty directory.
     */
    public static void deleteFile(File file) {
        if (file.exists()) {// 判断文件是否存在
            if (file.isFile()) {// 判断是否是文件
                file.delete();// 删除文件
            } else if (file.isDirectory()) {// 否则如果它是一个目录
                File[] files = file.listFiles();// 声明目录下所有的文件 files[];
                for (int i = 0; files != null && i < files.length; i++) {// 遍历目录下所有的文件
                    deleteFile(files[i]);// 把每个文件用这个方法进行迭代
                }
            }
            file.delete();// 删除文件夹
        }
    }
}
