/*
 * Starts the app under Robolectric against the replacement server that AppTestSupport brings up,
 * launches the splash activity, and prints the server port, the splash version and the class the
 * splash starts next. It asserts nothing: waitFor throws after its 20-second limit if the splash
 * never starts another activity.
 */
package com.g3.cloud.box;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.g3.cloud.box.activity.G3Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The start (README): the replacement server up, the launcher activity G3Splash launched under
 * Robolectric, and the screen it reaches printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestSupport {

    @Test
    public void start() {
        System.out.println("replacement server on 127.0.0.1:" + server.port());
        final G3Splash splash = launch(G3Splash.class, null);
        System.out.println("launched G3Splash, version " + splash.getVersionName());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so getNextStartedActivity below can still take
                // it.
                return shadowOf(splash).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("screen reached: " + next.getComponent().getShortClassName());
    }
}
