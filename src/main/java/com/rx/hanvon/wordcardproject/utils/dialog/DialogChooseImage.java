/*
 * Bottom-anchored dialog with three choices. The camera and gallery choices each launch an
 * activity for result on the passed Activity and then close the dialog, so the caller's
 * onActivityResult must handle the returned image.
 */
package com.rx.hanvon.wordcardproject.utils.dialog;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.utils.PhotoUtils;

/**
 * 选择图片：拍照（结果 5001，图片在 PhotoUtils.imageUriFromCamera）、从相册选择（结果 5002，图片在 data.getData()）
 */
public class DialogChooseImage extends RDialog {

    public DialogChooseImage(final Activity activity) {
        super(activity);
        // Inflated without a parent; setContentView attaches it afterwards.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_image, null);
        view.findViewById(R.id.tv_choose_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This also stores the target URI in PhotoUtils.imageUriFromCamera for the result
                // handler.
                PhotoUtils.openCameraImage(activity);
                dismiss();
            }
        });
        view.findViewById(R.id.tv_choose_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                // Picks from images in shared external storage.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, 5002);
                dismiss();
            }
        });
        view.findViewById(R.id.tv_choose_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        // Changes the live window attributes, so the new gravity applies when the dialog is shown.
        getLayoutParams().gravity = Gravity.BOTTOM;
    }
}
