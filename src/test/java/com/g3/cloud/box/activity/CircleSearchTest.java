/*
 * Tests the business circle search screen and the search input screen. Posts are created directly
 * through the protocol classes, each with its own token, which gives the search eleven matches.
 * The search loads ten rows newest first, loads the eleventh when the list is scrolled to its end,
 * and toasts 已加载全部 on a further scroll. It does this twice, so a repeated search has to start
 * over. GSearchInput echoes the raw text and returns it trimmed.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.R;
import com.g3.cloud.box.been.BusinessCircle;
import com.g3.cloud.box.http.protocol.CirclesReleaseProtocol;
import com.g3.cloud.box.http.protocol.GetToKenProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Searching business circles (GBusinessCirclesSearch) and the search input screen (GSearchInput). */
@RunWith(RobolectricTestRunner.class)
public class CircleSearchTest extends AppTestSupport {

    /** Posts circles "茶叶0".."茶叶{n-1}" for zhangwei through the release calls. */
    private static void postTea(int n) {
        for (int i = 0; i < n; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userid", "1");
            map.put("actionUrl", "/newController/saveNewInfo.action");
            // The token is fetched with the map holding only userid and actionUrl, before the
            // title and content are added.
            map.put("token", new GetToKenProtocol().pushString(map));
            map.put("title", "茶叶" + i);
            map.put("content", "明前龙井");
            // Status 1 marks an accepted post; the empty arrays send it without images.
            assertEquals("1", new CirclesReleaseProtocol().pushOneFiles(map, new String[0], new File[0]).getStatus());
        }
    }

    private static void search(GBusinessCirclesSearch screen, String keyword) {
        // Toasts are cleared so the message checked afterwards comes from this search.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.et_search_add_contact)).setText(keyword);
        screen.findViewById(R.id.tv_title_rights).performClick();
    }

    private static void waitForRows(final ListView list, final int count) {
        waitFor(() -> list.getAdapter().getCount() == count);
    }

    private static void scrollToEnd(ListView list) {
        // Selects the last row, which counts as scrolling to the end and lets the screen load its
        // next page.
        list.setSelection(list.getAdapter().getCount() - 1);
    }

    @Test
    public void keywordListsMatchesPageByPageAndAgain() {
        login("zhangwei", "123456");
        postTea(11);
        GBusinessCirclesSearch screen = launch(GBusinessCirclesSearch.class, null);
        final ListView list = (ListView) screen.findViewById(R.id.list_add_contact);
        search(screen, "  ");
        // Whitespace-only input is refused with a toast instead of starting a search.
        assertEquals("请输入搜索信息", ShadowToast.getTextOfLatestToast());

        for (int round = 0; round < 2; round++) {
            // Each round starts from the top, so the second round repeats the first round's paging
            // from the start.
            list.setSelection(0);
            search(screen, "茶叶");
            waitForRows(list, 10);
            // Newest first: 茶叶10 heads page one, and after the second page 茶叶0 is the last of the
            // eleven.
            assertEquals("茶叶10", ((BusinessCircle) list.getAdapter().getItem(0)).getTitle());
            scrollToEnd(list);
            waitForRows(list, 11);
            assertEquals("茶叶0", ((BusinessCircle) list.getAdapter().getItem(10)).getTitle());
            scrollToEnd(list);
            // A third page has nothing left, so the screen toasts instead of adding rows.
            waitFor(() -> "已加载全部".equals(ShadowToast.getTextOfLatestToast()));
        }
        search(screen, "包装");
        // A different keyword replaces the rows; 包装 matches two circles.
        waitForRows(list, 2);
    }

    @Test
    public void searchInputReturnsTheTrimmedText() {
        GSearchInput input = launch(GSearchInput.class, null);
        ((EditText) input.findViewById(R.id.et_search_input_content)).setText(" 茶叶 ");
        settle(50);
        View bar = input.findViewById(R.id.linear_search_input);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The echo keeps the spaces as typed; only the returned value is trimmed.
        assertEquals(" 茶叶 ", ((TextView) input.findViewById(R.id.tv_search_input_content)).getText().toString());
        bar.performClick();
        assertTrue(input.isFinishing());
        // The result code this screen finishes with, along with the trimmed text under
        // searchValue.
        assertEquals(1638, shadowOf(input).getResultCode());
        assertEquals("茶叶", shadowOf(input).getResultIntent().getStringExtra("searchValue"));
    }
}
