package com.rx.hanvon.wordcardproject.utils;

import android.app.Activity;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * 图片裁剪: starts the crop screen for a picture from the camera or the gallery. The result comes
 * back to the activity's onActivityResult as UCrop.REQUEST_CROP, the cropped JPEG at UCrop.getOutput(data).
 * No aspect ratio is set: the same crop serves the avatar and the photo of words, whose text must not
 * be cut off.
 */
public class YUtils {

    private static YUtils mInstance;

    public static YUtils getInstance() {
        if (mInstance == null) {
            mInstance = new YUtils();
        }
        return mInstance;
    }

    public void initUCrop(Activity activity, Uri uri) {
        // Each crop gets its own file in the cache directory, named by time stamp.
        File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        // withMaxResultSize scales down larger crops so that neither side exceeds 1080 pixels.
        UCrop.of(uri, Uri.fromFile(file))
                .withMaxResultSize(1080, 1080)
                .start(activity);
    }
}
