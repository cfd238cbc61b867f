/*
 * Tests the business circle release screen end to end against the replacement server. The first
 * test logs in, waits for the screen's token, and fills in the title and content. It then picks a
 * type from the two-level picker, adds photos from the album and the camera, and removes one
 * through the preview's EventDelCircles event. Finally it submits and checks the stored row, the
 * uploaded files and the post under GMain's my tab. The second test walks through the
 * required-field toasts, makes the server forget the token so the post fails, and checks that a
 * new release screen restores the typed draft.
 */
package com.g3.cloud.box.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.InstantScroller;
import com.g3.cloud.box.R;
import com.g3.cloud.box.been.BusinessCircle;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.EventDelCircles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

import de.greenrobot.event.EventBus;

/** Posting a business circle (GBusinessCirclesRelease) with its type picker and photos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InstantScroller.class)
public class CirclePostTest extends AppTestSupport {

    /** A release screen as the tab's release icon opens it, once its token has come back. */
    private static GBusinessCirclesRelease openRelease() throws Exception {
        final GBusinessCirclesRelease release = launch(GBusinessCirclesRelease.class, null);
        // The private token field is read by reflection and polled until it is no longer empty,
        // which shows that the screen's token request has answered.
        final Field token = GBusinessCirclesRelease.class.getDeclaredField("token");
        token.setAccessible(true);
        waitFor(() -> !"".equals(token.get(release)));
        return release;
    }

    private static File image(String name) throws Exception {
        File file = new File(context().getFilesDir(), name);
        // An 8x8 black PNG in the app's files directory; the upload check later compares the
        // server's copy to these exact bytes.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Opens the add-photo popup and taps one of its entries; returns the request it started. */
    private static IntentForResult choose(Activity release, int entry) {
        release.findViewById(R.id.iv_release).performClick();
        // The popup can't be reached from the activity, so the latest popup Robolectric recorded
        // is used and the entry is clicked inside its content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return shadowOf(release).getNextStartedActivityForResult();
    }

    private static void pickFromAlbum(Activity release, int count, File... files) {
        IntentForResult pick = choose(release, R.id.tv_albums);
        assertEquals(PhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The count argument is checked against the post_count extra that the screen put on the
        // selector request; both callers expect 0.
        assertEquals(count, pick.intent.getIntExtra("post_count", -1));
        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
        for (File f : files) {
            photos.add(new PhotoModel(f.getPath()));
        }
        // Delivers the selector's result as if the user had picked these files: a photos extra
        // holding a PhotoModel for each path.
        shadowOf(release).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
    }

    private static void set(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void submitAndWaitForToast(Activity release, String toast) {
        // Toasts are cleared first, so an earlier toast with the same text can't satisfy the wait.
        ShadowToast.reset();
        release.findViewById(R.id.iv_title_rights).performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void postWithTypeAndPhotosIsStoredAndShowsUnderMy() throws Exception {
        login("zhangwei", "123456");
        GBusinessCirclesRelease release = openRelease();
        set(release, R.id.et_release_title, "茶叶批发");
        set(release, R.id.et_release_content, "明前龙井，量大从优。");

        release.findViewById(R.id.circles_type).performClick();
        IntentForResult type = shadowOf(release).getNextStartedActivityForResult();
        // The request code the screen uses for the type picker; the same intent then launches the
        // picker screen directly.
        assertEquals(293, type.requestCode);
        GBusinessCirclesReleaseType picker = launch(GBusinessCirclesReleaseType.class, type.intent);
        ((ListView) picker.findViewById(R.id.f_list_view)).performItemClick(null, 1, 1);
        // Lets the first list's click fill the second list before the second list is tapped.
        settle(50);
        ((ListView) picker.findViewById(R.id.s_list_view)).performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        // The picker's result is handed back by hand, because the two activities were launched
        // separately.
        shadowOf(release).receiveResult(type.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Position 1 in each list yields 服装鞋帽 and then 女装, shown joined by a hyphen.
        assertEquals("服装鞋帽-女装", ((TextView) release.findViewById(R.id.tv_release_type)).getText().toString());

        File a = image("a.png");
        File b = image("b.png");
        pickFromAlbum(release, 0, a, b);
        // A provider is registered under the MediaStore authority before the camera entry is used.
        Robolectric.setupContentProvider(PromotionReleaseTest.MediaScanner.class, MediaStore.AUTHORITY);
        IntentForResult shot = choose(release, R.id.tv_camera);
        // The camera request; EXTRA_OUTPUT names the file the screen expects, so the test writes a
        // 16x12 JPEG there itself and then returns RESULT_OK with no data.
        assertEquals(128, shot.requestCode);
        ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg",
                new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(release).receiveResult(shot.intent, Activity.RESULT_OK, null);
        final GridView grid = (GridView) release.findViewById(R.id.business_circles_release_grid_view);
        // Two album photos plus the camera shot make three cells; the count is waited for rather
        // than asserted, because it reaches 3 only after the looper has run.
        waitFor(() -> grid.getAdapter().getCount() == 3);

        // a cell opens the preview with the photos; its delete comes back as EventDelCircles
        grid.performItemClick(null, 1, 1);
        Intent preview = nextStarted(release);
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(3, ((ArrayList<?>) preview.getSerializableExtra("photos")).size());
        // Posts the delete event for index 1 (b.png) as the preview would, then settles so the
        // subscriber runs and the grid drops to two.
        EventBus.getDefault().post(new EventDelCircles(1, b.getPath()));
        settle(50);
        assertEquals(2, grid.getAdapter().getCount());

        submitAndWaitForToast(release, "发布成功");
        // A successful post toasts 发布成功 and finishes the screen.
        assertTrue(release.isFinishing());
        // Row 0 of the circle table is the new post; userid 1 is zhangwei's id on the replacement
        // server.
        Map<String, String> posted = server.rows("circle").get(0);
        assertEquals("1", posted.get("userid"));
        assertEquals("茶叶批发", posted.get("title"));
        assertEquals("明前龙井，量大从优。", posted.get("content"));
        // The type ids and names are joined into one string, so a single assertion covers all four
        // columns.
        assertEquals("2|服装鞋帽|22|女装", posted.get("typefatherid") + "|" + posted.get("typefathername") + "|"
                + posted.get("typesonid") + "|" + posted.get("typesonname"));
        // imageurl lists the uploaded names separated by commas: a.png's exact bytes first, then
        // the camera JPEG. b.png was deleted, so there are only two.
        String[] files = posted.get("imageurl").split(",");
        assertEquals(2, files.length);
        assertArrayEquals(Files.readAllBytes(a.toPath()), server.file(files[0]));
        assertTrue(files[1].endsWith(".jpg") && server.file(files[1]).length > 0);

        // A fresh GMain, built by itself, to check that the post is listed.
        GMain main = Robolectric.buildActivity(GMain.class, new Intent(context(), GMain.class)).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.list_business_circles);
        // the index rows come first, so their reply can't land on the "my" tab
        waitFor(() -> list.getAdapter().getCount() > 1);
        main.findViewById(R.id.rb_my).performClick();
        // The my tab is expected to hold five rows, with the new post at index 1.
        waitFor(() -> list.getAdapter().getCount() == 5
                && "茶叶批发".equals(((BusinessCircle) list.getAdapter().getItem(1)).getTitle()));
    }

    @Test
    public void missingFieldsAreRefusedAndAFailedPostKeepsTheDraft() throws Exception {
        login("zhangwei", "123456");
        GBusinessCirclesRelease release = openRelease();
        submitAndWaitForToast(release, "请输入标题信息");
        set(release, R.id.et_release_title, "茶叶批发");
        submitAndWaitForToast(release, "请输入标题内容信息");
        set(release, R.id.et_release_content, "明前龙井，量大从优。");
        // The checks run in order: title, then content, then at least one image, each refused with
        // its own toast.
        submitAndWaitForToast(release, "至少选择上传一张图片");

        pickFromAlbum(release, 0, image("a.png"));
        server.reset(); // the server forgets the token: the post is refused
        submitAndWaitForToast(release, "token无效，请重试");
        assertFalse(release.isFinishing());
        // Still seven rows, the count right after reset, so the refused post added no row.
        assertEquals(7, server.rows("circle").size());

        // A new release screen shows the typed title and content, so the draft survives the failed
        // post.
        GBusinessCirclesRelease again = launch(GBusinessCirclesRelease.class, null);
        assertEquals("茶叶批发", ((EditText) again.findViewById(R.id.et_release_title)).getText().toString());
        assertEquals("明前龙井，量大从优。", ((EditText) again.findViewById(R.id.et_release_content)).getText().toString());
    }
}
