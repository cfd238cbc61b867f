/*
 * Robolectric tests of GMain's marketing tab: each row starts a screen, checked through the next
 * started intent. The scene list on GShowBusiness opens a web page for the chosen scene. A user
 * without the right gets a toast instead of the promotion screen, and a user without scenes gets
 * "查无结果" and no grid adapter. marketingTab drains earlier starts, so clickRow sees only the start
 * caused by its own click.
 */
package com.g3.cloud.box.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.GridView;

import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.InstantScroller;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.GMain;
import com.g3.cloud.box.activity.GPromotionInformationShow;
import com.g3.cloud.box.activity.GPublicWebView;
import com.g3.cloud.box.activity.GShowBusiness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The marketing tab of GMain and the scene list it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class MarketingTest extends AppTestSupport {

    /** GMain as the login opens it, switched to its "营销" tab; earlier starts are dropped. */
    private static GMain marketingTab() {
        GMain main = launch(GMain.class, null);
        // The tab switch needs a short settle before its rows are used.
        main.findViewById(R.id.rb_main_marketing).performClick();
        settle(100);
        // Empties the queue of started intents.
        while (nextStarted(main) != null) {
            // drop the start of GMain by the login
        }
        return main;
    }

    private static Intent clickRow(GMain main, int rowId, Class<?> expected) {
        // The click must start a screen of the expected class; the intent is returned so the
        // caller can check its extras.
        main.findViewById(rowId).performClick();
        Intent next = nextStarted(main);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void rowsOpenScenesWebPagesAndPromotionInfo() {
        login("zhangwei", "123456");
        GMain main = marketingTab();
        // GShowBusiness is launched with the intent from the row, so it gets the same extras as a
        // real start.
        final GShowBusiness scenes = launch(GShowBusiness.class, clickRow(main, R.id.mrrl_show_business, GShowBusiness.class));
        final GridView grid = (GridView) scenes.findViewById(R.id.rotate_header_grid_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // Cell 1 is the second of the two scenes; its title and page URL go into the web view's
        // extras.
        grid.performItemClick(null, 1, 1);
        Intent scene = nextStarted(scenes);
        assertEquals(GPublicWebView.class.getName(), scene.getComponent().getClassName());
        assertEquals("新品发布", scene.getStringExtra("title"));
        assertEquals("http://show.example/scene/2.html", scene.getStringExtra("url"));

        // The card, statistics and website URLs are each built from the login name zhangwei.
        assertEquals("http://www.shop-portal.example/zhangwei/contact1.html",
                clickRow(main, R.id.mrrl_business_card, GPublicWebView.class).getStringExtra("url"));
        assertEquals("http://stats.shop-portal.example/?m=seo&a=index&mobile=true&username=zhangwei",
                clickRow(main, R.id.mrrl_statistics, GPublicWebView.class).getStringExtra("url"));
        Intent site = clickRow(main, R.id.mrrl_corporate_website, GPublicWebView.class);
        assertEquals("http://m.shop-portal.example/zhangwei", site.getStringExtra("url"));
        assertEquals("no", site.getStringExtra("collection"));
        clickRow(main, R.id.mrrl_promotion_information, GPromotionInformationShow.class);
    }

    @Test
    public void nonAdminIsRefusedAndUserWithoutScenesGetsNoResult() {
        // chenjie is refused the promotion screen: a toast is shown and nothing is started.
        login("chenjie", "123456");
        GMain main = marketingTab();
        main.findViewById(R.id.mrrl_promotion_information).performClick();
        assertEquals("没有权限查看商圈发布", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(main));

        ShadowToast.reset();
        // With a null intent and no scenes for this user, the grid adapter is never set and the
        // "查无结果" toast is shown.
        GShowBusiness scenes = launch(GShowBusiness.class, null);
        waitFor(() -> "查无结果".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((GridView) scenes.findViewById(R.id.rotate_header_grid_view)).getAdapter());
    }
}
