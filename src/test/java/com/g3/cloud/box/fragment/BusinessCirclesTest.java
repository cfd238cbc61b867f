/*
 * Robolectric tests of GMain's business-circle tab and of the GBusinessCircles1 fragment against
 * the ReplacementServer. The helpers read row ids past the list header, scroll to the last row so
 * the list asks for its next page, and edit the server's "circle" rows by reflection before a
 * screen asks for them. The tests cover the index rows (recommended 6,5 followed by the "All"
 * pages), switching between "All" and "My", showing the tab again, the screens that items open,
 * the release check, a failed index request, a late reply and cells without images.
 */
package com.g3.cloud.box.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.InstantScroller;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.GBusinessCirclesRelease;
import com.g3.cloud.box.activity.GBusinessCirclesSearch;
import com.g3.cloud.box.activity.GMain;
import com.g3.cloud.box.activity.GPublicWebView;
import com.g3.cloud.box.been.BusinessCircle;
import com.squareup.okhttp.ConnectionPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import server.ReplacementServer;

/** The business-circle tab of GMain (GBusinessCircles). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class BusinessCirclesTest extends AppTestSupport {

    /** The ids of the list rows (after the header), e.g. "6,5". */
    static String ids(ListView list) {
        // Starts at the header count, so the header row is never read as a circle.
        StringBuilder sb = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            sb.append(sb.length() > 0 ? "," : "").append(((BusinessCircle) list.getAdapter().getItem(i)).getId());
        }
        return sb.toString();
    }

    /** Scrolls to the last row, so the list asks for the next page, and waits for the rows. */
    static void scrollToEndAndWait(final ListView list, final String expected) {
        // Selecting the last row is what makes the list ask for its next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> expected.equals(ids(list)));
    }

    /** Scrolls to the last row until the list has said "已加载全部" (toasts reset before its rows came). */
    static void scrollUntilAllLoaded(final ListView list) {
        // The row is selected again on every poll because the list can grow between polls; polling
        // stops only when the latest toast is "已加载全部".
        waitFor(() -> {
            list.setSelection(list.getAdapter().getCount() - 1);
            return "已加载全部".equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** Changes each circle row of the server, e.g. to take it off the top grid. */
    @SuppressWarnings("unchecked")
    void editCircles(Consumer<Map<String, String>> edit) throws Exception {
        // Reaches the server's private "db" field, a map from table name to rows, so the tests can
        // change the data without a request.
        Field db = ReplacementServer.class.getDeclaredField("db");
        db.setAccessible(true);
        // The edits are made while holding the server's lock, so they are not interleaved with
        // other uses of the server that lock on it.
        synchronized (server) {
            for (Map<String, String> c : ((Map<String, List<Map<String, String>>>) db.get(server)).get("circle")) {
                edit.accept(c);
            }
        }
    }

    static GMain openMain() {
        // Builds GMain with an explicit intent through the full setup, so its tabs and first
        // requests are already running when it is returned.
        return Robolectric.buildActivity(GMain.class, new Intent(context(), GMain.class)).setup().get();
    }

    @Test
    public void indexAllAndMyPageOnAndItemsOpenTheirScreens() {
        login("zhangwei", "123456");
        GMain main = openMain();
        final ListView list = (ListView) main.findViewById(R.id.list_business_circles);
        final GridView top = (GridView) main.findViewById(R.id.business_circles_top_grid_view);
        // index: recommended rows 6, 5 and the top grid 7, 4
        waitFor(() -> ids(list).startsWith("6,5") && top.getAdapter() != null && top.getAdapter().getCount() == 2);
        // row 5 shown asks for page 1 (or has asked already, while the header was still empty)
        list.setSelection(2);
        // Row 5 sits at position 2 behind the header. Showing it appends page 1 (7,6,5,4,3) after
        // the recommended 6,5.
        waitFor(() -> "6,5,7,6,5,4,3".equals(ids(list)));

        // "My" has one page, 7,4,2, so a scroll to its end gives the end toast at once.
        main.findViewById(R.id.rb_my).performClick();
        waitFor(() -> "7,4,2".equals(ids(list)));
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
        // Clearing the toasts means the next "已加载全部" check can only pass on a new toast.
        ShadowToast.reset();

        // back to "All": page 1 after the recommended rows, then page 2, then the end
        main.findViewById(R.id.rb_all).performClick();
        waitFor(() -> "6,5,7,6,5,4,3".equals(ids(list)));
        // Page 2 appends 2,1, and the next scroll finds nothing more and shows the end toast.
        scrollToEndAndWait(list, "6,5,7,6,5,4,3,2,1");
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
        // shown again after "My": the index and the "All" pages, not "My"
        ShadowToast.reset();
        main.findViewById(R.id.rb_my).performClick();
        waitFor(() -> "7,4,2".equals(ids(list)));
        scrollUntilAllLoaded(list);
        ShadowToast.reset();
        // Leaving for the marketing tab and coming back must reload the index and the "All" pages,
        // not keep "My".
        main.findViewById(R.id.rb_main_marketing).performClick();
        main.findViewById(R.id.rb_main_circles).performClick();
        waitFor(() -> ids(list).startsWith("6,5"));
        scrollUntilAllLoaded(list);
        assertEquals("6,5,7,6,5,4,3,2,1", ids(list));

        // Top cell 0 is item 7; its extras carry the title, the detail URL built from the id, the
        // first image path and the collect values.
        top.performItemClick(null, 0, 0);
        Intent page = nextStarted(main);
        assertEquals(GPublicWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("批发LED灯带", page.getStringExtra("title"));
        assertEquals("http://res.example/G3/newController/detailedIndex.action?id=7", page.getStringExtra("url"));
        assertEquals("/G3/upload/circle/7_0.png", page.getStringExtra("imageurl"));
        assertEquals("7", page.getStringExtra("collectid"));
        assertEquals("YES", page.getStringExtra("collection"));
        assertEquals("NEW", page.getStringExtra("type"));

        list.setSelection(0);
        // After scrolling back up, the rows need a layout pass before child 1, the first row after
        // the header (item 6), can be clicked.
        waitFor(() -> list.getChildCount() > 1);
        list.getChildAt(1).findViewById(R.id.relative_show_business).performClick();
        page = nextStarted(main);
        assertEquals("五金工具清仓", page.getStringExtra("title"));
        assertEquals("http://res.example/G3/newController/detailedIndex.action?id=6", page.getStringExtra("url"));
        assertEquals("/G3/upload/circle/6_0.png", page.getStringExtra("imageurl"));
        assertEquals("6", page.getStringExtra("collectid"));
        assertEquals("NEW", page.getStringExtra("type"));

        // For zhangwei the release icon starts its screen; the next test checks that lina is
        // refused.
        main.findViewById(R.id.iv_business_circles_release).performClick();
        assertEquals(GBusinessCirclesRelease.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.iv_business_circles_search).performClick();
        assertEquals(GBusinessCirclesSearch.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void noTopItemsStillShowsRecommendedRowsAndReleaseIsForAdminsOnly() throws Exception {
        // The replace changes "place" only where its value is "top", so the top grid gets no
        // items.
        editCircles(c -> c.replace("place", "top", ""));
        login("lina", "654321");
        GMain main = openMain();
        final ListView list = (ListView) main.findViewById(R.id.list_business_circles);
        waitFor(() -> ids(list).startsWith("6,5"));
        // Drains the starts queued before this point, so the assertNull below sees only what the
        // release click started.
        while (nextStarted(main) != null) {
            // the login's start of GMain
        }
        main.findViewById(R.id.iv_business_circles_release).performClick();
        assertNull(nextStarted(main));
        assertEquals("没有权限进入发布商圈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsShowTheirRowsAfterAFailedIndexAndALateReplyAfterLeavingIsDropped() {
        login("zhangwei", "123456");
        // the index request fails (no server reachable): no rows, the tabs still there
        String port = System.getProperty("http.proxyPort");
        // Pointing the HTTP proxy at port 1 makes requests fail. Idle pooled connections are
        // evicted first so that a new connection must be opened through that port.
        System.setProperty("http.proxyPort", "1");
        ConnectionPool.getDefault().evictAll();
        ActivityController<GMain> controller;
        try {
            controller = Robolectric.buildActivity(GMain.class, new Intent(context(), GMain.class)).setup();
            settle(1000);
        } finally {
            // The proxy port is restored even if setup throws, so the later requests of this test
            // reach the server.
            System.setProperty("http.proxyPort", port);
        }
        GMain main = controller.get();
        final ListView list = (ListView) main.findViewById(R.id.list_business_circles);
        // "My" still loads its rows after the index request has failed.
        main.findViewById(R.id.rb_my).performClick();
        waitFor(() -> "7,4,2".equals(ids(list)));
        assertEquals(View.VISIBLE, list.getVisibility());

        // "All" tapped, then the screen left before the reply comes
        synchronized (server) {
            main.findViewById(R.id.rb_all).performClick();
            settle(100);
            controller.pause().stop().destroy();
        }
        settle(1000);
    }

    static Object picture(GridView grid, int cell) {
        // Null when the cell's image view has no drawable set.
        return ((ImageView) grid.getChildAt(cell).findViewById(R.id.circles_release_image)).getDrawable();
    }

    @Test
    public void topCellsWithoutAUsableImageListShowNoPicture() throws Exception {
        login("zhangwei", "123456");
        GMain main = openMain();
        final GridView top = (GridView) main.findViewById(R.id.business_circles_top_grid_view);
        // Waits until both cells show a picture, so a null found later means the picture was
        // cleared.
        waitFor(() -> top.getChildCount() == 2 && picture(top, 0) != null && picture(top, 1) != null);

        // shown again: item 7 lists only separators, item 4 no images at all
        editCircles(c -> {
            if ("7".equals(c.get("id"))) {
                // A value made only of a separator lists no usable image.
                c.put("imageurl", ",");
            } else if ("4".equals(c.get("id"))) {
                c.remove("imageurl");
            }
        });
        main.findViewById(R.id.rb_main_marketing).performClick();
        main.findViewById(R.id.rb_main_circles).performClick();
        // Item 4 coming back with a null image URL shows the tab has reloaded from the edited
        // rows.
        waitFor(() -> ((BusinessCircle) top.getAdapter().getItem(1)).getImageurl() == null);
        // Gives any image load time to finish, so the null checks are not made too early.
        settle(500);
        assertNull(picture(top, 0));
        assertNull(picture(top, 1));
    }

    @Test
    public void theCarouselFragmentPagesAllAfterMyAndIsBackOnAllWhenShownAgain() throws Exception {
        editCircles(c -> c.replace("place", "top", ""));
        login("zhangwei", "123456");
        GMain main = openMain();
        GBusinessCircles1 other = new GBusinessCircles1();
        // The fragment is added on top of GMain with commitNow, so its view exists on the next
        // line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_content, other).commitNow();
        final ListView list = (ListView) other.getView().findViewById(R.id.list_business_circles);
        // the recommended rows though the top list is empty
        waitFor(() -> ids(list).startsWith("6,5"));

        // "All" after "My": page 1 after the recommended rows, then page 2, then the end
        other.getView().findViewById(R.id.rb_my).performClick();
        waitFor(() -> "7,4,2".equals(ids(list)));
        // Lets the "My" list's own load-more run, so its toast is cleared before "All" is checked.
        settle(300); // the "My" list's own load-more
        ShadowToast.reset();
        other.getView().findViewById(R.id.rb_all).performClick();
        waitFor(() -> ids(list).startsWith("6,5,7,6,5,4,3"));
        scrollUntilAllLoaded(list);
        assertEquals("6,5,7,6,5,4,3,2,1", ids(list));

        // shown again after "My": the index and the "All" pages, not "My"
        other.getView().findViewById(R.id.rb_my).performClick();
        waitFor(() -> "7,4,2".equals(ids(list)));
        settle(300);
        ShadowToast.reset();
        // Hiding and then showing the fragment counts as being shown again; it must go back to the
        // index and the "All" pages.
        main.getSupportFragmentManager().beginTransaction().hide(other).commitNow();
        main.getSupportFragmentManager().beginTransaction().show(other).commitNow();
        waitFor(() -> ids(list).startsWith("6,5"));
        scrollUntilAllLoaded(list);
        assertEquals("6,5,7,6,5,4,3,2,1", ids(list));
    }
}
