/*
 * Robolectric tests of the forum's board page, its search, and the closed-forum and invalid-topic
 * pages, all reached by sending PgsInit and PgsOpen through SuperPlatform.commonApi from the demo
 * game. The ForumServer from TestServers and the PgsMomentCache singleton outlive a single test,
 * so before each test the server's topics and posts are cleared and the cache's refresh flag,
 * category and order are set to 0; afterwards screens are closed and the server's closed flag and
 * list-failure count are reset. Tests seed topics with topic(), open the board, poll with waitFor
 * on what is shown, then read the server's recorded requests to check the parameters sent. Views
 * are found by shown text or hint through TestServers' find, showing and collect rather than by
 * position.
 */
package com.huawei.game.dev.gdp.android.sdk;

import static localserver.TestServers.closeScreens;
import static localserver.TestServers.collect;
import static localserver.TestServers.find;
import static localserver.TestServers.open;
import static localserver.TestServers.showing;
import static localserver.TestServers.startGame;
import static localserver.TestServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.mibetia.supersdk.open.SuperPlatform;

import com.cyreza.demo.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsForumClosedActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsTopicInvalidActivity;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;

import localserver.ForumServer;
import localserver.TestServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The board (plate) page, search and the status pages, from the game's PgsInit and PgsOpen. */
@RunWith(RobolectricTestRunner.class)
public class ForumBoardTest {
    private MainActivity game;

    /**
     * Shared with other tests through TestServers, which is why setup clears it and teardown
     * resets its flags.
     */
    private ForumServer forum;

    @Before
    public void startGameAndInitForum() throws Exception {
        forum = TestServers.forum();
        forum.topics.clear();
        forum.posts.clear();
        PgsMomentCache.getInstance().setRefreshing(false);
        PgsMomentCache.getInstance().getPageListModel().setTopicCat(0);
        PgsMomentCache.getInstance().getPageListModel().setOrderBy(0);
        game = startGame(false);
        // Every test begins from a PgsInit that answered code 1; openBoard expects the same code
        // from PgsOpen.
        assertEquals(1, channel("{\"type\":\"PgsInit\"}").getInt("code"));
    }

    @After
    public void closeTheScreensAndOpenTheForumAgain() throws Exception {
        closeScreens();
        forum.closed = false;
        forum.failLists.set(0);
    }

    @Test
    public void theBoardShowsTitleBannerTabsAndTheServersTopicsAndLoadsMore() throws Exception {
        // Topic i is written at time i, so Topic 20 is the newest and heads the list.
        for (int i = 1; i <= 20; i++) {
            topic(i, "Topic " + i, "0", i);
        }
        Activity plate = openBoard();
        waitFor("first page", () -> shows(plate, "Topic 20"));
        for (String shown : new String[] {"Search posts", "Welcome to the forum", "All", "Moments", "Latest posts"}) {
            assertTrue(shown, shows(plate, shown));
        }
        // The first page holds Topics 20 down to 6, which is why Topic 5 is absent and the second
        // list request carries offset 15.
        assertFalse(shows(plate, "Topic 5"));
        // scrolledToEnd scrolls on every poll, which keeps triggering the load at the list's end
        // until Topic 1 arrives.
        waitFor("second page", () -> scrolledToEnd(plate) && shows(plate, "Topic 1"));
        assertEquals("15", businessParam(lastList()).get("offset").getAsString());
    }

    @Test
    public void aTabLoadsItsCategoryAndTheSortPutsTheLastCommentedFirst() throws Exception {
        topic(1, "Old moment", "2", 1);
        topic(2, "A post", "0", 2);
        // Media type 2 marks moments; the Moments tab sends topicCat 2, shows only the two moments
        // and puts New moment first as the newer one.
        topic(3, "New moment", "2", 3);
        Activity plate = openBoard();
        waitFor("board", () -> shows(plate, "A post"));
        click(plate, "Moments");
        waitFor("moments", () -> !shows(plate, "A post") && shows(plate, "Old moment"));
        assertEquals("2", businessParam(lastList()).get("topicCat").getAsString());
        assertEquals("New moment", topicsShown(plate).get(0));

        // A reply on topic 1 at time 9 is later than every topic's own time (at most 3), so
        // sorting by last comment must move Old moment to the top.
        JsonObject reply = new JsonObject();
        reply.addProperty("pid", 100L);
        reply.addProperty("tid", 1L);
        reply.addProperty("lastPostTime", "9");
        forum.posts.put(100L, reply);
        Spinner sort = find(plate.getWindow().getDecorView(), Spinner.class::isInstance);
        // The spinner is opened first and then the second entry is selected, which the server
        // receives as orderBy 1.
        sort.performClick();
        sort.setSelection(1);
        waitFor("sorted", () -> "Old moment".equals(topicsShown(plate).get(0)));
        assertEquals("1", businessParam(lastList()).get("orderBy").getAsString());
    }

