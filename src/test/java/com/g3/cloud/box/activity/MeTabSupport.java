package com.g3.cloud.box.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.GenericRequest;
import com.bumptech.glide.request.Request;
import com.g3.cloud.box.AppTestSupport;
import com.g3.cloud.box.InstantScroller;
import com.g3.cloud.box.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Shared by the Me tab tests: GMain with its Me tab shown, and the images Glide puts into views. */
@Config(shadows = InstantScroller.class)
public abstract class MeTabSupport extends AppTestSupport {

    /** GMain as the login opens it, switched to its "我" tab (GUserSettings). */
    protected static ActivityController<GMain> openMeTab() {
        ActivityController<GMain> main = Robolectric.buildActivity(GMain.class, new Intent(context(), GMain.class)).setup();
        main.get().findViewById(R.id.rb_main_me).performClick();
        settle(100);
        return main;
    }

    /** Waits until Glide has ended the view's last image request; true when the image was loaded. */
    protected static boolean loaded(final ImageView view) {
        waitFor(() -> {
            Request request = (Request) view.getTag();
            return request != null && (request.isComplete() || request.isFailed());
        });
        return ((Request) view.getTag()).isComplete();
    }

    /**
     * The image the view's last Glide request asks for. (Loading a local file through Glide needs
     * the JVM option --add-opens java.base/java.io=ALL-UNNAMED under Robolectric.)
     */
    protected static Object requested(ImageView view) {
        try {
            Field model = GenericRequest.class.getDeclaredField("model");
            model.setAccessible(true);
            return model.get(view.getTag());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
