/*
 * Robolectric tests that send each channel command as a JSON message through
 * SuperPlatform.commonApi from the game screen and compare the JSON reply. Each test starts the
 * launcher, follows the activity it starts into the game screen, and collects replies in a queue.
 * send pumps the main looper and polls that queue. Forum tests first sign in through the login
 * button and its dialog, then init the forum, and follow the started intents screen by screen. The
 * manifest meta-data is edited in place to switch the settings a command reads.
 */
package cn.mibetia.supersdk.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import cn.mibetia.supersdk.open.SuperPlatform;

import com.cyreza.demo.LauncherActivity;
import com.cyreza.demo.MainActivity;
import com.huawei.appgallery.game.GameResourceProvider;
import com.huawei.game.dev.gdp.android.sdk.dialog.impl.DialogActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentPlateDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.jumpdispatcher.PgsMomentMainActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.PgsMomentPublishPostActivity;
import com.huawei.game.dev.gdp.android.sdk.support.ForumCore;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.type.ReportPolicy;

import localserver.TestServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The channel commands, sent the way a game sends them: from its screen through SuperPlatform.commonApi. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * The reply every command gives when it simply succeeds: code 1 and msg success.
     */
    private static final String SUCCESS = "{\"code\":1,\"msg\":\"success\"}";
    /**
     * Filled by the reply callback passed to commonApi. A test reads one reply per command, so a
     * leftover reply would be taken as the answer to the next command.
     */
    private final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
    private MainActivity game;

    @Before
    public void startGame() {
        TestServers.SERVER.getAddress(); // the forum server
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The game screen is built from the intent the launcher started, so it gets the same
        // extras as in a real start.
        game = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    /** The forum SDK inits once a process: each test's game inits it anew. */
    @After
    public void forgetForumInit() {
        PgsMomentCache.getInstance().setRefreshing(false);
    }

    /** Sends {"type": type, key: value, ...} from the game's screen. */
    private void call(String type, Object... keyValues) throws Exception {
        JSONObject message = new JSONObject().put("type", type);
        // keyValues alternate key, then value, so an odd count throws when i + 1 runs past the
        // end; every key must be a String.
        for (int i = 0; i < keyValues.length; i += 2) {
            message.put((String) keyValues[i], keyValues[i + 1]);
        }
        SuperPlatform.getInstance().commonApi(game, replies::add, message);
        // Idling runs the work the command posted to the main thread before the caller checks for
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the command and returns its reply (null when none comes within five seconds). */
    private JSONObject send(String type, Object... keyValues) throws Exception {
        call(type, keyValues);
        // 100 rounds of a 50 ms poll make up the five seconds, and idling each round lets replies
        // posted later to the main thread arrive.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject reply = replies.poll(50, TimeUnit.MILLISECONDS);
            if (reply != null) {
                return reply;
            }
        }
        return null;
    }

    private static String text(JSONObject reply) {
        return reply == null ? null : reply.toString();
    }

    /** The manifest meta-data. */
    private Bundle settings() {
        // The shadow's mutable package info is changed in place, so later commands see the edits.
        return shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
    }

    private Intent nextStarted() {
        return shadowOf(game.getApplication()).getNextStartedActivity();
    }

    private void signInAndInitForum() throws Exception {
        // The login button opens a dialog, and confirming it signs the player in before the forum
        // is initialised.
        game.findViewById(com.cyreza.demo.R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SUCCESS, text(send("PgsInit")));
    }

    @Test
    public void getChannel() throws Exception {
        assertEquals("{\"code\":1,\"msg\":\"huawei\"}", text(send("getChannel")));
    }

    @Test
    public void forumInitWithoutItsSettingsRepliesFailure() throws Exception {
        // Removing the forum app id makes PgsInit reply with code 0, with no sign-in needed first.
        settings().remove("PSG_APP_ID");
        assertEquals("{\"code\":0,\"msg\":\"appId invalid.\"}", text(send("PgsInit")));
    }

    @Test
    public void forumOpensItsBoardAndClosesOnConfirm() throws Exception {
        signInAndInitForum();
        // PgsOpen starts a dispatcher screen, which in turn starts the board screen; each hop is
        // built from the previous started intent.
        assertEquals(1, send("PgsOpen").getInt("code"));
        Intent dispatch = nextStarted();
        assertEquals(PgsMomentMainActivity.class.getName(), dispatch.getComponent().getClassName());
        Activity dispatcher = Robolectric.buildActivity(PgsMomentMainActivity.class, dispatch).setup().get();
        Intent board = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(PgsMomentPlateDetailActivity.class.getName(), board.getComponent().getClassName());
        Activity boardScreen = Robolectric.buildActivity(PgsMomentPlateDetailActivity.class, board).setup().get();
        // Up to 50 rounds of a 100 ms sleep plus 100 ms of looper time let the board register with
        // ForumCore before PgsClose is sent.
        for (int i = 0; i < 50 && ForumCore.getInstance().getActivities().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // The negative button gives code 1007 and leaves the board open; the positive button gives
        // code 1 and finishes the board.
        assertEquals("{\"code\":1007,\"msg\":\"user cancel\"}", text(close(DialogInterface.BUTTON_NEGATIVE)));
        assertFalse(boardScreen.isFinishing());
        assertEquals("{\"code\":1,\"msg\":\"成功关闭\"}", text(close(DialogInterface.BUTTON_POSITIVE)));
        assertTrue(boardScreen.isFinishing());
    }

    /** PgsClose asks in the forum's dialog; the player answers with the given button. */
    private JSONObject close(int button) throws Exception {
        call("PgsClose", "content", "离开社区？");
        // The dialog lives in its own activity, so the started intent must be built into one
        // before the dialog exists.
        Robolectric.buildActivity(DialogActivity.class, nextStarted()).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("离开社区？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // poll doesn't wait, so the reply must already be queued after the idle; otherwise null
        // comes back.
        return replies.poll();
    }

    @Test
    public void publishOpensTheInstantPublishScreen() throws Exception {
        signInAndInitForum();
        // Sent with an empty paths array and a text; the started intent is then checked for the
        // instant-publish flag.
        assertEquals(SUCCESS, text(send("PgsPublish", "paths", new String[0], "content", "今天的战报")));
        Intent publish = nextStarted();
        assertEquals(PgsMomentPublishPostActivity.class.getName(), publish.getComponent().getClassName());
        assertTrue(publish.getBooleanExtra("key_is_instant_publish", false));
    }

    @Test
    public void checkAdultFollowsThePlayersAge() throws Exception {
        signInAndInitForum();
        Bundle settings = settings();
        // STANDIN_ADULT in the meta-data sets the answer: true gives code 1, false gives code 0,
        // and an absent key gives code 3.
        settings.putBoolean("STANDIN_ADULT", true);
        assertEquals("{\"code\":1,\"msg\":\"当前用户为成年人\"}", text(send("PgsCheckAdult")));
        settings.putBoolean("STANDIN_ADULT", false);
        assertEquals("{\"code\":0,\"msg\":\"当前用户为未成年人\"}", text(send("PgsCheckAdult")));
        settings.remove("STANDIN_ADULT");
        assertEquals("{\"code\":3,\"msg\":\"当前用户未完成实名认证\"}", text(send("PgsCheckAdult")));
    }

    @Test
    public void resourceUpdateComesFromTheAppStore() throws Exception {
        // Before the store app is installed the reply is 206, and AgGetResEnd still succeeds.
        assertEquals(206, send("AgGetUpdateRes").getInt("code"));
        assertEquals(SUCCESS, text(send("AgGetResEnd")));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.huawei.appmarket";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        // The store package is installed with a version code, and the resource provider is then
        // registered under its authority.
        store.setLongVersionCode(120101302);
        shadowOf(game.getPackageManager()).installPackage(store);
        GameResourceProvider provider = Robolectric.setupContentProvider(GameResourceProvider.class, GameResourceProvider.AUTHORITY);
        // A three-byte file in the download folder named after the game's package, expected back
        // as name level2.pak with length 3.
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/gameresource/" + game.getPackageName());
        assertTrue(folder.mkdirs());
        Files.write(new File(folder, "level2.pak").toPath(), new byte[] {1, 2, 3});
        JSONObject reply = send("AgGetUpdateRes");
        assertEquals(reply.toString(), 1, reply.getInt("code"));
        assertArrayEquals(new String[] {"level2.pak"}, (String[]) reply.get("names"));
        assertArrayEquals(new long[] {3}, (long[]) reply.get("lengths"));
        assertEquals(SUCCESS, text(send("AgGetResEnd")));
        assertEquals(SUCCESS, text(send("AgUpdateEnd", "code", 1)));
        // The provider records the begin, end and result calls in order; AgUpdateEnd with code 1
        // arrives there as result=0.
        assertEquals(Arrays.asList("BEGIN", "END", "result=0"), provider.received);
    }

    @Test
    public void analyticsKeepsEventsUnderItsReportPolicies() throws Exception {
        Bundle params = new Bundle();
        params.putString("level", "5");
        // An event sent before initAnalytics is kept and must appear as the first stored event
        // after init.
        assertEquals(SUCCESS, text(send("upAnalytics", "eventName", "levelUp", "eventBundle", params)));
        assertEquals(SUCCESS, text(send("initAnalytics")));
        Bundle kept = HiAnalytics.getInstance(game).getEvents().get(0);
        assertEquals("levelUp", kept.getString("eventName"));
        assertEquals("5", kept.getString("level"));
        // After init every report policy is set, with the scheduled policy at a threshold of 600.
        assertEquals(EnumSet.allOf(ReportPolicy.class), HiAnalytics.getInstance(game).getReportPolicies());
        assertEquals(600, ReportPolicy.ON_SCHEDULED_TIME_POLICY.getThreshold());
    }

    @Test
    public void subscriptionPagesShow() throws Exception {
        // Neither page needs sign-in; each opens an alert whose message is checked, and the edit
        // page's message includes the product id.
        call("payManage");
        assertEquals("管理订阅", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        call("payEdit", "productId", "monthly01");
        assertEquals("编辑订阅：monthly01", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
