/*
 * Drives the photo path for adding words to one of my books, end to end. A book is created first
 * and picked on MyWordBookSelectActivity. The test then acts as the camera by writing a drawn JPEG
 * to the URI the app asked for, and confirms the uCrop screen. The recognised text goes through
 * ImportWordActivity and ImportWordListActivity, and the book's row on my books must then count
 * both words. The helpers shared with MyWordActivityTest and MyWordContentActivityTest open each
 * screen with the intent the app itself started.
 */
package com.rx.hanvon.wordcardproject.activity;

import static com.rx.hanvon.wordcardproject.AppTestSupport.tap;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.createBook;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.open;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.row;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.started;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.text;
import static com.rx.hanvon.wordcardproject.activity.MyWordContentActivityTest.browseMyBooks;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;

/** Words from a photo: camera, crop, the server's text recognition, the import list, saved in my book. */
@RunWith(WordCardTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWordBookSelectActivityTest {

    @Test
    public void wordsFromAPhotoOfPrintedWords() throws Exception {
        MainActivity main = AppTestSupport.startSignedIn("13800022001");
        // Both permissions are granted before the flow starts, so a permission request never
        // stands between the book tap and the camera intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES);
        ActivityController<MyWordActivity> books = browseMyBooks(main);
        createBook(books.get(), "Fruit");
        tap(books.get().findViewById(R.id.iv_photo_create));
        Intent selectIntent = started(MyWordBookSelectActivity.class);
        // The photo button's intent is checked for type "2" and then reused as is, so the picker
        // opens exactly as the app asked.
        assertEquals("2", selectIntent.getStringExtra("type"));
        MyWordBookSelectActivity select = open(MyWordBookSelectActivity.class, selectIntent);
        // Picking the book is what fires the camera intent, so the next started intent is read
        // straight away instead of waiting for a screen.
        tap(row(select.findViewById(R.id.recycle), "Fruit"));

        // the camera: a photo of two printed words, written where the app asked
        Intent camera = AppTestSupport.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Black text of size 120 on white, with baselines at y 160 and 340, leaves 180 px between
        // the lines, so "apple" and "banana" sit on separate, non-overlapping lines of the 900 by
        // 420 image.
        Bitmap photo = Bitmap.createBitmap(900, 420, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.WHITE);
        Paint ink = new Paint(Paint.ANTI_ALIAS_FLAG);
        ink.setColor(Color.BLACK);
        ink.setTextSize(120);
        canvas.drawText("apple", 60, 160, ink);
        canvas.drawText("banana", 60, 340, ink);
        // The photo goes into the EXTRA_OUTPUT URI the app supplied, because the app reads the
        // picture from there and not from the camera's result intent.
        try (OutputStream out = select.getContentResolver().openOutputStream(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // A null data intent is returned, as a camera does when it has written to the requested
        // output.
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = started(UCropActivity.class);
        UCropActivity cropper = open(UCropActivity.class, crop);
        // The crop screen's confirm button is found by its label "完成", since the test looks it up
        // through the decor view instead of by an id.
        button(cropper.getWindow().getDecorView(), "完成").performClick();
        // The crop result is delivered to the book picker, which started the crop, and that leads
        // on to the import screen.
        shadowOf(select).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        ImportWordActivity recognised = open(ImportWordActivity.class);
        assertEquals("拍照识别", text(recognised.getWindow().getDecorView(), R.id.tv_import_type));
        // Each recognised word is followed by a newline, so two words give "apple\nbanana\n", the
        // same one-per-line form typed words use.
        assertEquals("apple\nbanana\n", text(recognised.getWindow().getDecorView(), R.id.et_word));
        tap(recognised.findViewById(R.id.tv_sure));
        ImportWordListActivity list = open(ImportWordListActivity.class);
        // Waiting for the "banana" row makes sure the import list holds the parsed words before
        // they are saved.
        row(list.findViewById(R.id.recycle), "banana");
        tap(list.findViewById(R.id.tv_save));
        AppTestSupport.idleUntil(list::isFinishing);
        // Pausing and resuming my books makes it reload its list, which is the only way the new
        // word count reaches the row.
        books.pause().resume();
        AppTestSupport.idleUntil(() -> "共2词".equals(text(row(books.get().findViewById(R.id.recycle), "Fruit"), R.id.tv_word_num)));
    }

    /**
     * Searches the view tree depth first for the first Button whose text equals the label and
     * returns null if there is none. contentEquals compares against the CharSequence from getText,
     * so styled text matches too. For example, a decor view holding a toolbar whose Button reads
     * "完成" returns that Button once the recursion reaches the toolbar's children.
     */
    private static Button button(View view, String label) {
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
