/*
 * Checks NewFunActivity's two-page pager, its welcome button closing the screen, the timed advance
 * that wraps back to the first page, and the Back exit dialog.
 */
package gn.com.android.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewFunActivityTest {

    @Test
    public void showsAPagePerImageAndWelcomeCloses() {
        NewFunActivity activity = Robolectric.setupActivity(NewFunActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        GuideTestSupport.click(activity.findViewById(R.id.welcom_btn));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagerMovesOnAndWrapsToTheFirstPage() throws Exception {
        NewFunActivity activity = Robolectric.setupActivity(NewFunActivity.class);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        GuideTestSupport.waitForTimer();
        assertEquals(1, pager.getCurrentItem());
        // With two pages, the second 5000 ms tick wraps the pager from page 1 back to page 0.
        GuideTestSupport.waitForTimer();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backAsksBeforeClosing() {
        NewFunActivity activity = Robolectric.setupActivity(NewFunActivity.class);
        // A null skip view makes checkExitDialog open the dialog with Back.
        GuideTestSupport.checkExitDialog(activity, null);
    }
}
