/*
 * Starts the camera to capture a photo into a new file under FileHandlerClass.fileDirPath, and
 * keeps that file's content URI in a static field so the result handler can read it.
 */
package com.rx.hanvon.wordcardproject.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 拍照和图片路径
 */
public class PhotoUtils {

    private static final String AUTHORITY = "com.rx.hanvon.wordcardproject.fileprovider";

    /**
     * 最近一次拍照要保存到的图片
     */
    public static Uri imageUriFromCamera;

    /**
     * 打开相机拍照，结果回到 activity 的 onActivityResult（requestCode 5001）
     */
    public static void openCameraImage(Activity activity) {
        // The timestamp in the name gives each capture its own file; fileDirPath must already be
        // set by FileHandlerClass.init.
        File file = new File(FileHandlerClass.fileDirPath, "IMG_" + System.currentTimeMillis() + ".jpg");
        // getUriForFile needs a FileProvider registered under AUTHORITY whose configured paths
        // cover this directory.
        imageUriFromCamera = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
        // Lets the camera app write the photo through this URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 5001);
    }

    /**
     * @return uri（file://）对应的文件路径
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        return uri.getPath();
    }
}