    @Test
    public void aFailedLoadShowsTheServerErrorAndATapLoadsItAgain() throws Exception {
        for (int i = 1; i <= 20; i++) {
            topic(i, "Topic " + i, "0", i);
        }
        // With failLists set to 1, the load at the list's end shows the server error instead of
        // Topic 1; tapping the error text loads that page again.
        forum.failLists.set(1);
        Activity plate = openBoard();
        waitFor("error", () -> scrolledToEnd(plate) && shows(plate, "Server error. Try again later."));
        assertFalse(shows(plate, "Topic 1"));
        click(plate, "Server error. Try again later.");
        waitFor("retried", () -> scrolledToEnd(plate) && shows(plate, "Topic 1"));
    }

    @Test
    public void searchShowsTheServersTopicsWithTheKeyword() throws Exception {
        // The keyword ragon matches Dragon and dragon alike, so both dragon topics come back and
        // Trading guide does not.
        topic(1, "Dragon raid tips", "0", 1);
        topic(2, "Trading guide", "0", 2);
        topic(3, "Best dragon pets", "0", 3);
        Activity plate = openBoard();
        waitFor("board", () -> shows(plate, "Trading guide"));
        click(plate, "Search posts");
        Activity search = open(shadowOf(plate).getNextStartedActivity());
        ((EditText) find(search.getWindow().getDecorView(), EditText.class::isInstance)).setText("ragon");
        search.findViewById(R.id.gdp_pgs_moment_search_button).performClick();
        waitFor("results", () -> shows(search, "Dragon raid tips") && shows(search, "Best dragon pets"));
        assertFalse(shows(search, "Trading guide"));
        // Search goes through client.forum.page.get, not the board's list method, so lastList is
        // given that name.
        assertEquals("ragon", businessParam(lastList("client.forum.page.get")).get("keyword").getAsString());
    }

    @Test
    public void anEmptyTabAndASearchWithNoMatchShowTheEmptyTextAndStopLoading() throws Exception {
        for (int i = 1; i <= 20; i++) {
            topic(i, "Topic " + i, "0", i);
        }
        Activity plate = openBoard();
        waitFor("board", () -> shows(plate, "Topic 20"));
        // the list's end loads a second page first
        waitFor("second page", () -> scrolledToEnd(plate) && shows(plate, "Topic 1"));
        ((RecyclerView) find(plate.getWindow().getDecorView(), RecyclerView.class::isInstance)).scrollToPosition(0);
        waitFor("top", () -> shows(plate, "Moments"));
        click(plate, "Moments");
        // No topic was seeded with media type 2, so the tab has nothing: the old list is gone,
        // both end cards show empty text and no loading text remains.
        waitFor("empty tab", () -> !shows(plate, "Topic 20") && scrolledToEnd(plate) && showsEmptyText(plate));
        assertFalse(shows(plate, plate.getString(R.string.gdp_loading)));
        click(plate, "Search posts");
        Activity search = open(shadowOf(plate).getNextStartedActivity());
        ((EditText) find(search.getWindow().getDecorView(), EditText.class::isInstance)).setText("nothing like it");
        search.findViewById(R.id.gdp_pgs_moment_search_button).performClick();
        waitFor("no match", () -> showsEmptyText(search));
        assertFalse(shows(search, search.getString(R.string.gdp_loading)));
    }

    @Test
    public void aTopicDeletedSinceTheBoardLoadedOpensTheTopicInvalidPage() throws Exception {
        topic(1, "Soon gone", "0", 1);
        Activity plate = openBoard();
        waitFor("board", () -> shows(plate, "Soon gone"));
        // Clearing topics after the board has drawn them makes the tap open a topic the server no
        // longer has, so the topic screen finishes and starts the invalid page.
        forum.topics.clear();
        click(plate, "Soon gone");
        Activity topic = open(shadowOf(plate).getNextStartedActivity());
        waitFor("invalid", () -> topic.isFinishing());
        Intent next = shadowOf(topic).getNextStartedActivity();
        assertEquals(PgsTopicInvalidActivity.class.getName(), next.getComponent().getClassName());
        Activity invalid = open(next);
        assertTrue(shows(invalid, "This post does not exist or has been deleted."));
    }

