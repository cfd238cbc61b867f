/*
 * Tests GPublicWebView and its title popup, whose entries depend on the page's type and collection
 * extras. openPopup taps the title icon and waits until the private token field is filled, since
 * the popup asks for it when it opens. tap selects an entry and waits for its toast. The tests
 * check the share, collect, copy, browser and business-card entries against the share recorder,
 * the server's collect table, the clipboard and the started intents. They also check that a
 * collect tapped before the token arrives is still saved.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.R;
import com.g3.cloud.box.been.ActionItem;
import com.g3.cloud.box.been.MyCollection;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** The web page screen (GPublicWebView) and its title popup. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest extends AppTestSupport {

    private static final String URL = "http://res.example/G3/newController/detailedIndex.action?id=7";

    /** Opens the title popup and waits for the token it asks for; returns the popup's list. */
    private static ListView openPopup(final GPublicWebView page) throws Exception {
        page.findViewById(R.id.iv_title_rights).performClick();
        // token is private, so it is read by reflection; an empty string counts the same as not
        // yet arrived.
        final Field token = GPublicWebView.class.getDeclaredField("token");
        token.setAccessible(true);
        waitFor(() -> token.get(page) != null && !"".equals(token.get(page)));
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String labels(ListView items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            sb.append(((ActionItem) items.getAdapter().getItem(i)).mTitle.toString().trim()).append('|');
        }
        return sb.toString();
    }

    /**
     * Resetting the toasts first stops an identical earlier toast from ending the wait; a null
     * toast skips the wait for entries that start an activity instead.
     */
    private static void tap(ListView items, int position, String toast) {
        ShadowToast.reset();
        items.performItemClick(null, position, position);
        if (toast != null) {
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void circlePageLoadsSharesCollectsCopiesAndOpensCard() throws Exception {
        login("zhangwei", "123456");
        // Clears the recorded shares so the count below covers only this test.
        UMSocialService.SHARED.clear();
        // the extras of a top item of the business-circle tab
        GPublicWebView page = launch(GPublicWebView.class, new Intent().putExtra("title", "批发LED灯带")
                .putExtra("imageurl", "/G3/upload/circle/7_0.png").putExtra("collectid", "7")
                .putExtra("url", URL).putExtra("collection", "YES").putExtra("type", "NEW"));
        WebView web = (WebView) page.findViewById(R.id.public_web_view);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("批发LED灯带", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // Reports a load error with code -2; the screen answers by loading its local error page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no host", URL);
        assertEquals("file:///android_asset/web_erroe.html", shadowOf(web).getLastLoadedUrl());

        ListView items = openPopup(page);
        // A page of type NEW with collection "YES" gets six entries, among them collect and the
        // business card.
        assertEquals("发送给好友|分享到朋友圈|收藏|复制链接|在浏览器打开|企业名片|", labels(items));
        tap(items, 0, "分享成功");
        tap(items, 1, "分享成功");
        assertEquals(2, UMSocialService.SHARED.size());
        for (int i = 0; i < 2; i++) {
            UMSocialService.Share share = UMSocialService.SHARED.get(i);
            assertEquals(i == 0 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE, share.media);
            // Both shares use the page title as their title and their text, the page URL, and the
            // share icon resource as their image.
            assertEquals("批发LED灯带|批发LED灯带|" + URL + "|" + R.mipmap.ic_share_image,
                    share.title + "|" + share.text + "|" + share.url + "|" + share.image.getResId());
        }

        tap(items, 2, "收藏成功");
        // The row just saved comes first, so get(0) is the collect just made.
        Map<String, String> saved = server.rows("collect").get(0);
        // The row keeps the extras as they were passed, with the user id of the logged-in account,
        // "1".
        assertEquals("1|批发LED灯带|/G3/upload/circle/7_0.png|7|" + URL + "|NEW", saved.get("userid") + "|"
                + saved.get("title") + "|" + saved.get("imageurl") + "|" + saved.get("collectid") + "|"
                + saved.get("hrefurl") + "|" + saved.get("type"));
        GMyCollection collection = launch(GMyCollection.class, null);
        final ListView rows = (ListView) collection.findViewById(R.id.list_my_collection);
        // The collection screen loads asynchronously; it must list two items with the new one
        // first.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2
                && "批发LED灯带".equals(((MyCollection) rows.getAdapter().getItem(0)).getTitle()));

        tap(items, 3, "复制链接成功");
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getText().toString());
        // Entry 4 opens the page in a browser through ACTION_VIEW with the page URL.
        tap(items, 4, null);
        Intent browser = nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());

        // Entry 5 opens another GPublicWebView with the business card page of the logged-in
        // account.
        tap(items, 5, null);
        Intent card = nextStarted(page);
        assertEquals(GPublicWebView.class.getName(), card.getComponent().getClassName());
        assertEquals("企业名片", card.getStringExtra("title"));
        assertEquals("http://www.company.example/zhangwei/contact1.html", card.getStringExtra("url"));
        GPublicWebView cardPage = launch(GPublicWebView.class, card);
        // type MESSAGE and collection "no": neither collect nor business card
        assertEquals("发送给好友|分享到朋友圈|复制链接|在浏览器打开|", labels(openPopup(cardPage)));
    }

    @Test
    public void collectTappedBeforeTheMenusTokenArrivesStillSaves() throws Exception {
        login("zhangwei", "123456");
        GPublicWebView page = launch(GPublicWebView.class, new Intent().putExtra("title", "批发LED灯带")
                .putExtra("collectid", "7").putExtra("imageurl", "").putExtra("url", URL)
                .putExtra("collection", "YES").putExtra("type", "NEW"));
        // The server cannot answer while the test holds its lock, so the collect is tapped before
        // the token has arrived.
        synchronized (server) { // the server answers nothing meanwhile: the menu's token is still on its way
            page.findViewById(R.id.iv_title_rights).performClick();
            ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                    .performItemClick(null, 2, 2);
            // The wait stays inside the block, so the tap has been handled while the token was
            // still missing.
            settle(300);
        }
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A count of 2 shows that the early tap's collect reached the server after the block
        // ended.
        assertEquals(2, server.rows("collect").size());
    }
}
