/*
 * Walks from the official books list to one book's words and into one word's details, then checks
 * every field the details screen shows. `browseOfficialBooks` and `open` from the other screen
 * tests supply each screen that a tap started. The helper `text` reads the details from the
 * window's decor view.
 */
package com.rx.hanvon.wordcardproject.activity;

import static com.rx.hanvon.wordcardproject.AppTestSupport.tap;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.open;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.row;
import static com.rx.hanvon.wordcardproject.activity.MyWordActivityTest.text;
import static com.rx.hanvon.wordcardproject.activity.OfficialWordActivityTest.browseOfficialBooks;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The word details screen shows the word it is given, its text decoded. */
@RunWith(WordCardTestRunner.class)
public class WordDetailsActivityTest {

    @Test
    public void wordOfABookInDetail() {
        OfficialWordActivity official = browseOfficialBooks(AppTestSupport.startSignedIn("13800024001"));
        // The tap goes to the row's ll view, found inside the row whose text is the book title.
        tap(row((RecyclerView) official.findViewById(R.id.list_recycle), "三年级下册·动物").findViewById(R.id.ll));
        WordContentActivity words = open(WordContentActivity.class);
        tap(row((RecyclerView) words.findViewById(R.id.recycle), "cat").findViewById(R.id.ll));

        // Fields are read from the window's decor view; the title is the book's name, carried over
        // from the list.
        View details = open(WordDetailsActivity.class).getWindow().getDecorView();
        assertEquals("三年级下册·动物", text(details, R.id.tv_title));
        assertEquals("cat", text(details, R.id.tv_word_name));
        assertEquals("英/kæt/", text(details, R.id.tv_english));
        assertEquals("美/kæt/", text(details, R.id.tv_american));
        assertEquals("n. 猫", text(details, R.id.tv_word_definitions));
        // The example sentence is checked as one string: the English followed by its Chinese
        // translation.
        assertEquals("The cat is sleeping on the sofa. 猫在沙发上睡觉。", text(details, R.id.tv_sentence));
        assertEquals("kitten", text(details, R.id.tv_similar_words));
        assertEquals("dog", text(details, R.id.tv_antonym_words));
    }
}
