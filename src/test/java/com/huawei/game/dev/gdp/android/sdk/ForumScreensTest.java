/*
 * Robolectric tests that start the game, init the forum through the commonApi channel with
 * PgsInit, and seed one topic with two posts into the local ForumServer before each test. Each
 * test builds the intents that the forum's callers build, opens them through TestServers, and
 * waits until the screen's view tree shows an expected text. Intents aimed at
 * PgsMomentMainActivity go through route, which checks that the dispatcher finishes and then opens
 * the page it started. The shared tid ties the seeded data to the texts the tests wait for, and
 * closeScreens runs after each test.
 */
package com.huawei.game.dev.gdp.android.sdk;

import static localserver.TestServers.closeScreens;
import static localserver.TestServers.find;
import static localserver.TestServers.open;
import static localserver.TestServers.showing;
import static localserver.TestServers.startGame;
import static localserver.TestServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import cn.mibetia.supersdk.open.SuperPlatform;

import com.cyreza.demo.MainActivity;
import com.google.gson.JsonObject;
import com.huawei.game.dev.gdp.android.sdk.dialog.impl.DialogActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentImageBrowserActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentInitiateVotingActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentMediaSelectActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentReplyDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentSearchActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.jumpdispatcher.JumpProtocol;
import com.huawei.game.dev.gdp.android.sdk.forum.jumpdispatcher.PgsMomentMainActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.PgsMomentPublishPostActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.PublishPostData;
import com.huawei.game.dev.gdp.android.sdk.media.api.ImageBean;
import com.huawei.game.dev.gdp.android.sdk.support.ImagePreviewOpener;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;

import localserver.ForumServer;
import localserver.TestServers;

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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Every forum screen opened from the intent its caller builds, after the game's PgsInit. */
@RunWith(RobolectricTestRunner.class)
public class ForumScreensTest {
    /**
     * The game activity from startGame; channel calls and most intents use it as their context.
     */
    private MainActivity game;

    /**
     * Id of the seeded topic; its first post is tid * 100 and its reply tid * 100 + 1, so tid
     * 900003 gives posts 90000300 and 90000301.
     */
    private long tid;

    @Before
    public void startGameAndInitForum() throws Exception {
        ForumServer forum = TestServers.forum();
        // a fresh start of the game: the forum SDK is not inited yet
        PgsMomentCache.getInstance().setRefreshing(false);
        game = startGame(false);
        // PgsInit must answer code 1 before the forum screens are opened; channel waits until the
        // callback fires.
        assertEquals(1, channel("{\"type\":\"PgsInit\"}").getInt("code"));
        // ids well away from those the server hands out
        tid = 900000L + forum.topics.size();
        JsonObject topic = item("tid", tid);
        topic.addProperty("title", "Topic " + tid);
        topic.addProperty("content", "Hello forum " + tid);
        topic.addProperty("views", 0);
        topic.addProperty("pid", tid * 100);
        // These fields are present but empty, so the topic carries no type, attachment, votes or
        // images.
        for (String key : new String[] {"type", "attachment", "votes", "imageIds"}) {
            topic.addProperty(key, "");
        }
        // Put straight into the server's map, so the screens fetch this topic through the same
        // requests as any other.
        forum.topics.put(tid, topic);
        // The opening post's pid is tid * 100, the same value as the topic's pid field, which
        // links the two.
        JsonObject first = item("pid", tid * 100);
        first.addProperty("tid", tid);
        first.addProperty("floor", 1);
        forum.posts.put(tid * 100, first);
        // The floor-2 reply is what the reply-detail screen must show as "Reply " + tid.
        JsonObject reply = item("pid", tid * 100 + 1);
        reply.addProperty("tid", tid);
        reply.addProperty("floor", 2);
        reply.addProperty("content", "Reply " + tid);
        forum.posts.put(tid * 100 + 1, reply);
    }

    @After
    public void closeTheScreens() throws Exception {
        closeScreens();
    }