    @Test
    public void aClosedForumOpensTheForumClosedPage() throws Exception {
        forum.closed = true;
        Activity plate = openBoard();
        // With the forum closed, the board finishes itself and starts the closed page instead of
        // showing topics.
        waitFor("closed", () -> plate.isFinishing());
        Intent next = shadowOf(plate).getNextStartedActivity();
        assertEquals(PgsForumClosedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(shows(open(next), "The forum is closed."));
    }

    /** PgsOpen: the dispatcher screen starts the board. */
    private Activity openBoard() throws Exception {
        // PgsOpen starts its first screen from the application; that screen either starts the
        // board itself or leaves the next start on the application, so both places are checked.
        assertEquals(1, channel("{\"type\":\"PgsOpen\"}").getInt("code"));
        Activity main = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Intent next = shadowOf(main).getNextStartedActivity();
        return open(next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A topic as the server keeps a published one, its first post written at the given time. */
    private void topic(long tid, String title, String mediaType, long time) {
        // Example: tid 3 gives a topic with pid 3000 and a first post 3000 at floor 1; the post is
        // a deep copy, so later edits to one do not change the other.
        JsonObject topic = new JsonObject();
        topic.addProperty("tid", tid);
        topic.addProperty("pid", tid * 1000);
        topic.addProperty("userId", "u1");
        topic.addProperty("nickName", "player0001");
        topic.addProperty("headUrl", "");
        topic.addProperty("lastPostTime", String.valueOf(time));
        topic.addProperty("views", 0);
        topic.addProperty("title", title);
        topic.addProperty("content", "About " + title);
        topic.addProperty("mediaType", mediaType);
        for (String key : new String[] {"attachment", "votes", "imageIds"}) {
            topic.addProperty(key, "");
        }
        forum.topics.put(tid, topic);
        JsonObject first = topic.deepCopy();
        first.addProperty("pid", tid * 1000);
        first.addProperty("floor", 1);
        forum.posts.put(tid * 1000, first);
    }

    /**
     * Scans every recorded request and keeps the last one with the method name,
     * client.forum.page.list by default; with no match it returns null.
     */
    private Map<String, String> lastList(String... method) {
        String name = method.length == 0 ? "client.forum.page.list" : method[0];
        Map<String, String> last = null;
        for (Map<String, String> request : forum.requests) {
            if (name.equals(request.get("method"))) {
                last = request;
            }
        }
        return last;
    }

    private static JsonObject businessParam(Map<String, String> request) {
        // The request map holds businessParam as JSON text, parsed here on each call.
        return JsonParser.parseString(request.get("businessParam")).getAsJsonObject();
    }

    /** Both cards at the list's end show their empty text: there is nothing to show. */
    private static boolean showsEmptyText(Activity activity) {
        List<TextView> states = shown(activity, R.id.activity_gdp_pgs_moment_loadmore_card_text);
        // Exactly two shown cards, both with empty text; one card or any text means the list is
        // still loading or has more.
        return states.size() == 2 && states.stream().allMatch(state -> state.length() == 0);
    }

    private static boolean scrolledToEnd(Activity activity) {
        // Scrolls to the end as a side effect on every call and reports only whether a list was
        // found, so as a waitFor condition each poll pushes the list to its end again.
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class::isInstance);
        if (list != null) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
        return list != null;
    }

    /** The topic titles shown, top first. */
    private static List<String> topicsShown(Activity activity) {
        List<String> titles = new ArrayList<>();
        shown(activity, R.id.post_title_textview).forEach(title -> titles.add(String.valueOf(title.getText())));
        return titles;
    }

    /** The shown text views with this id, top first. */
    private static List<TextView> shown(Activity activity, int id) {
        // isShown excludes views inside hidden parents, so off-screen or gone rows do not count.
        return collect(activity.getWindow().getDecorView(), view -> view.isShown() && view instanceof TextView && view.getId() == id);
    }

    private JSONObject channel(String command) throws Exception {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        // The command text is both the request sent and the label waitFor uses on timeout.
        SuperPlatform.getInstance().commonApi(game, result::set, new JSONObject(command));
        waitFor(command, () -> result.get() != null);
        return result.get();
    }

    /** Clicks the shown view with the text (or hint), or the nearest clickable parent. */
    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), showing(text));
        // The matched view is often a label inside a clickable row or tab, so the climb reaches
        // the view that owns the click listener.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    private static boolean shows(Activity activity, String text) {
        // Uses the same shown-text or hint match as click, so a true result means click can find
        // the view.
        return find(activity.getWindow().getDecorView(), showing(text)) != null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
