package com.rx.hanvon.wordcardproject;

import androidx.viewpager.widget.ViewPager;

import com.rx.hanvon.wordcardproject.activity.MainActivity;
import com.rx.hanvon.wordcardproject.fragment.CardFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubs.card.WordCard;

/**
 * The start command (README): runs the app in its host, Robolectric, with the server stand-in (started by the
 * runner) and the card stand-in in range; signs in through the sign-in stand-in, opens MainActivity, waits for
 * the card tab to be filled and writes a picture of the screen to target/start.png.
 */
@RunWith(WordCardTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The class runs in NATIVE graphics mode, so draw() produces real pixels for the picture.
     */
    @Test
    public void start() throws Exception {
        WordCard.install("C8:47:8C:00:00:01", "wordcardw01");
        MainActivity main = AppTestSupport.startSignedIn("13800000000");
        CardFragment cardFragment = (CardFragment) main.getSupportFragmentManager().findFragmentByTag("card");
        ViewPager cards = cardFragment.getView().findViewById(R.id.viewpager);
        // The adapter is set once the card tab has its data.
        AppTestSupport.idleUntil(() -> cards.getAdapter() != null);
        AppTestSupport.picture(main, new File("target/start.png"));
        System.out.println("MainActivity is running; picture of the screen: target/start.png");
    }
}
