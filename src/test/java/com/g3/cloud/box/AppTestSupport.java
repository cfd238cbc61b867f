package com.g3.cloud.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

import com.g3.cloud.box.activity.G3Login;
import com.g3.cloud.box.activity.GMain;
import com.g3.cloud.box.widget.ClearEditText;

import server.ReplacementServer;

/**
 * Shared set-up for the tests: the replacement server (fresh seed state) behind the JVM proxy
 * setting, and small helpers to let worker threads and the main looper finish.
 */
public abstract class AppTestSupport {

    protected ReplacementServer server;

    @Before
    public void startServer() throws ReflectiveOperationException {
        server = ReplacementServer.start();
        server.reset();
        // A fresh Glide: a load still running when the last test ended never finishes (its reply
        // went with that test's looper), and a later load of the same image would wait on it.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
        Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        manager.setAccessible(true);
        manager.set(RequestManagerRetriever.get(), null);
    }

    /** A server on 127.0.0.1 that answers every request 200 with this body (an empty one when ""). */
    protected static HttpServer answering(final String body) throws IOException {
        HttpServer answer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answer.createContext("/", ex -> {
            byte[] b = body.getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        answer.start();
        return answer;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and waits (up to 20 s) until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in time");
                }
                Thread.sleep(30);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets worker threads run for a moment while the main looper keeps going. */
    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        if (intent == null) {
            intent = new Intent(context(), type);
        } else {
            intent.setClass(context(), type);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Logs in through the program's own login screen and waits until it opens GMain. */
    protected static void login(String name, String password) {
        final G3Login screen = launch(G3Login.class, null);
        ((ClearEditText) screen.findViewById(R.id.edit_text_username)).setText(name);
        ((ClearEditText) screen.findViewById(R.id.edit_text_password)).setText(password);
        screen.login(null);
        waitForStarted(screen, GMain.class);
    }

    /** Waits until the given activity has started one of the given type. */
    protected static void waitForStarted(final Activity screen, final Class<? extends Activity> type) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(screen).peekNextStartedActivity();
                return next != null && type.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    /** The activity the given one started last, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
