/*
 * Walks the collection flow from the Me tab for two accounts. zhangwei opens GMyCollection and
 * sees exactly one row, with its text, time and a loaded image. Tapping that row starts
 * GPublicWebView, and the test checks the title and URL extras and the URL the WebView loads. lina
 * then gets an empty list and the "暂无收藏" toast.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.g3.cloud.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My collection (GMyCollection) from the Me tab; a row opens its page in GPublicWebView. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest extends MeTabSupport {

    /**
     * Needs a login first, since the list loads for whoever is logged in. It taps the collection
     * row on GMain's Me tab and launches the intent that GMain started, as GMyCollection. It
     * returns that screen's list.
     */
    private static ListView openCollection() {
        GMain main = openMeTab().get();
        main.findViewById(R.id.relative_mycollection).performClick();
        return (ListView) launch(GMyCollection.class, nextStarted(main)).findViewById(R.id.list_my_collection);
    }

    @Test
    public void collectionShowsTheUsersItemsAndOpensTheirPage() {
        login("zhangwei", "123456");
        final ListView list = openCollection();
        // Rows arrive asynchronously, so the test waits on the laid-out child count rather than
        // the adapter count, because getChildAt(0) below needs a real row view.
        waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("门店开业酬宾", ((TextView) row.findViewById(R.id.my_collection_content)).getText().toString());
        assertEquals("2016-06-08 09:00:00", ((TextView) row.findViewById(R.id.my_collection_title_time)).getText().toString());
        assertTrue(loaded((ImageView) row.findViewById(R.id.my_collection_image)));

        list.performItemClick(row, 0, 0);
        // The list's context is the GMyCollection activity, so its next started intent is the one
        // the row click produced.
        Intent page = nextStarted((android.app.Activity) list.getContext());
        assertEquals(GPublicWebView.class.getName(), page.getComponent().getClassName());
        assertEquals("门店开业酬宾", page.getStringExtra("title"));
        // The same URL is checked as the extra and as the WebView's last loaded URL, so
        // GPublicWebView must pass it through unchanged.
        String url = "http://res.example/G3/newController/detailedIndex.action?id=1";
        assertEquals(url, page.getStringExtra("url"));
        GPublicWebView web = launch(GPublicWebView.class, page);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.public_web_view)).getLastLoadedUrl());

        // another user sees only his own (none)
        login("lina", "654321");
        final ListView other = openCollection();
        // For an empty result the screen shows a toast instead of rows. Waiting for that toast
        // first makes sure loading has ended before the adapter count is read.
        waitFor(() -> "暂无收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, other.getAdapter().getCount());
    }
}
