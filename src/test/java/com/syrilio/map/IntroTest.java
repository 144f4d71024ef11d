/*
 * Drives the intro screen through one run. It checks that the pager holds three pages and waits
 * for the timer to turn to the second page. It then taps start, checks the stored flag, the next
 * screen and that the intro finishes. Last, it destroys the screen and shows that its timer takes
 * no more work.
 */
package com.syrilio.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.syrilio.map.Utils.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void threePagesTurnByThemselvesAndStartOpensHome() throws Exception {
        AppController app = (AppController) TestSupport.paris();
        ActivityController<AppIntroActivity> controller = Robolectric.buildActivity(AppIntroActivity.class).setup();
        AppIntroActivity intro = controller.get();
        ViewPager pager = intro.findViewById(R.id.inrto_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The timer's first tick shows page 0, the next one page 1.
        TestSupport.waitFor(() -> pager.getCurrentItem() == 1);

        intro.findViewById(R.id.tv_getstart).performClick();
        // The start tap records the intro as seen, stored as the string "true", before it starts
        // Home and finishes the intro.
        assertEquals("true", app.getIntro());
        assertEquals(Home.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // Once the screen is gone its timer turns no more pages: it takes no more work.
        controller.pause().stop().destroy();
        // java.util.Timer.schedule throws IllegalStateException once the timer has been cancelled,
        // so this shows that destroying the screen cancelled intro.timer.
        assertThrows(IllegalStateException.class, () -> intro.timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }
}
