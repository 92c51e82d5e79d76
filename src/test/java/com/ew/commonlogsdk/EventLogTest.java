/*
 * Robolectric tests of the event-log SDK as the demo app triggers it, against a local HTTP log
 * server that records inits, version checks, accepted uploads and rejected batches. Before each
 * test the SDK's process-wide state is cleared and a server is started on a free port whose URL is
 * written into the manifest metadata EEVENT_HOST, so the demo launched afterwards reports there.
 * Sending happens off the test thread, so checks poll with waitFor; storedEvents reads the SDK's
 * SQLite table directly to see what is still queued. tearDown exits SuperPlatform, clears the SDK
 * again and stops the server.
 */
package com.ew.commonlogsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import cn.mibetia.supersdk.open.SuperPlatform;

import com.cyreza.demo.LauncherActivity;
import com.cyreza.demo.MainActivity;
import com.cyreza.demo.R;
import com.ew.commonlogsdk.core.EventCore;
import com.ew.commonlogsdk.core.SdkManager;
import com.sun.net.httpserver.HttpServer;

import localserver.LocalServer;
import localserver.LogServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The event-log SDK as the demo drives it, against the local log server. */
@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
    /**
     * Replaced when a test restarts the server, so the field always points at the server whose
     * port is in EEVENT_HOST.
     */
    private HttpServer server;
    private LogServer log;
    /**
     * A controller rather than the activity, so tests can call pause().resume() to make the SDK
     * report again.
     */
    private ActivityController<MainActivity> demo;

    @Before
    public void setUp() throws Exception {
        // Clearing comes before starting the server so that no core left from an earlier test
        // keeps its timer running while this test's server records requests.
        forgetLogSdk();
        startServer();
    }

    @After
    public void tearDown() throws Exception {
        if (demo != null) {
            SuperPlatform.getInstance().exit(demo.get());
        }
        forgetLogSdk();
        server.stop(0);
    }

    @Test
    public void startupEventIsSentSignedAfterInitAndVersionCheckThenDeleted() throws Exception {
        launch();
        // The startup upload and the version check arrive independently, so both lists must be
        // non-empty before either is read.
        waitFor(() -> !log.uploads.isEmpty() && !log.versionChecks.isEmpty());
        // App key 10001 is the same one that names the SQLite file and table storedEvents reads.
        assertEquals("10001", log.inits.get(0).get("appkey"));
        assertEquals("1.0.0", log.versionChecks.get(0));
        JSONObject startup = events(log.uploads).get(0);
        assertEquals("startup", startup.getString("event_type"));
        assertEquals("10001", startup.getString("who"));
        JSONObject envinfo = startup.getJSONObject("context").getJSONObject("envinfo");
        String oaid = SuperPlatform.getInstance().getOAID(demo.get());
        assertFalse(oaid.isEmpty());
        assertTrue(ShadowToast.showedToast("Demo:初始化成功！OAID: " + oaid));
        assertEquals(oaid, envinfo.getString("oaid"));
        // "1", status 3 (the id comes from the OAID), then the salted hash
        assertTrue(envinfo.getString("did").matches("13[0-9A-F]{32}"));
        // Events stay in the store until an upload is accepted, so an empty store shows the
        // startup event was removed after sending.
        waitFor(() -> storedEvents().isEmpty());
    }

    @Test
    public void loginAndRoleDataEventsReachTheServer() throws Exception {
        launch();
        // Waiting for the startup event to be sent and removed first makes the later count exact:
        // one startup, one login and four role events make six.
        waitFor(() -> !log.uploads.isEmpty() && storedEvents().isEmpty());
        loginAndCollectRoleData();
        // The resume gives the SDK another chance to report, sending the events queued by the
        // login and role clicks.
        demo.pause().resume();
        waitFor(() -> events(log.uploads).size() == 6);
        List<JSONObject> sent = events(log.uploads);
        assertEquals("login", sent.get(1).getString("event_type"));
        assertEquals("player0001", sent.get(1).getString("uid"));
        // The clicks go create, login, level-up, exit, and the SDK sends type 2, 1, 3 and 4 for
        // them in that order.
        int[] types = {2, 1, 3, 4};
        for (int i = 0; i < 4; i++) {
            JSONObject role = sent.get(2 + i);
            assertEquals("role_data", role.getString("ev_action"));
            assertEquals(types[i], role.getJSONObject("ev_extend").getInt("type"));
            assertEquals("12000", role.getJSONObject("ev_extend").getString("role_id"));
        }
        waitFor(() -> storedEvents().isEmpty());
    }

    @Test
    public void uploadWithWrongSignIsRefusedKeptAndRetried() throws Exception {
        server.stop(0);
        // The property is set only around startServer and cleared in finally, so later tests'
        // servers start without it.
        System.setProperty("logserver.appsec", "not-the-demo-key");
        try {
            startServer();
        } finally {
            System.clearProperty("logserver.appsec");
        }
        launch();
        // the first tick, the network and the resume may each report: one refusal or more
        waitFor(() -> !log.rejected.isEmpty());
        loginAndCollectRoleData();
        // Refused uploads are not deleted: startup, login and the four role events all stay
        // queued, oldest first.
        waitFor(() -> storedEvents().size() == 6);
        assertEquals("startup", storedEvents().get(0).getString("event_type"));
        assertEquals("login", storedEvents().get(1).getString("event_type"));
        // a refused batch does not leave the SDK stuck: the next report tries again, with everything
        int refused = log.rejected.size();
        demo.pause().resume();
        waitFor(() -> log.rejected.stream().skip(refused).anyMatch(batch -> events(List.of(batch)).size() == 6));
        // Nothing was ever accepted, and the store still holds all six events.
        assertTrue(log.uploads.isEmpty());
        assertEquals(6, storedEvents().size());
    }

    private void startServer() {
        // Port 0 lets the system pick a free port; the URL is then built from the port actually
        // bound.
        server = LocalServer.start(0);
        log = LogServer.of(server);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
            .putString("EEVENT_HOST", "http://127.0.0.1:" + server.getAddress().getPort() + LogServer.PATH);
    }

    private void launch() {
        // Mirrors MainActivityTest.launch, but keeps the controller instead of the activity.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        demo = Robolectric.buildActivity(MainActivity.class, started).setup();
    }

    private void loginAndCollectRoleData() {
        click(R.id.btn_login);
        // No idle after the positive answer: the 3000 ms idleFor below runs its callbacks and the
        // loading step together.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        click(R.id.btn_collect_role_create);
        click(R.id.btn_collect_role_login);
        click(R.id.btn_collect_role_lvup);
        click(R.id.btn_collect_role_exit);
    }

    private void click(int id) {
        demo.get().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The events in the SDK's SQLite store, oldest first. */
    private static List<JSONObject> storedEvents() {
        Context app = RuntimeEnvironment.getApplication();
        List<JSONObject> events = new ArrayList<>();
        // Opened read-only on every call, so each poll sees the table as the SDK last wrote it.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("eevent_10001").getPath(), null,
            SQLiteDatabase.OPEN_READONLY); Cursor rows = db.rawQuery("SELECT content FROM eevent_10001 ORDER BY id", null)) {
            while (rows.moveToNext()) {
                events.add(new JSONObject(rows.getString(0)));
            }
        } catch (Exception e) {
            // Any failure to open, query or parse becomes an AssertionError, which ends an
            // enclosing waitFor at once instead of being retried.
            throw new AssertionError(e);
        }
        return events;
    }

    /**
     * Each body is one uploaded batch, a JSON array; events from all bodies are flattened in
     * arrival order, so index 0 is the first event ever sent.
     */
    private static List<JSONObject> events(List<String> bodies) {
        List<JSONObject> events = new ArrayList<>();
        try {
            for (String body : bodies) {
                JSONArray batch = new JSONArray(body);
                for (int i = 0; i < batch.length(); i++) {
                    events.add(batch.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return events;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fifteen seconds of wall-clock time, checked every 50 ms; the clock is real because the
        // SDK sends from threads the looper shadow does not drive.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** The SDK keeps one core per app key and the device id for the life of the process; each test starts anew. */
    private static void forgetLogSdk() throws Exception {
        SdkManager.getInstance().setDid("");
        // instances is read from a static field (get with null), so it is shared by every test in
        // the process; it can be null before any core exists.
        Field field = EventCore.class.getDeclaredField("instances");
        field.setAccessible(true);
        Map<?, ?> cores = (Map<?, ?>) field.get(null);
        if (cores != null) {
            // Timers are stopped before the map is cleared, so the dropped cores stop ticking and
            // cannot upload to a later test's server.
            Method stopTimer = EventCore.class.getDeclaredMethod("stopTimer");
            stopTimer.setAccessible(true);
            for (Object core : cores.values()) {
                stopTimer.invoke(core);
            }
            cores.clear();
        }
    }
}
