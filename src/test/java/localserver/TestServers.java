/*
 * Starts one local HTTP server when the class first loads and gives the forum tests their shared
 * Robolectric helpers. Screens opened through open, directly or through startGame, are recorded in
 * SCREENS. closeScreens later waits until the app, the servers and Glide decoding are quiet, then
 * destroys those screens newest first. waitFor and settled run the main looper while they poll, so
 * work that background threads post to it still runs. find, collect and showing search a view tree
 * depth first.
 */
package localserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyreza.demo.LauncherActivity;
import com.cyreza.demo.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The local servers for the tests, started once on 8731: the port that
 * assets/grs_sdk_global_route_config_gamedevplayersdk.json names for the forum SDK. Also what the
 * forum tests share: the screens they open, which end with the test, and the views they look for.
 */
public final class TestServers {
    /**
     * A static final field, so the server is started once per test JVM, the first time TestServers
     * is used, and every test shares it.
     */
    public static final HttpServer SERVER = LocalServer.start(8731);

    /**
     * Controllers in the order they were opened. The list is static, so screens a test leaves open
     * are destroyed by the next closeScreens call.
     */
    private static final List<ActivityController<? extends Activity>> SCREENS = new ArrayList<>();

    private TestServers() {
    }

    public static ForumServer forum() {
        return ForumServer.of(SERVER);
    }

    /** Waits for the servers' answers, letting the main looper's clock follow. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s of wall-clock time. The condition is checked before the assertion,
        // so one that is already true returns at once without running the looper. Each round moves
        // the looper 20 ms and then sleeps 20 ms of real time.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            // Advancing the main looper's clock runs whatever falls due, including delayed posts.
            // Replies that other threads post to the main thread are therefore handled while the
            // loop waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Opens the screen the intent names, as the system does; it is closed by closeScreens. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // An intent with no component throws here, and asSubclass throws when the named class is
        // not an Activity. setup() takes the activity through create, start, resume and visible.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        // The controller is recorded before idling, so closeScreens still destroys it if a later
        // step throws.
        SCREENS.add(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    /**
     * The game from its launcher. Signed in, the player has confirmed the sign-in stand-in's dialog
     * and the game has taken the account.
     */
    public static MainActivity startGame(boolean signedIn) throws ClassNotFoundException {
        Activity launcher = open(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        // getNextStartedActivity gives the intent the launcher passed to startActivity, and open
        // then builds that screen for real. The cast fails unless that screen is a MainActivity.
        MainActivity game = (MainActivity) open(shadowOf(launcher).getNextStartedActivity());
        if (signedIn) {
            game.findViewById(com.cyreza.demo.R.id.btn_login).performClick();
            // Idling lets the dialog that the click opens be shown, so getLatestAlertDialog can
            // find it.
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Moves the looper clock 3 s so that callbacks delayed by up to that long after the
            // confirmation run before the game is returned.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        }
        return game;
    }

    /**
     * Ends a test so that nothing of it runs on into the next: the app's requests and image loads
     * are answered and what they post has run, then every screen it opened is destroyed.
     */
    public static void closeScreens() throws InterruptedException {
        // Waiting first keeps replies and image loads from reaching screens that are already
        // destroyed.
        waitFor("the app's work to end", TestServers::settled);
        // Closing in reverse order destroys the newest screen, such as the game, before the
        // launcher that started it.
        for (int i = SCREENS.size() - 1; i >= 0; i--) {
            SCREENS.get(i).close();
        }
        SCREENS.clear();
        // Destroying screens can start or post more work, so the test waits a second time.
        waitFor("the closed screens' work to end", TestServers::settled);
    }

    /** The main looper has run all that is due, and no other thread runs the app's or the servers' code. */
    private static boolean settled() {
        shadowOf(Looper.getMainLooper()).idle();
        Map<Thread, StackTraceElement[]> threads = Thread.getAllStackTraces();
        // This thread is running settled itself, so its stack always holds a localserver frame and
        // would never count as quiet.
        threads.remove(Thread.currentThread());
        for (StackTraceElement[] stack : threads.values()) {
            for (StackTraceElement frame : stack) {
                String name = frame.getClassName();
                if (name.startsWith("com.huawei.") || name.startsWith("localserver.") || name.endsWith("glide.load.engine.DecodeJob")) {
                    return false;
                }
            }
        }
        // Checked again after the scan because other threads may have posted to the main looper
        // while it ran.
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** The first view under root, in layout order, that passes the test. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Predicate<View> test) {
        List<View> found = collect(root, test);
        // Returns null when nothing matches. The cast is unchecked, so a wrong T fails with
        // ClassCastException at the caller.
        return found.isEmpty() ? null : (T) found.get(0);
    }

    /** The views under root that pass the test, in layout order. */
    @SuppressWarnings("unchecked")
    public static <T extends View> List<T> collect(View root, Predicate<View> test) {
        // Pre-order: a view comes before its children, and children come in index order.
        List<T> found = new ArrayList<>(test.test(root) ? Collections.singletonList((T) root) : Collections.emptyList());
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(collect(((ViewGroup) root).getChildAt(i), test));
        }
        return found;
    }

    /** A shown text view with this text or hint. */
    public static Predicate<View> showing(String text) {
        // text must not be null. isShown is true only when the view and all its ancestors are
        // visible and attached.
        return view -> view.isShown() && view instanceof TextView && (text.equals(String.valueOf(((TextView) view).getText()))
            || text.equals(String.valueOf(((TextView) view).getHint())));
    }
}
