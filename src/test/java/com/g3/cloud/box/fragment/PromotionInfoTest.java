/*
 * Robolectric tests of GPromotionInformationShow, whose rb_yes and rb_no buttons switch between
 * the CheckYes and CheckNo fragments. For zhangwei each fragment holds a TabLayout pager of lists;
 * for lina the screen shows the single lists list_information_yes and list_information_no, which
 * page on scroll. The helpers find a fragment by class, read titles from any list and reach a
 * pager page's list. The tests also cover an expired login, recreation without duplicate fragments
 * and a reply that arrives after the screen is destroyed.
 */
package com.g3.cloud.box.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.InstantScroller;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.G3Splash;
import com.g3.cloud.box.activity.GPromotionInformationShow;
import com.g3.cloud.box.been.Informatio;
import com.g3.cloud.box.http.protocol.InformationReleaseProtocol;
import com.g3.cloud.box.utils.SPUtil;
import com.squareup.okhttp.ConnectionPool;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** The reviewed / not-reviewed promotion info of GPromotionInformationShow. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class PromotionInfoTest extends AppTestSupport {

    static <T extends Fragment> T fragment(GPromotionInformationShow show, Class<T> type) {
        // Returns the first fragment of the given class, or null when the manager holds none.
        for (Fragment f : show.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    public static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        // A null list or adapter gives an empty list, so waitFor can poll before the page is
        // built.
        Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((Informatio) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** The list of page index of the TabLayout pager in CheckYes / CheckNo, null before it is built. */
    private static ListView page(Fragment parent, int index) {
        ViewPager pager = (ViewPager) parent.getView().findViewById(R.id.viewpager);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        // A page fragment without a view gives null, which titles turns into an empty list.
        return page.getView() == null ? null : (ListView) page.getView().findViewById(R.id.list_my_members);
    }

    @Test
    public void usergroup2PagesListTheirItemsAndTabsSwitch() {
        login("zhangwei", "123456");
        GPromotionInformationShow show = launch(GPromotionInformationShow.class, null);
        final GPromotionInformationCheckYes yes = fragment(show, GPromotionInformationCheckYes.class);
        // Page 0 of the reviewed pager lists two titles.
        waitFor(() -> titles(page(yes, 0)).equals(Arrays.asList("LED灯带批发推广", "包装盒定制推广")));
        TabLayout tabs = (TabLayout) yes.getView().findViewById(R.id.sliding_tabs);
        tabs.getTabAt(1).select();
        waitFor(() -> titles(page(yes, 1)).equals(Arrays.asList("公司乔迁新址")));
        // Lets the tab switch finish, so the selected tab and the pager's current item are checked
        // after they agree.
        settle(300);
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, ((ViewPager) yes.getView().findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("云新闻", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_title)).getText().toString());

        // CheckNo is looked up only after the button has shown it and the settle has passed.
        show.findViewById(R.id.rb_no).performClick();
        settle(100);
        final GPromotionInformationCheckNo no = fragment(show, GPromotionInformationCheckNo.class);
        waitFor(() -> titles(page(no, 0)).equals(Arrays.asList("夏季新品推广")));
        ((TabLayout) no.getView().findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        waitFor(() -> titles(page(no, 1)).equals(Arrays.asList("参加广交会")));
        // Clicking the first row of the second page starts a screen whose "url" extra is that
        // item's page.
        page(no, 1).performItemClick(null, 0, 0);
        assertEquals("http://api.example/info/5.html", nextStarted(show).getStringExtra("url"));
    }

    @Test
    public void singleListsStartAtTheFirstPageAndLoadMore() {
        login("lina", "654321");
        List<String> expected = new ArrayList<String>();
        // Creates 11 not-reviewed items through the protocol with the saved login auth; each must
        // report status "1". Titles are added at the front because the list is expected to show
        // the newest first.
        for (int i = 1; i <= 11; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("action", "send_sem");
            item.put("type", "sem");
            item.put("title", "五金推广第" + i + "条");
            item.put("login_auth", SPUtil.get(context(), "userauth", "").toString());
            assertEquals("1", new InformationReleaseProtocol().pushString(item).getStatus());
            expected.add(0, "五金推广第" + i + "条");
        }
        GPromotionInformationShow show = launch(GPromotionInformationShow.class, null);
        final ListView reviewed = (ListView) show.findViewById(R.id.list_information_yes);
        waitFor(() -> titles(reviewed).equals(Arrays.asList("五金工具推广")));

        show.findViewById(R.id.rb_no).performClick();
        settle(100);
        final ListView open = (ListView) show.findViewById(R.id.list_information_no);
        // The first page holds at least 10 rows; scrolling to the last row loads the rest, giving
        // all 11 from newest to oldest.
        waitFor(() -> titles(open).size() >= 10);
        open.setSelection(open.getAdapter().getCount() - 1);
        waitFor(() -> titles(open).size() == 11);
        assertEquals(expected, titles(open));
    }

    @Test
    public void expiredLoginLogsOutToSplash() {
        for (String[] account : new String[][]{{"zhangwei", "123456"}, {"lina", "654321"}}) {
            login(account[0], account[1]);
            // After server.reset() the saved login is expected to be refused, so the screen must
            // show "请重新登陆", start G3Splash and finish.
            server.reset();
            GPromotionInformationShow show = launch(GPromotionInformationShow.class, null);
            waitForStarted(show, G3Splash.class);
            assertEquals("请重新登陆", ShadowToast.getTextOfLatestToast());
            assertTrue(show.isFinishing());
        }
    }

    @Test
    public void recreatedOrRebuiltScreenKeepsOneCopyOfEachTab() {
        login("zhangwei", "123456");
        ActivityController<GPromotionInformationShow> controller =
                Robolectric.buildActivity(GPromotionInformationShow.class).setup();
        controller.get().findViewById(R.id.rb_no).performClick();
        settle(100);
        // Recreating the screen after switching to "no" must leave exactly two fragments, with no
        // duplicate of either tab.
        GPromotionInformationShow show = controller.recreate().get();
        settle(100);
        assertEquals(2, show.getSupportFragmentManager().getFragments().size());
        show.findViewById(R.id.rb_yes).performClick();
        settle(100);
        final GPromotionInformationCheckYes yes = fragment(show, GPromotionInformationCheckYes.class);
        assertFalse(yes.isHidden());
        ((TabLayout) yes.getView().findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        waitFor(() -> titles(page(yes, 1)).equals(Arrays.asList("公司乔迁新址")));
        GPromotionInformationCheckNo no = fragment(show, GPromotionInformationCheckNo.class);
        assertTrue(no.isHidden());
        // the view is built again while the fragment stays
        show.getSupportFragmentManager().beginTransaction().detach(no).commitNow();
        show.getSupportFragmentManager().beginTransaction().attach(no).commitNow();
        assertEquals(3, ((TabLayout) no.getView().findViewById(R.id.sliding_tabs)).getTabCount());
    }

    @Test
    public void replyArrivingAfterTheScreenIsGoneIsDropped() throws Exception {
        login("lina", "654321");
        final CountDownLatch gone = new CountDownLatch(1);
        // A local server on a free port holds each request until the latch is released, then
        // answers with login_status 0.
        HttpServer late = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        late.createContext("/", ex -> {
            try {
                gone.await();
            } catch (InterruptedException e) {
                return;
            }
            byte[] body = " {\"login_status\":0}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        late.start();
        // Idle pooled connections are evicted, so the screen's request opens a new connection
        // through the late server as proxy.
        ConnectionPool.getDefault().evictAll();
        System.setProperty("http.proxyPort", String.valueOf(late.getAddress().getPort()));
        try {
            // The screen is destroyed before any reply; the count-down then lets the reply go out,
            // and the settle lets it arrive. The test passes as long as nothing throws.
            Robolectric.buildActivity(GPromotionInformationShow.class).setup().pause().stop().destroy();
            gone.countDown();
            settle(1000);
        } finally {
            // Stops the late server and points the proxy back at the main server, even on failure.
            late.stop(0);
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }
}
