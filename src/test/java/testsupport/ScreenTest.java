/*
 * Base for screen tests. Before each test it starts its own ShopApiServer, writes that server's
 * address, a fixed location and a login into the stored settings, and records every screen opened.
 * After the test it destroys those screens and stops the server. Tests drive the main looper with
 * waitUntil and its helpers until replies show up, then read or touch the view tree through the
 * finders below. The static helpers also work on their own without a server, as the launcher uses
 * them.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopapi.ShopApiServer;

/**
 * Opens the screens as the app does, against a fresh web API replacement on this machine, on a
 * tall phone so that the whole order shows without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public abstract class ScreenTest {
    /**
     * The list is static so that the static open() can record controllers, and stopServer empties
     * it after each test. Controllers from build() or closeBeforeTheReply are never added.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    protected ShopApiServer server;
    protected String web;

    @Before
    public void startServer() throws Exception {
        // The port is read back only after start, so web always names the port this server
        // actually listens on.
        server = new ShopApiServer(0, new File(ShopApiServer.DEFAULT_DATA));
        server.start();
        web = "http://localhost:" + server.getPort();
        // This runs before any screen opens, so a screen created in the test reads this address.
        // serveChanged later rewrites only webConfig.
        settings("appConfig", "webConfig", web, "lat", "30.2741", "lng", "120.1551", "adcode", "330106");
        login("1001", "123456");
    }

    @After
    public void stopServer() throws Exception {
        // Each recorded screen goes through pause, stop and destroy; MapView.onDestroy clears its
        // map's markers, lines and info window. The list is then cleared, so the next test starts
        // empty.
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        server.stop();
        // Glide keeps a static instance across tests. Its non-public static tearDown is invoked by
        // reflection so that the next test's application gets a new instance. If that method is
        // missing, this throws NoSuchMethodException.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /**
     * keyValues come as key, value pairs. With an odd count the last key throws
     * ArrayIndexOutOfBoundsException before commit, so nothing is written. commit() writes at
     * once, so a screen opened next reads the new values. Keys not named keep their old values;
     * for example, serveChanged's call replaces webConfig but leaves lat, lng and adcode alone.
     */
    public static void settings(String file, String... keyValues) {
        Application app = RuntimeEnvironment.getApplication();
        android.content.SharedPreferences.Editor editor = app.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (int i = 0; i < keyValues.length; i += 2) {
            editor.putString(keyValues[i], keyValues[i + 1]);
        }
        editor.commit();
    }

    protected void login(String uid, String pass) {
        settings("userInfo", "uid", uid, "pass", pass);
    }

    /** The screen with the extras its callers send, not yet started. */
    public static <T extends Activity> ActivityController<T> build(Class<T> screen, String... extras) {
        // Extras come in name, value pairs and are all put as strings. The controller is not
        // recorded in OPENED, so stopServer will not destroy it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent);
    }

    /** Starts the screen with the extras its callers send, as the app does. */
    public static <T extends Activity> T open(Class<T> screen, String... extras) {
        // setup() runs create, start, postCreate, resume and visible, so whatever the screen sends
        // from those steps has already gone out when this returns.
        ActivityController<T> controller = build(screen, extras).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Starts the screen and leaves it at once: its map lets go of all it holds, and the answers that come back after change nothing. */
    protected static void closeBeforeTheReply(Class<? extends Activity> screen, int mapId, String... extras) throws InterruptedException {
        // The screen is destroyed right after setup, before the main looper has run any reply. The
        // assertion relies on MapView.onDestroy clearing the map's markers.
        ActivityController<? extends Activity> controller = build(screen, extras).setup();
        MapView map = controller.get().findViewById(mapId);
        controller.pause().stop().destroy();
        assertTrue(map.getMap().getMapScreenMarkers().isEmpty());
        // The real sleep lets the server's answers arrive on the app's threads. The 2 s idle then
        // runs what they posted to the main looper against the destroyed screen, so an exception
        // there fails the test.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The web API restarted on its data with these texts replaced, e.g. an order paid meanwhile. */
    protected void serveChanged(String... fromTo) throws Exception {
        // The data goes into a new temporary directory, with placeholder.png copied beside the
        // rewritten shopdata.json.
        Path data = Files.createTempDirectory("shop");
        Files.copy(new File("stubs/shopapi/placeholder.png").toPath(), data.resolve("placeholder.png"));
        String json = new String(Files.readAllBytes(new File(ShopApiServer.DEFAULT_DATA).toPath()), StandardCharsets.UTF_8);
        // Pairs are applied in order to the whole text, and each replace changes every occurrence.
        // A later pair therefore sees earlier results: ("A","B","B","C") turns every A into C.
        for (int i = 0; i < fromTo.length; i += 2) {
            json = json.replace(fromTo[i], fromTo[i + 1]);
        }
        Files.write(data.resolve("shopdata.json"), json.getBytes(StandardCharsets.UTF_8));
        // The old server stops before the new one starts on a fresh port, so webConfig is
        // rewritten. lat, lng and adcode stay as startServer wrote them.
        server.stop();
        server = new ShopApiServer(0, data.resolve("shopdata.json").toFile());
        server.start();
        web = "http://localhost:" + server.getPort();
        settings("appConfig", "webConfig", web);
    }

    /** Runs the main looper, a frame at a time, until the condition holds (work comes back from other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        waitUntil(Duration.ofMillis(16), condition);
    }

    /** The same, letting each step's time pass on the main looper's clock. */
    public static void waitUntil(Duration step, BooleanSupplier condition) {
        // The 20 s limit is wall time, not looper time. Each pass first moves the looper clock on
        // by step and runs what is due, then checks the condition, so a condition that is already
        // true still costs one step. With 16 ms steps and 5 ms sleeps, the looper clock runs ahead
        // of real time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The sleep gives other threads real time to finish and post back. An interrupt
                // ends the wait as a test failure.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String text(Activity screen, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the screen's tree.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until the screen has loaded the text view with that id and it shows something. */
    protected static void waitForText(Activity screen, int id) {
        // The null check comes first, so text() is not called while the id is not yet in the tree.
        waitUntil(() -> screen.findViewById(id) != null && !text(screen, id).isEmpty());
    }

    /** Waits until the text view with that id shows that text. */
    protected static void waitForText(Activity screen, int id, String text) {
        waitUntil(() -> screen.findViewById(id) != null && text.equals(text(screen, id)));
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a toast with this text that is followed by another
        // one never matches.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** What another client of the same API does, e.g. the shop changing the order meanwhile. */
    protected String call(String query) throws Exception {
        // The query is appended as given after ctrl=app&, so it must already be URL-encoded. The
        // body is read as UTF-8. An error status makes getInputStream throw IOException.
        HttpURLConnection conn = (HttpURLConnection) new URL(web + "/index.php?ctrl=app&" + query).openConnection();
        return new String(conn.getInputStream().readAllBytes(), "UTF-8");
    }

    /** A finger's down, moves and up on a view, in screen coordinates. */
    public static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. x and y reach the view unchanged, with
        // no offset for its position. The event goes through the view's own dispatch and is then
        // recycled.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The first shown TextView with that text. */
    protected static TextView withText(View view, String text) {
        // Null means no visible TextView in the subtree shows exactly this text, which is turned
        // into an assertion failure.
        TextView found = findText(view, text);
        if (found == null) {
            throw new AssertionError("nothing shows " + text);
        }
        return found;
    }

    private static TextView findText(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree. Ancestors above the starting view
        // are not checked, and a view that is clipped or scrolled away still counts.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The search is depth-first, parents before children and children in index order, so the
        // first match in that order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The RecyclerView inside a PullLoadMoreRecyclerView. */
    protected static RecyclerView recycler(View pullLoadMoreRecyclerView) {
        // The first child must be the swipe container, and a RecyclerView must be among its
        // children. getChildAt past the end gives null, so without a RecyclerView this loop never
        // returns.
        ViewGroup swipe = (ViewGroup) ((ViewGroup) pullLoadMoreRecyclerView).getChildAt(0);
        for (int i = 0; ; i++) {
            if (swipe.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) swipe.getChildAt(i);
            }
        }
    }

    /** A finger pulls the list down from its top, as for a refresh. */
    protected static void pullDown(View pullLoadMoreRecyclerView) throws Exception {
        ViewGroup swipe = (ViewGroup) ((ViewGroup) pullLoadMoreRecyclerView).getChildAt(0);
        // The finger goes down at y 100, then makes 28 moves every 40 px from 120 to 1200, then
        // lifts at 1200, for a pull of 1100 px.
        touch(swipe, MotionEvent.ACTION_DOWN, 100, 100);
        for (int y = 120; y <= 1200; y += 40) {
            touch(swipe, MotionEvent.ACTION_MOVE, 100, y);
        }
        touch(swipe, MotionEvent.ACTION_UP, 100, 1200);
        // Robolectric draws no frames: the spinner is told here, as a drawn frame would, that its move has ended
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // onAnimationEnd is a protected View method reached by reflection. It is called on every
        // child of the swipe container other than the RecyclerView.
        Method ended = View.class.getDeclaredMethod("onAnimationEnd");
        ended.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (!(swipe.getChildAt(i) instanceof RecyclerView)) {
                ended.invoke(swipe.getChildAt(i));
            }
        }
    }

    /** Every text that shows in the tree, in order. */
    public static void visibleTexts(View view, StringBuilder out) {
        // This uses the same walk and visibility rule as findText but collects every non-empty
        // text, one per line, parents before children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
