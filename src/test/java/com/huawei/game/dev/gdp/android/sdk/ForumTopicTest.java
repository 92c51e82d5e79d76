/*
 * Tests the topic page and the reply page reached as a player reaches them: log in, PgsInit,
 * PgsOpen, then a tap on the topic's row on the board. Before each test the local ForumServer is
 * seeded with a topic whose content holds text, an image, a vote and a video, plus three posts and
 * a comment on the first reply. Tests tap views, wait for the page or the server's maps to change,
 * and check the requests the server recorded. Every activity a test opens goes into opened, so
 * started() can find the newest screen start. Helpers find views by text or type, tap the nearest
 * clickable ancestor and idle the main looper after each action.
 */
package com.huawei.game.dev.gdp.android.sdk;

import static localserver.TestServers.closeScreens;
import static localserver.TestServers.collect;
import static localserver.TestServers.find;
import static localserver.TestServers.showing;
import static localserver.TestServers.startGame;
import static localserver.TestServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.mibetia.supersdk.open.SuperPlatform;

import com.cyreza.demo.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentImagePreviewActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentMediaSelectActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.PgsMomentPublishPostActivity;
import com.huawei.game.dev.gdp.android.sdk.media.api.OriginalMediaBean;
import com.huawei.game.dev.gdp.android.sdk.support.ForumImageUtils;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.video.api.WiseVideoView;
import com.huawei.game.dev.gdp.android.sdk.video.impl.view.ContinuePlayDialog;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.jmessage.api.EventQueue;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/** Topic detail and reply detail, opened as their callers open them after the game's PgsInit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ForumTopicTest {
    private MainActivity game;

    /**
     * The local server's stores of players, topics, posts, comments, votes, files and requests,
     * which tests seed and then read back.
     */
    private ForumServer forum;

    /**
     * Id of the seeded topic: its vote is tid + 1 with options tid + 2 and tid + 3, its posts are
     * tid * 10 to tid * 10 + 2, and comments are tid * 10 + 5 and tid * 10 + 6.
     */
    private long tid;

    /**
     * The userId of the first stored player; records by this id show that player's nickname, and
     * all other records show "Rival".
     */
    private String me;

    /**
     * Static and incremented on every setup, so each run moves tid by another 1000 even if the
     * topic count has not changed.
     */
    private static int deleted;

    /**
     * Every activity this test opened, newest last; started() searches it from the end.
     */
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void startGameAndInitForum() throws Exception {
        forum = TestServers.forum();
        // Robolectric has no GPU to ask for its texture limit: the one a phone reports
        java.lang.reflect.Field maxTexture = ForumImageUtils.class.getDeclaredField("maxTextureSize");
        maxTexture.setAccessible(true);
        maxTexture.set(null, 4096);
        // Clears the cache's refreshing flag left over from an earlier test before the game starts
        // again.
        PgsMomentCache.getInstance().setRefreshing(false);
        // the player logs in to the game, then the game inits the forum
        game = startGame(true);
        AtomicReference<JSONObject> result = new AtomicReference<>();
        SuperPlatform.getInstance().commonApi(game, result::set, new JSONObject("{\"type\":\"PgsInit\"}"));
        waitFor("init", () -> result.get() != null);
        assertEquals(1, result.get().getInt("code"));
        // Taken after PgsInit so the first player in the store is the one who just logged in.
        me = forum.players.values().iterator().next().get("userId").getAsString();
        // ids of their own: a deleted topic's id is not used again
        tid = 800000L + (forum.topics.size() + deleted++) * 1000;
        // validTime is one day past now, so the vote is still open. It has no voters yet and
        // allows one choice from two options.
        forum.votes.put(tid + 1, json("{'voteId':" + (tid + 1) + ",'voters':{},'voteInfo':{'voteType':0,'title':'Best map?',"
            + "'selectMode':0,'maxSelectCount':1,'validTime':" + (System.currentTimeMillis() + 86400000L) + ",'options':[{'optionId':" + (tid + 2) + ",'content':'Desert'},{'optionId':"
            + (tid + 3) + ",'content':'Island'}]}}"));
        // The content links the image id tid and the vote id tid + 1 through its tags, and
        // imageIds and votes name the same ids. The page renders the text before the break as "See
        // this\n". The videoInfo is what the page's video view plays.
        forum.topics.put(tid, item(tid, 0, me, "{'title':'Topic " + tid + "','content':'See this[br][img]" + tid
            + "[/img][vote]" + (tid + 1) + "[/vote]','imageIds':'" + tid + "','votes':'" + (tid + 1) + "','views':0,'pid':"
            + tid * 10 + ",'contentType':1,'videoInfo':{'videoId':'v1','videoUrl':'http://127.0.0.1/v.mp4','coverUrl':''}}"));
        // The host's floor, whose pid tid * 10 matches the topic's pid; it is posted by me.
        forum.posts.put(tid * 10, item(tid, tid * 10, me, "{'floor':1}"));
        // A reply by another user, so it is shown under the name Rival.
        forum.posts.put(tid * 10 + 1, item(tid, tid * 10 + 1, "u1", "{'floor':2,'content':'First reply'}"));
        forum.posts.put(tid * 10 + 2, item(tid, tid * 10 + 2, me, "{'floor':3,'content':'Second reply'}"));
        // The comment is stored under its cid but carries pid tid * 10 + 1, so it belongs to
        // "First reply"; the blank toUserId means it answers no one.
        forum.comments.put(tid * 10 + 5, item(tid, tid * 10 + 1, "u1", "{'cid':" + (tid * 10 + 5) + ",'content':'Nice one','toUserId':''}"));
    }

    @After
    public void closeTheScreens() throws Exception {
        closeScreens();
    }

    @Test
    public void topicPageShowsAuthorContentImageVideoVoteRepliesAndComments() throws Exception {
        Activity topic = openTopic();
        View page = topic.getWindow().getDecorView();
        for (String text : new String[] {"See this\n", "Best map?", "Desert", "First reply", "Rival", "#2", "Second reply"}) {
            assertTrue(text, shows(page, text));
        }
        // A comment is shown as its author's name, a colon and its text in one view.
        assertTrue(shows(page, "Rival: Nice one"));
        // the host's name heads the post; the host's floor is no reply
        String host = forum.players.values().iterator().next().get("nickName").getAsString();
        // rows joins the shown texts with "|"; the leading "|" lets the host's name match as a
        // whole text even when it is the first one.
        String shown = "|" + rows(topic);
        int author = shown.indexOf("|" + host + "|");
        assertTrue(author >= 0 && author < shown.indexOf("|See this\n|"));
        // Floor 1 is the topic's own post, so no reply row is labelled "#1".
        assertFalse(shows(page, "#1"));
        assertEquals(View.VISIBLE, view(page, WiseVideoView.class).getVisibility());
        // a tap on the post's image previews it
        ViewGroup content = page.findViewById(R.id.post_content_container);
        // Taps every image in the post's content container; the preview screen must be what
        // starts.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageView) {
                tap(content.getChildAt(i));
            }
        }
        assertEquals(PgsMomentImagePreviewActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void oldestFirstReloadsTheRepliesInThatOrder() throws Exception {
        Activity topic = openTopic();
        Spinner sort = topic.findViewById(R.id.sortcard_spinner_id);
        // the spinner reports its set-up selection at its layout: let that pass first
        waitFor("sort set up", () -> !sort.isLayoutRequested());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Selection 0 asks for oldest first, which must put "First reply" above "Second reply".
        sort.setSelection(0);
        waitFor("sorted", () -> rows(topic).indexOf("First reply") < rows(topic).indexOf("Second reply"));
        // The list request sends its parameters as a JSON string in businessParam, which is parsed
        // here to read sort.
        assertEquals("0", JsonParser.parseString(last("client.forum.page.list").get("businessParam")).getAsJsonObject()
            .get("sort").getAsString());
    }

    @Test
    public void aReplyWithAnImageReachesTheServerTopsTheListAndKeepsItsImage() throws Exception {
        openTopic(); // a topic page left open behind does not take this page's pick
        Activity topic = openTopic();
        // The file count before the reply, so exactly one new upload can be checked at the end.
        int files = forum.files.size();
        // Tapping the input first opens the reply bar, which is where the add-image button is
        // shown.
        tap(topic.findViewById(R.id.activity_gdp_pgs_topic_reply_bottom_text));
        tap(topic.findViewById(R.id.activity_gdp_pgs_topic_bottom_addimage_layout));
        assertEquals(PgsMomentMediaSelectActivity.class.getName(), started().getComponent().getClassName());
        // the picker hands on the player's pick as it does when asked to broadcast
        File picture = File.createTempFile("shot", ".png");
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", picture);
        OriginalMediaBean media = new OriginalMediaBean();
        media.set_data_(picture.getPath());
        Intent picked = new Intent("TopicReplyInputCardUploadImage").putExtra("selectMap", new ArrayList<>(Arrays.asList(media)));
        // The pick reaches the reply bar as an event published on the "Broadcast" topic of the
        // jmessage "mq" queue, carrying the action the bar listens for.
        ComponentRepository.getRepository().lookup("jmessage").create(EventQueue.class, "mq").publish("Broadcast", picked);
        ((EditText) topic.findViewById(R.id.activity_gdp_pgs_topic_reply_bottom_text)).setText("My screenshot");
        tap(topic.findViewById(R.id.activity_gdp_pgs_topic_bottom_publish_layout));
        // sent while the image is still uploading: the reply waits for it
        waitFor("reply", () -> forum.posts.values().stream().anyMatch(p -> p.has("content")
            && "My screenshot".equals(p.get("content").getAsString())));
        JsonObject reply = forum.posts.values().stream().filter(p -> p.has("content")
            && "My screenshot".equals(p.get("content").getAsString())).findFirst().get();
        // The stored reply's fileId must name a file the server actually received.
        assertTrue(forum.files.containsKey(reply.get("fileId").getAsLong()));
        waitFor("shown", () -> ((EditText) topic.findViewById(R.id.activity_gdp_pgs_topic_reply_bottom_text)).length() == 0
            && shows(topic.getWindow().getDecorView(), "My screenshot"));
        assertEquals("Published.", ShadowToast.getTextOfLatestToast());
        // Two seeded replies plus this one make the bar's count 3.
        assertEquals("3", ((TextView) topic.findViewById(R.id.activity_gdp_pgs_topic_bottom_count)).getText().toString());
        // reopened, the topic shows the reply as the server answers it: with its image
        Activity again = openTopic();
        waitFor("reply's image", () -> {
            ImageView image = view(view(row(again, "My screenshot"), R.id.post_content_container), ImageView.class);
            return image != null && image.getDrawable() instanceof BitmapDrawable;
        });
        assertEquals(files + 1, forum.files.size());
    }

    @Test
    public void aSecondTapOnPublishWhileTheReplyIsSentSendsItOnce() throws Exception {
        Activity topic = openTopic();
        tap(topic.findViewById(R.id.activity_gdp_pgs_topic_reply_bottom_text));
        ((EditText) topic.findViewById(R.id.activity_gdp_pgs_topic_reply_bottom_text)).setText("Only once");
        View publish = topic.findViewById(R.id.activity_gdp_pgs_topic_bottom_publish_layout);
        // Two clicks with no idle between them, so the second arrives while the first send is
        // still pending.
        publish.performClick();
        publish.performClick();
        waitFor("shown", () -> shows(topic.getWindow().getDecorView(), "Only once"));
        closeScreens();
        assertEquals(1, forum.posts.values().stream().filter(p -> p.has("content")
            && "Only once".equals(p.get("content").getAsString())).count());
    }

    @Test
    public void likingAReplyReachesTheServer() throws Exception {
        Activity topic = openTopic();
        tap(view(row(topic, "First reply"), R.id.like_layout));
        // The server adds a likers array to the post when it records the like.
        waitFor("liked", () -> forum.posts.get(tid * 10 + 1).has("likers"));
        // Operation "0" is the value the like request carries when liking.
        assertEquals("0", last("client.forum.like").get("operation"));
        assertEquals(me, forum.posts.get(tid * 10 + 1).getAsJsonArray("likers").get(0).getAsString());
        Supplier<String> count = () -> ((TextView) view(row(topic, "First reply"), R.id.like_count)).getText().toString();
        waitFor("count", () -> "1".equals(count.get()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // a second tap within 500 ms is dropped
        tap(view(row(topic, "First reply"), R.id.like_layout));
        // Unliking empties the server's likers, and a zero count is shown as empty text rather
        // than "0".
        waitFor("unliked", () -> forum.posts.get(tid * 10 + 1).getAsJsonArray("likers").size() == 0 && count.get().isEmpty());
    }

    @Test
    public void theAuthorEditsThenDeletesTheTopic() throws Exception {
        Activity topic = openTopic();
        // The title bar's right button opens the drop-down menu that holds Edit and Delete.
        tap(topic.findViewById(R.id.gdp_pgs_moment_titlecard_right));
        menu("Edit");
        Intent edit = started();
        assertEquals(PgsMomentPublishPostActivity.class.getName(), edit.getComponent().getClassName());
        // The editor opened from Edit is flagged as an update, and the topic page finishes behind
        // it.
        assertTrue(edit.getBooleanExtra("key_is_update", false));
        assertTrue(topic.isFinishing());

        Activity again = openTopic();
        tap(again.findViewById(R.id.gdp_pgs_moment_titlecard_right));
        menu("Delete");
        confirm();
        // Deletion only ends once the server has removed the topic; the page then closes itself.
        waitFor("deleted", () -> !forum.topics.containsKey(tid));
        assertTrue(again.isFinishing());
    }

    @Test
    public void replyPageShowsCommentsAndTakesAReplyToAComment() throws Exception {
        Activity reply = openReply();
        // Tapping a comment aims the reply at that comment's author, which the hint shows.
        tap(find(reply.getWindow().getDecorView(), showing("Nice one")));
        EditText input = reply.findViewById(R.id.activity_gdp_pgs_reply_bottom_text);
        assertEquals("Reply Rival", input.getHint().toString());
        input.setText("Thanks!");
        tap(reply.findViewById(R.id.activity_gdp_pgs_reply_bottom_post_right_layout));
        waitFor("comment", () -> input.length() == 0 && rows(reply).contains("Thanks!"));
        JsonObject sent = forum.comments.values().stream().filter(c -> "Thanks!".equals(c.get("content").getAsString())).findFirst().get();
        // The new comment is addressed to u1, the author of the comment it answers.
        assertEquals("u1", sent.get("toUserId").getAsString());
    }

    @Test
    public void aLongPressDeletesTheirOwnComment() throws Exception {
        // A comment by the player themselves on the same first reply, so the long press may delete
        // it.
        forum.comments.put(tid * 10 + 6, item(tid, tid * 10 + 1, me, "{'cid':" + (tid * 10 + 6) + ",'content':'Oops','toUserId':''}"));
        Activity reply = openReply();
        ((View) find(reply.getWindow().getDecorView(), showing("Oops")).getParent()).performLongClick();
        idle();
        confirm();
        waitFor("gone", () -> !shows(reply.getWindow().getDecorView(), "Oops"));
        assertFalse(forum.comments.containsKey(tid * 10 + 6));
        assertTrue(shows(reply.getWindow().getDecorView(), "Nice one"));
    }

    @Test
    public void joiningTheTopicsVote() throws Exception {
        Activity topic = openTopic();
        tap(find(topic.getWindow().getDecorView(), showing("Desert")));
        tap(topic.findViewById(R.id.vote_join_button));
        waitFor("voted", () -> shows(topic.getWindow().getDecorView(), "1 voter"));
        // The server's voters map is keyed by userId, each key holding the chosen option ids;
        // Desert is tid + 2.
        assertEquals(tid + 2, forum.votes.get(tid + 1).getAsJsonObject("voters").getAsJsonArray(me).get(0).getAsLong());
        // Once the player has voted, the join bar is hidden.
        assertEquals(View.GONE, topic.findViewById(R.id.ll_vote_join_layout).getVisibility());
    }

    @Test
    public void onMobileDataThePlayTapAsksAndAYesPlaysAndIsRemembered() throws Exception {
        // Installed before the tap, so every player the app creates from then on is recorded.
        List<ShadowMediaPlayer> players = players();
        View video = tapPlay(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the tap only asks first, so no player exists yet.
        assertTrue(players.isEmpty());
        confirm();
        // The yes is stored, so later plays on metered networks need no new question.
        assertTrue(ContinuePlayDialog.isMeteredPlayAllowed(video.getContext()));
        assertPlays(video, players);
    }

    @Test
    public void onWifiThePlayTapPlaysWithoutAsking() throws Exception {
        List<ShadowMediaPlayer> players = players();
        View video = tapPlay(ConnectivityManager.TYPE_WIFI);
        // On Wi-Fi no dialog screen is started at all.
        assertEquals(null, started());
        assertPlays(video, players);
    }

    private static JsonObject json(String text) {
        // Turns single quotes into double quotes, so the JSON literals here need no escapes; any
        // apostrophe in the text becomes a quote too.
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    /** A stored topic, post or comment as the server keeps it. */
    private JsonObject item(long tid, long pid, String userId, String more) {
        // A pid of 0 means no pid field is added, as for the topic record itself.
        JsonObject o = json(more);
        o.addProperty("tid", tid);
        if (pid != 0) {
            o.addProperty("pid", pid);
        }
        o.addProperty("userId", userId);
        // Records by me get the logged-in player's nickname, so the page can be checked against
        // it; everyone else is "Rival".
        o.addProperty("nickName", me.equals(userId) ? forum.players.values().iterator().next().get("nickName").getAsString() : "Rival");
        o.addProperty("headUrl", "");
        o.addProperty("lastPostTime", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    /** PgsOpen shows the board; a tap on the topic's row opens its page. */
    private Activity openTopic() throws Exception {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        // Answers through the channel, then starts the dispatcher from the application; the
        // dispatcher in turn starts the board.
        SuperPlatform.getInstance().commonApi(game, result::set, new JSONObject("{\"type\":\"PgsOpen\"}"));
        waitFor("PgsOpen", () -> result.get() != null);
        Activity main = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity plate = open(shadowOf(main).getNextStartedActivity());
        waitFor("board", () -> find(plate.getWindow().getDecorView(), showing("Topic " + tid)) != null);
        // The row is tapped only once the board has loaded the seeded topic from the server.
        tap(find(plate.getWindow().getDecorView(), showing("Topic " + tid)));
        Activity topic = open(started());
        // "First reply" appearing shows the replies have loaded, not just the header.
        waitFor("topic", () -> shows(topic.getWindow().getDecorView(), "First reply"));
        return topic;
    }

    /** The topic page's tap on a reply's comment button opens the reply page. */
    private Activity openReply() throws Exception {
        // Opens a fresh topic page and taps the comment button in the row of "First reply".
        tap(view(row(openTopic(), "First reply"), R.id.reply_layout));
        Activity reply = open(started());
        waitFor("reply page", () -> shows(reply.getWindow().getDecorView(), "First reply"));
        return reply;
    }

    /**
     * On this network the player taps play on the topic's video. The forum reads the network as
     * the active network's type (Robolectric's is mobile data unless set).
     */
    private View tapPlay(int type) throws Exception {
        // Sets a connected active network of the given type, which decides whether the play tap
        // asks first.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        View video = view(openTopic().getWindow().getDecorView(), WiseVideoView.class);
        tap(video.findViewById(R.id.gdp_video_play));
        return video;
    }

    /** The media players the app creates from now on; any source opens, and shows its first frame a moment after it starts. */
    private static List<ShadowMediaPlayer> players() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each created player's shadow is added to the list, so tests can count players and
        // inspect their state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.MediaInfo video = new ShadowMediaPlayer.MediaInfo();
        // The rendering start is scheduled 1 ms into playback; one MediaInfo is given to every
        // source.
        video.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.setMediaInfoProvider(source -> video);
        return players;
    }

    /**
     * Once the device gives the video its surface (Robolectric gives none), the player opens the
     * post's video, prepares it and plays it: the play button gives way to the video.
     */
    private static void assertPlays(View video, List<ShadowMediaPlayer> players) {
        // A 1 by 1 surface is handed in by hand, standing in for the device; this is what makes
        // the player load the source.
        view(video, TextureView.class).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource("http://127.0.0.1/v.mp4"), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(0).getState());
        // Idling 100 ms lets the preparation finish and playback start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(View.GONE, video.findViewById(R.id.gdp_video_play).getVisibility());
    }

    /** The screen the last one started. */
    private Intent started() {
        // Newest activity first; getNextStartedActivity consumes the intent, so it is returned
        // only once.
        for (int i = opened.size() - 1; i >= 0; i--) {
            Intent next = shadowOf(opened.get(i)).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        // Falls back to starts made from the application context; null if nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The player picks this item of the open drop-down menu. */
    private static void menu(String label) {
        // The open menu is the latest popup window, and its items are the labels of a ListView.
        ListView list = view(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                // Clicks the matching item with its position as both position and id, then idles
                // so the choice takes effect.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** The forum's dialog screen opens and the player confirms. */
    private void confirm() throws Exception {
        open(started());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The last request with this method the server got. */
    private Map<String, String> last(String method) {
        Map<String, String> found = null;
        // Every matching request overwrites found, so the last one wins; the result is null if
        // none matches.
        for (Map<String, String> request : forum.requests) {
            found = method.equals(request.get("method")) ? request : found;
        }
        return found;
    }

    /** The page's list row that shows this text. */
    private static View row(Activity page, String text) {
        View view = find(page.getWindow().getDecorView(), showing(text));
        // Climbs from the text to the view whose parent is a RecyclerView, skipping the
        // rlListReplyContent list nested inside a reply, so the whole reply row is returned.
        while (!(view.getParent() instanceof RecyclerView) || ((View) view.getParent()).getId() == R.id.rlListReplyContent) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The shown texts of the page in their order. */
    private static String rows(Activity page) {
        StringBuilder texts = new StringBuilder();
        // Only TextViews that are shown count, collected in tree order.
        for (View text : collect(page.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown())) {
            texts.append(((TextView) text).getText()).append('|');
        }
        return texts.toString();
    }

    private static View view(View root, int id) {
        return root.findViewById(id);
    }

    /** The first view of this type under root. */
    private static <T extends View> T view(View root, Class<T> type) {
        // Returns the first view of that type under root, or null when there is none.
        return type.cast(find(root, type::isInstance));
    }

    /** A tap reaches the nearest view that listens for clicks. */
    private static void tap(View view) {
        // Climbs to the nearest ancestor with a click listener; the view or one of its ancestors
        // must have one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private Activity open(Intent intent) throws Exception {
        // Records the activity so started() can look for the screens it starts.
        Activity activity = TestServers.open(intent);
        opened.add(activity);
        return activity;
    }

    private static boolean shows(View view, String text) {
        return find(view, showing(text)) != null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
