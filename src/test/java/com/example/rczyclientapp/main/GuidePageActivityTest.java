/*
 * Follows a very first launch. With the stored user cleared, home forwards to the guide and
 * finishes. The guide's three pages end in a start button that returns to home, and home then
 * sends the logged-out user to login with isLoginKey true. The local AppServer is stopped in the
 * finally block even when an assertion fails.
 */
package com.example.rczyclientapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.dalbetor.xian.R;
import com.example.rczyclientapp.AppServer;
import com.example.rczyclientapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserStore;

/** A7, A2: a plain first start shows the guide once, then the home, which asks a new user to log in. */
@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {
    @Test
    public void firstStartShowsGuideThenHomeThenLogin() throws Exception {
        AppServer backend = new AppServer();
        try {
            // Clearing the stored user is what makes home treat this as a first start.
            UserStore.clear(RuntimeEnvironment.getApplication());
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(home.isFinishing());

            GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, next).setup().get();
            ViewPager pager = guide.findViewById(R.id.view_pager);
            assertEquals(3, pager.getAdapter().getCount());
            // Moves to the last page, index 2 of the 3, before the start button is looked up from
            // the pager.
            pager.setCurrentItem(2);
            pager.findViewById(R.id.start_btn).performClick();
            assertTrue(guide.isFinishing());

            // Home is rebuilt from the intent the guide started, so this second pass goes through
            // the same entry point.
            home = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
            Intent login = shadowOf(home).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertTrue(login.getBooleanExtra(LoginActivity.isLoginKey, false));
        } finally {
            backend.stop();
        }
    }
}
