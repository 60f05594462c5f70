/*
 * Tests typing words into one of my books through ImportWordActivity, reviewing them on
 * ImportWordListActivity and saving them, reusing navigation helpers from MyWordActivityTest and
 * MyWordContentActivityTest. There are two entry points: the book list's create icon, followed by
 * the book picker, and a book's own content screen. typeMore and addFromBook both pick typing from
 * the same add dialog. typeMore returns the typing request so the test can deliver its result to
 * the import list itself, while addFromBook saves and waits for the list to close.
 */
package com.rx.hanvon.wordcardproject.activity;

import static com.rx.hanvon.wordcardproject.AppTestSupport.tap;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.backTo;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.createBook;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.open;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.row;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.started;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.text;
import static com.rx.hanvon.wordcardproject.activity.MyWordContentActivityTest.browseMyBooks;
import static com.rx.hanvon.wordcardproject.activity.MyWordContentActivityTest.openBook;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Words typed into one of my books, reviewed on the import list and saved. */
@RunWith(WordCardTestRunner.class)
public class ImportWordListActivityTest {

    @Test
    public void typedWordsReviewedAndSavedWithoutTheRemovedOne() {
        ActivityController<MyWordActivity> books = browseMyBooks(AppTestSupport.startSignedIn("13800021001"));
        createBook(books.get(), "Fruit");
        tap(books.get().findViewById(R.id.iv_edit_create));
        Intent select = started(MyWordBookSelectActivity.class);
        // The book list opens the picker with type "1".
        assertEquals("1", select.getStringExtra("type"));
        tap(row(open(MyWordBookSelectActivity.class, select).findViewById(R.id.recycle), "Fruit"));
        ImportWordActivity typing = open(ImportWordActivity.class);
        assertEquals("手动输入", text(typing.getWindow().getDecorView(), R.id.tv_import_type));
        ((EditText) typing.findViewById(R.id.et_word)).setText("apple\nbanana，cherry");
        tap(typing.findViewById(R.id.tv_sure));

        ImportWordListActivity list = open(ImportWordListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycle);
        tap(row(rows, "banana").findViewById(R.id.iv_word_del));
        // Removing banana leaves apple and cherry.
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 2);
        // more typed words: those already listed are dropped, the new ones go on top
        Intent more = typeMore(list, "apple\ndate");
        // The list is built separately from the typing screen, so the typing result is delivered
        // to it by hand through receiveResult.
        shadowOf(list).receiveResult(more, Activity.RESULT_OK, new Intent());
        AppTestSupport.idleUntil(() -> rows.getChildCount() == 3);
        assertEquals("date", text(rows.getChildAt(0), R.id.tv_word_name));
        more = typeMore(list, "cherry");
        shadowOf(list).receiveResult(more, Activity.RESULT_OK, new Intent());
        // Typing only cherry, which is already listed, adds nothing and shows this toast.
        assertEquals("未识别到单词或单词已导入", ShadowToast.getTextOfLatestToast());

        tap(list.findViewById(R.id.tv_save));
        AppTestSupport.idleUntil(list::isFinishing);
        // Pausing and resuming the book list reloads it, so the saved count of 3 (apple, cherry,
        // date) appears.
        books.pause().resume();
        AppTestSupport.idleUntil(() -> "共3词".equals(text(row(books.get().findViewById(R.id.recycle), "Fruit"), R.id.tv_word_num)));
    }

    @Test
    public void wordsAddedFromTheBookAndNotAddedTwice() {
        MyWordContentActivity content = openBook(browseMyBooks(AppTestSupport.startSignedIn("13800021002")), "Fruit",
                "apple");
        // Of apple and pear, only pear is new, so the book ends with two rows.
        addFromBook(content, "apple\npear");
        backTo(content);
        RecyclerView words = content.findViewById(R.id.recycle);
        AppTestSupport.idleUntil(() -> words.getChildCount() == 2);
        row(words, "pear");

        addFromBook(content, "pear");
        // Adding pear again saves nothing and shows the duplicate toast.
        assertEquals("已有单词不重复添加", ShadowToast.getTextOfLatestToast());
    }

    /** tv_add on the import list, typing: ImportWordActivity (back true) confirms; returns its request. */
    private static Intent typeMore(ImportWordListActivity list, String words) {
        tap(list.findViewById(R.id.tv_add));
        // iv_edit_create on the add dialog chooses typing.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_edit_create));
        Intent more = started(ImportWordActivity.class);
        // The typing screen is opened from the request intent, which is returned unchanged for
        // receiveResult.
        ImportWordActivity typing = open(ImportWordActivity.class, more);
        ((EditText) typing.findViewById(R.id.et_word)).setText(words);
        tap(typing.findViewById(R.id.tv_sure));
        return more;
    }

    /** tv_add_word on my book's screen, typing, then save on the import list; returns when the list closed. */
    private static void addFromBook(MyWordContentActivity content, String words) {
        tap(content.findViewById(R.id.tv_add_word));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_edit_create));
        ImportWordActivity typing = open(ImportWordActivity.class);
        ((EditText) typing.findViewById(R.id.et_word)).setText(words);
        tap(typing.findViewById(R.id.tv_sure));
        // Here the import list is opened and saved directly, and the helper waits until it closes
        // before the book screen is checked.
        ImportWordListActivity list = open(ImportWordListActivity.class);
        tap(list.findViewById(R.id.tv_save));
        AppTestSupport.idleUntil(list::isFinishing);
    }
}
