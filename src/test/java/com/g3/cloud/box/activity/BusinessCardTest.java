/*
 * Checks two screens. On the business card, the title bar's right icon opens a popup list of five
 * actions, and tapping the third one hides the popup and shows a snackbar. The image viewer opens
 * at the page given by its index extra, numbers pages from one and uses a transparent background
 * when asked.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.R;
import com.g3.cloud.box.been.ActionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The business card with its title popup, and the image viewer it starts. */
@RunWith(RobolectricTestRunner.class)
public class BusinessCardTest extends AppTestSupport {

    @Test
    public void cardOpensWithTitleAndPopupItemsAnswer() {
        GBusinessCard card = launch(GBusinessCard.class, null);
        assertEquals("企业名片", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        card.findViewById(R.id.iv_title_rights).performClick();
        // The popup is found through the latest one Robolectric recorded for the application,
        // because the activity does not expose it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView items = (ListView) popup.getContentView();
        // Five entries, and the entry at position 2 is titled 收藏.
        assertEquals(5, items.getAdapter().getCount());
        assertEquals("收藏", ((ActionItem) items.getAdapter().getItem(2)).mTitle.toString());
        items.performItemClick(null, 2, 2);
        // settle runs the main looper for a moment, so the dismissal and the snackbar both take
        // effect before the checks.
        settle(100);
        assertFalse(popup.isShowing());
        // The snackbar's text view is looked up by the design library's id, within the card's view
        // tree.
        assertEquals("新控件提示 企业卡片2",
                ((TextView) card.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void imageViewerShowsTheImageAtIndex() {
        ArrayList<String> urls = new ArrayList<String>(Arrays.asList("http://res.example/G3/upload/circle/7_0.png",
                "http://res.example/G3/upload/circle/7_1.png", "http://res.example/G3/upload/circle/6_0.png"));
        // Three URLs with index 1 and the transparent flag set; the extras go on a plain Intent
        // that launch points at the viewer class.
        GImageShowActivity show = launch(GImageShowActivity.class, new Intent()
                .putStringArrayListExtra("strList", urls).putExtra("index", 1).putExtra("transparent", true));
        assertEquals(1, ((ViewPager) show.findViewById(R.id.vp_image_show)).getCurrentItem());
        // Index 1 of three URLs reads 2/3: the position plus one, over the list size.
        assertEquals("2/3", ((TextView) show.findViewById(R.id.tv_image_show_index)).getText().toString());
        assertEquals(Color.TRANSPARENT,
                ((ColorDrawable) show.findViewById(R.id.fl_image_show).getBackground()).getColor());
    }
}