    @Test
    public void pgsOpenShowsThePlateWithTheServersTopicsAndPgsCloseAsksInADialog() throws Exception {
        // PgsOpen starts the dispatcher from the application context, so its intent is read from
        // the application's shadow and routed on to the plate.
        assertEquals(1, channel("{\"type\":\"PgsOpen\"}").getInt("code"));
        Activity plate = route(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The plate fills in later, so waitFor polls until the seeded title appears.
        waitFor("plate", () -> shows(plate.getWindow().getDecorView(), "Topic " + tid));
        assertEquals(View.VISIBLE, plate.findViewById(R.id.gdp_pgs_moment_plate_detail_layout).getVisibility());

        // PgsClose asks in the forum's DialogActivity
        AtomicReference<JSONObject> closed = new AtomicReference<>();
        // Sent without channel because this callback fires only once the dialog is answered, and
        // channel would wait for it first.
        SuperPlatform.getInstance().commonApi(game, closed::set, new JSONObject("{\"type\":\"PgsClose\",\"content\":\"Leave the forum?\"}"));
        idle();
        // nextStarted only peeks, so the same intent is still queued and is used again on the next
        // line to build DialogActivity.
        assertEquals(DialogActivity.class.getName(), nextStarted(plate).getComponent().getClassName());
        ActivityController<DialogActivity> ask = Robolectric.buildActivity(DialogActivity.class, nextStarted(plate)).setup();
        // the question stays when the screen turns
        ask.recreate();
        idle();
        // recreate destroys and rebuilds DialogActivity; it must not finish itself, and the dialog
        // shown after the rebuild is the one checked below.
        assertFalse(ask.get().isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Leave the forum?", shadowOf(dialog).getMessage().toString());
        // The positive button is what answers PgsClose with code 1 and finishes the plate.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ask.close();
        assertEquals(1, closed.get().getInt("code"));
        assertTrue(plate.isFinishing());
    }

    @Test
    public void everyScreenOpensFromItsCallersIntentAndShowsItsContent() throws Exception {
        // LinkedHashMap keeps the order listed, and Intent does not override equals, so two
        // intents for the same screen stay as separate keys.
        Map<Intent, String> screens = new LinkedHashMap<>();
        // ForumOpenManager.openTopicDetail (a scene of type 1) and the other routes of JumpDispatcher
        screens.put(routed("pgs_moment_topic_detail_activity", String.valueOf(tid)), "Hello forum " + tid);
        // A null source, since these pages need no topic id.
        screens.put(routed("pgs_moment_topic_invalid_activity", null), "This post does not exist or has been deleted.");
        screens.put(routed("pgs_moment_forum_closed_activity", null), "The forum is closed.");
        screens.put(routed("pgs_moment_initiate_voting_activity", null), "Vote");
        // PgsMomentPublishPostActivity.openTopicDetail (Long) and TopicLinkSpan (String)
        screens.put(extras(PgsMomentTopicDetailActivity.class, "tid", tid), "Hello forum " + tid);
        screens.put(extras(PgsMomentTopicDetailActivity.class, "tid", String.valueOf(tid)), "Hello forum " + tid);
        // OpenReplyClickHandler
        screens.put(extras(PgsMomentReplyDetailActivity.class, "pid", String.valueOf(tid * 100 + 1)), "Reply " + tid);
        // TitleCard.showSearchBar
        screens.put(new Intent(game, PgsMomentSearchActivity.class), "Search posts");
        // the plate's "+" button, and the editor's own switch to a post
        screens.put(extras(PgsMomentPublishPostActivity.class, "key_publish_data", new PublishPostData(2)), "New moment");
        // PublishPostData(2) and PublishPostData(0) pick the editor's mode, which the titles "New
        // moment" and "New post" tell apart.
        screens.put(extras(PgsMomentPublishPostActivity.class, "key_publish_data", new PublishPostData(0)), "New post");
        // PgsMomentPublishPostActivity.startVoteActivity
        screens.put(new Intent(game, PgsMomentInitiateVotingActivity.class), "Vote");
        // PgsMomentPublishPostActivity.openMediaSelect
        String[] mimeTypes = {"image/jpeg", "image/jpg", "image/png", "image/webp", "image/gif", "image/bmp"};
        screens.put(new Intent(game, PgsMomentMediaSelectActivity.class).putExtra("mediaType", "image")
            .putExtra("mimeTyes", mimeTypes).putExtra("maxSelectSize", 9).putExtra("maxSelectFileSize", 10485760L)
            .putExtra("isNeedBroadcast", false), "Select images");
        // PgsMomentMediaSelectActivity.onMediaClicked
        screens.put(new Intent(game, PgsMomentImageBrowserActivity.class).putExtra("mimeTypes", mimeTypes)
            .putExtra("mediaType", "image").putExtra("maxSelectSize", 9).putExtra("maxSelectFileSize", 10485760L)
            .putExtra("isNeedCropImage", false).putExtra("clickImgIndex", 0).putExtra("groupName", "all_medias")
            .putExtra("selectedImages", new ArrayList<>()), "Select");
        // ImagePreviewOpener, from UbbCard and VoteDetailView
        ArrayList<ImageBean> images = new ArrayList<>();
        // Two images opened at index 1 give the one-based counter "2/2".
        for (int i = 0; i < 2; i++) {
            ImageBean image = new ImageBean();
            image.setImgUrl("http://127.0.0.1:8731/forum-files/" + i);
            images.add(image);
        }
        ImagePreviewOpener.openImagePreview(game, 1, images, true);
        // openImagePreview starts its screen itself, so its intent is taken from the game's shadow
        // rather than built here.
        screens.put(shadowOf(game).getNextStartedActivity(), "2/2");

        // the player lets the picker read the gallery (here empty)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Screens open one at a time in map order, and dispatcher intents go through route to
        // reach the page they name.
        for (Map.Entry<Intent, String> screen : screens.entrySet()) {
            String name = screen.getKey().getComponent().getShortClassName();
            Activity activity = PgsMomentMainActivity.class.getName().equals(screen.getKey().getComponent().getClassName())
                ? route(screen.getKey()) : open(screen.getKey());
            waitFor(name, () -> shows(activity.getWindow().getDecorView(), screen.getValue()));
            // A screen that finishes because of bad extras fails here, even if its text appeared
            // briefly.
            assertFalse(name, activity.isFinishing());
        }
    }

    /** The intent ForumOpenManager builds for a page of the dispatcher. */
    private Intent routed(String uri, String source) {
        // The type is read from the cache's mode at call time, after the init done in setup.
        JumpProtocol protocol = new JumpProtocol();
        protocol.setUri(uri);
        protocol.setType(PgsMomentCache.getInstance().getMode());
        protocol.setSource(source);
        // The application context is not an activity, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK, as Android requires for starts from such a context.
        return new Intent(RuntimeEnvironment.getApplication(), PgsMomentMainActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("_protocol", protocol);
    }

    /**
     * Wraps one Serializable in a Bundle, so the screen reads it back with getSerializable whether
     * it is a Long, a String or a PublishPostData.
     */
    private Intent extras(Class<? extends Activity> screen, String key, java.io.Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        return new Intent(game, screen).putExtras(bundle);
    }

    /** The dispatcher screen finishes at once and starts the page its protocol names. */
    private Activity route(Intent intent) throws Exception {
        Activity main = open(intent);
        // Fails if the dispatcher stays open instead of handing off to its page.
        assertTrue(main.isFinishing());
        return open(nextStarted(main));
    }

    private static Intent nextStarted(Activity activity) {
        // Checks the activity's own starts first, then the application's, where starts from the
        // application context land; a peek leaves the intent queued.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private JSONObject channel(String command) throws Exception {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        SuperPlatform.getInstance().commonApi(game, result::set, new JSONObject(command));
        // The command text names the wait in case the callback never sets the result.
        waitFor(command, () -> result.get() != null);
        return result.get();
    }

    /**
     * Builds the author and time fields each seeded item carries, with the id stored under key;
     * lastPostTime is the current time in milliseconds as a string.
     */
    private static JsonObject item(String key, long id) {
        JsonObject o = new JsonObject();
        o.addProperty(key, id);
        o.addProperty("userId", "u1");
        o.addProperty("nickName", "player0001");
        o.addProperty("headUrl", "");
        o.addProperty("lastPostTime", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    /** A shown view has the text (or the hint). */
    private static boolean shows(View view, String text) {
        // find searches the tree under view for a match of showing(text); null means nothing
        // matches yet.
        return find(view, showing(text)) != null;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so clicks and activity starts take effect
        // before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
