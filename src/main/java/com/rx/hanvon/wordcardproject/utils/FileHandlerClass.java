/*
 * Holds the app's storage directory path in a static field set by init, reads a whole file into a
 * byte array, and writes a file from a list of hex chunks. PhotoUtils builds camera file paths
 * from fileDirPath, so init must run first.
 */
package com.rx.hanvon.wordcardproject.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 录音等文件的读写
 */
public class FileHandlerClass {

    /**
     * 应用的文件目录，以 "/" 结尾，由 init 设置并创建
     */
    public static String fileDirPath;

    /**
     * 录音、拍照等文件的目录（BaseActivity 的 onCreate 会调用）
     */
    public static void init(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        fileDirPath = dir.getAbsolutePath() + "/";
    }

    /**
     * @return 文件内容，读取失败时为空数组
     */
    public static byte[] readFile(File file) {
        // Sized from file.length(); a missing file gives 0 here, then fails to open and yields an
        // empty array.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                // If the file is shorter than expected, the loop stops at end of stream and the
                // unread tail stays zero.
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            Log.i("FileHandlerClass", "读取失败：" + file, e);
            return new byte[0];
        }
        return bytes;
    }

    /**
     * 把十六进制的分段按顺序写成一个文件 dir/fileName
     */
    public static void saveSoundFile(List<String> hexList, String dir, String fileName) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            for (String hex : hexList) {
                // Chunks are decoded and written in list order, so the file is their
                // concatenation.
                out.write(MyByteUtils.hexToByteArray(hex));
            }
        } catch (IOException e) {
            Log.i("FileHandlerClass", "保存失败：" + dir + fileName, e);
        }
    }
}
