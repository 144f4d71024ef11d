package com.syrilio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.syrilio.map.Utils.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void threePagesTurnByThemselvesAndStartOpensHome() throws Exception {
        AppController app = (AppController) TestSupport.paris();
        AppIntroActivity intro = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.inrto_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The timer's first tick shows page 0, the next one page 1.
        TestSupport.waitFor(() -> pager.getCurrentItem() == 1);

        intro.findViewById(R.id.tv_getstart).performClick();
        assertEquals("true", app.getIntro());
        assertEquals(Home.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
