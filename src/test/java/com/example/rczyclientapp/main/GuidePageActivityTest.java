package com.example.rczyclientapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.ViewPager;

import com.dalbetor.xian.R;
import com.example.rczyclientapp.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.Constants;
import unnamed.SpUtils;

@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {
    @Test
    public void threePagesStartStoresFlagAndOpensHome() {
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        pager.findViewById(R.id.start_btn).performClick();
        assertTrue(SpUtils.getInstance().getBoolean(Constants.GUIDE_SHOWN_KEY));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
