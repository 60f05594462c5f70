/*
 * Checks MainActivity's sign-in gate and its tab switching under Robolectric. Built before anyone
 * signs in, the activity finishes during setup. After AppTestSupport signs in, the "card" fragment
 * shows and the "my" fragment stays hidden until the my tab is tapped. If the stored token is
 * cleared and the card fragment is resumed again, MainActivity must finish and start
 * LoginActivity.
 */
package com.rx.hanvon.wordcardproject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rx.hanvon.wordcardproject.AppTestSupport;
import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.WordCardTestRunner;
import com.rx.hanvon.wordcardproject.fragment.CardFragment;
import com.rx.hanvon.wordcardproject.fragment.MyFragment;
import com.rx.hanvon.wordcardproject.utils.MUtils;
import com.rx.hanvon.wordcardproject.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The app starts on MainActivity with its two tabs; signed out, or refused by the server, it opens the sign-in. */
@RunWith(WordCardTestRunner.class)
public class MainActivityTest {

    @Test
    public void signedOutStartSignsInThenShowsBothTabs() {
        MainActivity signedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Nothing has signed in yet in this test, so setup alone is enough to make the activity
        // finish.
        assertTrue(signedOut.isFinishing());

        MainActivity main = AppTestSupport.startSignedIn("13800000001");
        assertFalse(MUtils.getToken().isEmpty());
        CardFragment card = (CardFragment) main.getSupportFragmentManager().findFragmentByTag("card");
        MyFragment my = (MyFragment) main.getSupportFragmentManager().findFragmentByTag("my");
        assertTrue(card.isVisible());
        assertTrue(my.isHidden());

        main.findViewById(R.id.tv_main_my).performClick();
        AppTestSupport.idleUntil(() -> my.isVisible());
        assertTrue(card.isHidden());
    }

    @Test
    public void refusedTokenOpensSignIn() {
        MainActivity main = AppTestSupport.startSignedIn("13800000002");
        PrefsHelper.setToken("");
        // onResume is called by hand so the card fragment reloads with the now-empty token,
        // because nothing else would resume it while MainActivity stays in front.
        main.getSupportFragmentManager().findFragmentByTag("card").onResume();
        AppTestSupport.idleUntil(main::isFinishing);
        Intent next = AppTestSupport.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
