/*
 * Drives the forum's publish flows end to end under Robolectric against a local forum server, then
 * checks what the server recorded. Each test signs the player into the game and opens the moment
 * or post editor, either directly or through a channel command. It then acts on the editor's views
 * and asserts on the server's topics, files, votes and upload requests. Setup writes three small
 * PNG files and serves them through a fake "media" provider, and it snapshots the existing topic
 * ids so newTopic can find the one a test created. Helpers chain screens by opening each started
 * intent, returning results with receiveResult and idling the main looper.
 */
package com.huawei.game.dev.gdp.android.sdk;

import static localserver.TestServers.closeScreens;
import static localserver.TestServers.find;
import static localserver.TestServers.open;
import static localserver.TestServers.showing;
import static localserver.TestServers.startGame;
import static localserver.TestServers.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import cn.mibetia.supersdk.open.SuperPlatform;

import com.cyreza.demo.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.UbbBean;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.PgsMomentPublishPostActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.PublishPostData;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.view.RichTextEditor;
import com.huawei.game.dev.gdp.android.sdk.forum.request.UploadImageData;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteDetailBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.view.PostVoteView;
import com.huawei.game.dev.gdp.android.sdk.media.api.OriginalMediaBean;
import com.huawei.game.dev.gdp.android.sdk.support.ForumImageUtils;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

/** Publishing from the forum: moments, posts, edits, instant publish, pictures, uploads and votes. */
@RunWith(RobolectricTestRunner.class)
public class ForumPublishTest {
    /**
     * Loopback base URL on the port TestServers.SERVER is bound to, used by post() and to fetch
     * uploaded files directly.
     */
    private static final String BASE = "http://127.0.0.1:" + TestServers.SERVER.getAddress().getPort();

    /**
     * Media-store columns returned by the fake provider, in the same order as the values in each
     * addRow call in query.
     */
    private static final String[] COLUMNS = {"_id", "_data", "_size", "mime_type", "bucket_display_name", "width", "height", "orientation"};

    /**
     * Signed-in game activity, used as the context for every intent and channel call.
     */
    private MainActivity game;

    /**
     * Server-side forum state that the assertions read, taken fresh from TestServers in setup.
     */
    private ForumServer forum;

    /** Three pictures on the device, in the media store and as files. */
    private final List<File> pictures = new ArrayList<>();

    /**
     * Topic ids already on the server after setup; newTopic skips them, and the failed-upload test
     * compares against them to show nothing was added.
     */
    private Set<Long> topicsBefore;

    /**
     * Order matters: the player signs in and PgsInit must answer before any forum screen opens,
     * and the pictures must exist before the provider lists them.
     */
    @Before
    public void startGameAndInitForum() throws Exception {
        forum = TestServers.forum();
        // PgsMomentCache is a singleton that outlives a single test, so its refreshing flag is
        // reset before the forum is used.
        PgsMomentCache.getInstance().setRefreshing(false);
        // the player signs in to the game first: the forum acts as that player
        game = startGame(true);
        // channel blocks until the callback fires; code 1 is the success answer every command in
        // this class expects.
        assertEquals(1, channel(new JSONObject("{\"type\":\"PgsInit\"}")).getInt("code"));
        // Storage permissions are granted on the application shadow up front, so reading the
        // picture files needs no runtime request in the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pictures are 8x6, 9x6 and 10x6, each with one red pixel at (i, 1). Their bytes and
        // lengths therefore all differ, so an uploaded file can be matched to one picture. The
        // 10x6 one gives the 0.6 height-to-width ratio in the preview test.
        for (int i = 0; i < 3; i++) {
            BufferedImage image = new BufferedImage(8 + i, 6, BufferedImage.TYPE_INT_RGB);
            image.setRGB(i, 1, 0xff0000);
            // Temp files are removed when the JVM exits, not after each test.
            pictures.add(File.createTempFile("picture" + i, ".png"));
            pictures.get(i).deleteOnExit();
            ImageIO.write(image, "png", pictures.get(i));
        }
        // Registered under the "media" authority so media-store queries from the picker reach this
        // provider.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor media = new MatrixCursor(COLUMNS);
                for (int i = 0; i < pictures.size(); i++) {
                    File file = pictures.get(i);
                    media.addRow(new Object[] {i + 1, file.getPath(), file.length(), "image/png", "Camera", 8 + i, 6, 0});
                }
                return media;
            }

            // The remaining provider operations are inert and return null or 0; the tests only
            // read from the media store.
            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Copied into a new set so topics added later to the server's map don't change the
        // snapshot.
        topicsBefore = new HashSet<>(forum.topics.keySet());
        // there is no GL driver here to ask: the device's texture limit, as a phone's
        Field maxTexture = ForumImageUtils.class.getDeclaredField("maxTextureSize");
        // getDeclaredField gives no access to a non-public field on its own, so access is opened
        // before writing.
        maxTexture.setAccessible(true);
        // The field is static, hence the null target; 4096 is the texture limit the image code
        // reads here.
        maxTexture.setInt(null, 4096);
    }

    @After
    public void closeTheScreens() throws Exception {
        // Closes the screens a test opened so the next test starts with none.
        closeScreens();
    }

    @Test
    public void aMomentWithTextAndAPictureIsPublishedAndItsTopicOpens() throws Exception {
        // PublishPostData(2) opens the moment editor; type 0 elsewhere opens the post editor.
        Activity editor = open(publishIntent(new PublishPostData(2)));
        ((EditText) editor.findViewById(R.id.edt_moment_content)).setText("Dragon down!");
        pick(editor, pictures.get(0));
        send(editor);
        JsonObject topic = newTopic();
        assertEquals("2", topic.get("mediaType").getAsString());
        assertEquals("Dragon down!", topic.get("content").getAsString());
        // imageIds is read as a single long, which only works because exactly one picture was
        // attached.
        assertArrayEquals(Files.readAllBytes(pictures.get(0).toPath()), forum.files.get(topic.get("imageIds").getAsLong()));
        waitFor("topic page", editor::isFinishing);
        Intent detail = shadowOf(editor).getNextStartedActivity();
        assertEquals(PgsMomentTopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The editor finishes and starts the topic page for the tid the server assigned.
        assertEquals(topic.get("tid").getAsLong(), detail.getExtras().getSerializable("tid"));
    }

    @Test
    public void aMomentPublishedFromTheBoardsPlusTopsTheBoardOnReturn() throws Exception {
        // Clearing the server's topics and posts leaves the new moment as the only thing the board
        // can show.
        forum.topics.clear();
        forum.posts.clear();
        Activity board = openForum();
        waitFor("board", () -> shows(root(board), "Search posts"));
        click(board, R.id.gdp_pgs_moment_plate_addcard);
        Activity editor = open(shadowOf(board).getNextStartedActivity());
        ((EditText) editor.findViewById(R.id.edt_moment_content)).setText("First on the board");
        send(editor);
        waitFor("topic page", editor::isFinishing);
        // back from the topic page the editor opened
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(board);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(board);
        waitFor("new topic", () -> shows(root(board), "First on the board"));
    }

    @Test
    public void aPostWithTitleRichTextEmojiAndAPictureReachesTheServer() throws Exception {
        Activity editor = open(publishIntent(new PublishPostData(0)));
        ((EditText) editor.findViewById(R.id.title_edit_text)).setText("Patch notes");
        // Lets the rich editor finish setting up before its last focused edit field is taken.
        idleFor(200);
        EditText text = ((RichTextEditor) editor.findViewById(R.id.content_edit_text)).getLastFocusEdit();
        text.requestFocus();
        text.setText("Great ");
        // The cursor is moved to the end so the emoji is inserted after "Great " rather than
        // before it.
        text.setSelection(text.length());
        click(editor, R.id.insert_emoji_layout);
        idleFor(200);
        AdapterView<?> emojis = find(editor.findViewById(R.id.vp_emoji), AdapterView.class::isInstance);
        // The expected emoji is the text of the first cell of the emoji grid, the same cell
        // clicked next.
        String emoji = ((TextView) emojis.getAdapter().getView(0, null, emojis)).getText().toString();
        emojis.performItemClick(null, 0, 0);
        pick(editor, pictures.get(1));
        send(editor);
        JsonObject topic = newTopic();
        assertEquals("0", topic.get("mediaType").getAsString());
        assertEquals("Patch notes", topic.get("title").getAsString());
        String fileId = topic.get("attachment").getAsString();
        // The picture goes into the content as a tag whose id equals the attachment, e.g.
        // attachment 5 gives "Great <emoji>[img]5[/img]".
        assertEquals("Great " + emoji + "[img]" + fileId + "[/img]", topic.get("content").getAsString());
        assertArrayEquals(Files.readAllBytes(pictures.get(1).toPath()), forum.files.get(Long.parseLong(fileId)));
    }

    @Test
    public void editingOwnPostFromItsTopicPageUpdatesTheSameTopic() throws Exception {
        long tid = seedOwnTopic("Old title", "Old text");
        // The forum is opened through PgsOpen before the topic page is started directly with the
        // seeded tid.
        openForum();
        Activity page = open(new Intent(game, PgsMomentTopicDetailActivity.class).putExtras(bundle("tid", tid)));
        waitFor("topic", () -> shows(root(page), "Old text"));
        click(page, R.id.gdp_pgs_moment_titlecard_right);
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class::isInstance);
        View modify = menu.getAdapter().getView(0, null, menu);
        // The menu's first item must be the modify entry; the test checks its text before clicking
        // it.
        assertEquals(page.getString(R.string.gdp_forum_comments_popmenu_modify), ((TextView) modify).getText().toString());
        menu.performItemClick(modify, 0, 0);
        // Choosing modify closes the topic page at once and starts the editor prefilled from the
        // topic.
        assertTrue(page.isFinishing());
        Activity editor = open(shadowOf(page).getNextStartedActivity());
        EditText title = editor.findViewById(R.id.title_edit_text);
        assertEquals("Old title", title.getText().toString());
        title.setText("New title");
        send(editor);
        waitFor("edit", () -> "New title".equals(forum.topics.get(tid).get("title").getAsString()));
        // Only the title was changed, so the content sent with the update must still be the old
        // text.
        assertEquals("Old text", forum.topics.get(tid).get("content").getAsString());
        waitFor("topic page", editor::isFinishing);
        // After the update the editor reopens the same tid, not a new topic.
        assertEquals(tid, shadowOf(editor).getNextStartedActivity().getExtras().getSerializable("tid"));
    }

    @Test
    public void aPostsTwoPicturesShowOnItsTopicPageAndInThePreview() throws Exception {
        Activity page = publish(0, "Two shots", "", pictures.get(0), pictures.get(1));
        // A picture counts as loaded only once its ImageView holds a BitmapDrawable.
        Predicate<View> loaded = v -> v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable;
        // Counts loaded pictures among direct children only, and gives 0 while the container has
        // not been found yet.
        ToLongFunction<ViewGroup> shown = group -> group == null ? 0
            : IntStream.range(0, group.getChildCount()).filter(i -> loaded.test(group.getChildAt(i))).count();
        waitFor("pictures", () -> shown.applyAsLong(page.findViewById(R.id.post_content_container)) == 2);
        find(page.findViewById(R.id.post_content_container), loaded).performClick();
        ViewPager pager = open(shadowOf(page).getNextStartedActivity()).findViewById(R.id.gdp_image_preview_pager);
        pager.setCurrentItem(1);
        // Moving the pager to its second item must show the position label "2/2".
        assertTrue(shows(pager.getRootView(), "2/2"));
        waitFor("preview", () -> shown.applyAsLong(pager) == 2);
    }

    @Test
    public void editingOwnPostWithPicturesSendsTheNewTitleAndTextAndKeepsThePictures() throws Exception {
        Activity page = publish(0, "Old title", "Old text", pictures.get(0), pictures.get(1));
        JsonObject topic = newTopic();
        // The attachment and content from the first publish are kept to compare after the edit.
        String attachment = topic.get("attachment").getAsString();
        String content = topic.get("content").getAsString();
        waitFor("topic", () -> shows(root(page), "Old text"));
        Activity editor = edit(page);
        ((EditText) editor.findViewById(R.id.title_edit_text)).setText("New title");
        ((EditText) find(root(editor), v -> v instanceof EditText && "Old text".equals(((EditText) v).getText().toString()))).setText("New text");
        send(editor);
        // The wait reads the same JsonObject that newTopic returned, not a fresh lookup by tid.
        waitFor("edit", () -> "New title".equals(topic.get("title").getAsString()));
        // Two pictures give a comma-separated attachment of two ids, which the edit must send back
        // unchanged.
        assertEquals(2, attachment.split(",").length);
        assertEquals(attachment, topic.get("attachment").getAsString());
        // Only the text inside the content changes; the picture tags around it stay exactly as
        // published.
        assertEquals(content.replace("Old text", "New text"), topic.get("content").getAsString());
    }

    @Test
    public void editingOwnMomentWithAPictureKeepsThePicture() throws Exception {
        Activity page = publish(2, null, "Dragon down!", pictures.get(0));
        JsonObject topic = newTopic();
        String imageIds = topic.get("imageIds").getAsString();
        waitFor("topic", () -> shows(root(page), "Dragon down!"));
        Activity editor = edit(page);
        ((EditText) editor.findViewById(R.id.edt_moment_content)).setText("Dragon down again!");
        send(editor);
        waitFor("edit", () -> "Dragon down again!".equals(topic.get("content").getAsString()));
        // Editing a moment's text must resend the same imageIds, so the picture is kept without a
        // new upload.
        assertEquals(imageIds, topic.get("imageIds").getAsString());
    }

    @Test
    public void pgsPublishOpensTheFilledEditorThatUploadsAndPublishes() throws Exception {
        // PgsPublish carries the text and local picture paths; the game is asked to open a filled
        // editor instead of the player typing.
        JSONObject command = new JSONObject().put("type", "PgsPublish").put("content", "Instant report")
            .put("paths", new String[] {pictures.get(2).getPath()});
        assertEquals(1, channel(command).getInt("code"));
        Activity editor = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The upload starts before send: the wait ends when the server holds a file with the third
        // picture's length.
        waitFor("upload", () -> forum.files.values().stream().anyMatch(b -> b.length == pictures.get(2).length()));
        assertEquals("Instant report", ((EditText) editor.findViewById(R.id.edt_moment_content)).getText().toString());
        send(editor);
        JsonObject topic = newTopic();
        assertEquals("Instant report", topic.get("content").getAsString());
        assertArrayEquals(Files.readAllBytes(pictures.get(2).toPath()), forum.files.get(topic.get("imageIds").getAsLong()));
    }

    @Test
    public void thePickerListsTheDevicePicturesAndTheBrowserPicksOne() throws Exception {
        Activity editor = open(publishIntent(new PublishPostData(0)));
        click(editor, R.id.insert_img_layout);
        idleFor(300);
        Intent pickerIntent = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity picker = open(pickerIntent);
        // The grid holds four cells, one album cell plus the three pictures from the fake
        // provider.
        waitFor("pictures", () -> picker.findViewById(R.id.child_grid) != null
            && ((GridView) picker.findViewById(R.id.child_grid)).getCount() == 4);
        GridView grid = picker.findViewById(R.id.child_grid);
        // cell 0 opens the albums; cell 2 is the second picture
        ((ViewGroup) grid.getAdapter().getView(2, null, grid)).getChildAt(0).performClick();
        Intent browserIntent = shadowOf(picker).getNextStartedActivityForResult().intent;
        Activity browser = open(browserIntent);
        // The browser opens on the second of three pictures, matching the cell that was tapped.
        assertTrue(shows(root(browser), "2/3"));
        click(browser, R.id.gdp_image_browser_select);
        click(browser, R.id.gdp_image_browser_done);
        assertTrue(browser.isFinishing());
        // The browser's result is handed back to the picker by hand, as Robolectric does not route
        // it.
        shadowOf(picker).receiveResult(browserIntent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        // The picker's title uses the plural with quantity 9 and arguments 1 and 9, that is one
        // picked out of nine places.
        assertTrue(shows(root(picker),
            picker.getResources().getQuantityString(R.plurals.gdp_media_selected_count_title, 9, 1, 9)));
        send(picker);
        Intent result = shadowOf(picker).getResultIntent();
        // The picker returns its choice under "selectMap" as a list of OriginalMediaBean, which
        // pick() also builds directly.
        assertEquals(pictures.get(1).getPath(), ((List<OriginalMediaBean>) result.getSerializableExtra("selectMap")).get(0).get_data_());
        shadowOf(editor).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), result);
        idle();
        // One picked picture gives one entry in the editor's upload list.
        assertEquals(1, ((RichTextEditor) editor.findViewById(R.id.content_edit_text)).getUploadImageList().size());
    }

    @Test
    public void aPickedPictureIsUploadedToItsSlotAndTheServerServesIt() throws Exception {
        Activity editor = open(publishIntent(new PublishPostData(0)));
        pick(editor, pictures.get(0));
        UploadImageData image = ((RichTextEditor) editor.findViewById(R.id.content_edit_text)).getUploadImageList().get(0);
        // State 2 is the state the upload reaches once done; the checks below need the file id and
        // the server's apply request.
        waitFor("upload", () -> image.getUploadState() == 2);
        byte[] bytes = Files.readAllBytes(pictures.get(0).toPath());
        // The apply request for this picture is matched by the uuid the editor gave it.
        Map<String, String> apply = forum.requests.stream().filter(r -> image.getUuid().equals(r.get("uuid"))).findFirst().get();
        assertEquals(String.valueOf(bytes.length), apply.get("fileLength"));
        assertEquals("png", apply.get("extension"));
        // %032x pads the hex with leading zeros, which BigInteger drops, e.g. a digest starting
        // 0x0a still gives 32 characters. The server's value is lowercased before comparing.
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes))), apply.get("hashMD5").toLowerCase());
        // Fetches the uploaded bytes straight from the server by file id, so the test checks what
        // it serves, not just what it stored.
        try (InputStream in = new URL(BASE + "/forum-files/" + image.getFileId()).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test
    public void aVoteCreatedFromThePostEditorLandsInThePost() throws Exception {
        Activity editor = open(publishIntent(new PublishPostData(0)));
        ((EditText) editor.findViewById(R.id.title_edit_text)).setText("Poll");
        long voteId = createVote(editor, "Best class?", "Mage", "Knight");
        // The server keeps each vote under its id, with the title and options inside "voteInfo".
        JsonObject info = forum.votes.get(voteId).getAsJsonObject("voteInfo");
        assertEquals("Best class?", info.get("title").getAsString());
        assertEquals("Knight", info.getAsJsonArray("options").get(1).getAsJsonObject().get("content").getAsString());
        assertTrue(shows(root(editor), "Best class?"));
        send(editor);
        JsonObject topic = newTopic();
        // The post links the vote both in its votes field and as a [vote]id[/vote] tag in its
        // content.
        assertEquals(String.valueOf(voteId), topic.get("votes").getAsString());
        assertTrue(topic.get("content").getAsString().contains("[vote]" + voteId + "[/vote]"));
    }

    @Test
    public void theVoteFormShowsTheTypedOptions() throws Exception {
        // The form is filled but not submitted; only its layout is checked.
        Activity form = fillVote(open(publishIntent(new PublishPostData(0))), "Best class?", "Mage", "Knight", "Paladin");
        idle();
        for (String option : new String[] {"Mage", "Knight", "Paladin"}) {
            EditText row = find(root(form), v -> v instanceof EditText && option.equals(((EditText) v).getText().toString()));
            // Each option row must be visible and wider than its text, so the typed option is not
            // clipped.
            assertTrue(option, row.isShown() && row.getWidth() > row.getPaint().measureText(option));
            View behind = row;
            // Climbs the parents until one has a plain color background, the surface the text is
            // drawn on.
            do {
                behind = (View) behind.getParent();
            } while (!(behind.getBackground() instanceof ColorDrawable));
            // Text color and that background color must differ, so the option stays readable.
            assertNotEquals(option, ((ColorDrawable) behind.getBackground()).getColor(), row.getCurrentTextColor());
        }
    }

    @Test
    public void removingANewVoteFromTheEditorDeletesItOnTheServer() throws Exception {
        Activity editor = open(publishIntent(new PublishPostData(0)));
        long voteId = createVote(editor, "Drop me?", "Yes", "No");
        ((PostVoteView) find(root(editor), PostVoteView.class::isInstance)).getChildAt(0).performClick();
        idle();
        Intent dialog = shadowOf(editor).peekNextStartedActivity();
        // The confirmation may be started by the editor or by the application, so both are
        // checked.
        open(dialog != null ? dialog : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("vote deleted", () -> !forum.votes.containsKey(voteId));
        waitForToast(editor, R.string.gdp_forum_operation_delete_vote_success_toast);
        // Once the server has deleted the vote, the vote view is gone from the editor.
        assertEquals(null, find(root(editor), PostVoteView.class::isInstance));
    }

    @Test
    public void tappingATopicsPictureShowsTheImageTheServerServes() throws Exception {
        // Asks the server for one upload slot with a png extension; the slot carries the upload
        // URL and the file id.
        JsonObject slot = post("client.forum.upload.apply", "extension", "png").getAsJsonArray("uploadResultList").get(0).getAsJsonObject();
        HttpURLConnection put = (HttpURLConnection) new URL(slot.get("uploadUrl").getAsString()).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(Files.readAllBytes(pictures.get(2).toPath()));
        }
        // The picture is PUT to the slot's URL directly, as the app's own uploader would.
        assertEquals(200, put.getResponseCode());
        // The moment is published through the gateway with that file id, so the topic page loads a
        // picture the app never uploaded.
        long tid = post("client.forum.topic.publish", "type", "2", "content", "Look at this", "imageIds",
            slot.get("fileId").getAsString()).get("postId").getAsLong();
        openForum();
        Activity page = open(new Intent(game, PgsMomentTopicDetailActivity.class).putExtras(bundle("tid", tid)));
        // Only a visible ImageView placed directly in the post content container counts as the
        // topic's picture.
        Predicate<View> picture = v -> v instanceof ImageView && v.isShown() && ((View) v.getParent()).getId() == R.id.post_content_container;
        waitFor("topic", () -> find(root(page), picture) != null);
        find(root(page), picture).performClick();
        Activity preview = open(shadowOf(page).getNextStartedActivity());
        ImageView image = find(preview.findViewById(R.id.gdp_image_preview_pager), ImageView.class::isInstance);
        waitFor("image", () -> image.getDrawable() instanceof BitmapDrawable);
        // the server's 10x6 picture, scaled to the screen
        android.graphics.Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The 10x6 picture keeps a 6/10 = 0.6 height-to-width ratio after scaling, within 0.01.
        assertEquals(0.6, (double) shown.getHeight() / shown.getWidth(), 0.01);
    }

    @Test
    public void aPictureThatCannotBeUploadedStopsThePublishWithAServerErrorToast() throws Exception {
        Activity editor = open(publishIntent(new PublishPostData(2)));
        ((EditText) editor.findViewById(R.id.edt_moment_content)).setText("Lost picture");
        // The path points to a file that does not exist next to the real pictures, so its upload
        // cannot succeed.
        pick(editor, new File(pictures.get(0).getParent(), "deleted-meanwhile.png"));
        send(editor);
        waitForToast(editor, R.string.gdp_forum_base_server_error_toast);
        idle();
        // After the error the editor stays open with its send button visible, so the player can
        // try again.
        assertFalse(editor.isFinishing());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hiappbase_right_title_layout).getVisibility());
        // The server's topic ids are exactly the setup snapshot, meaning nothing was published.
        assertEquals(topicsBefore, forum.topics.keySet());
    }

    @Test
    public void theMomentPickerOffersOnlyThePlacesLeftOfNine() throws Exception {
        Activity editor = open(publishIntent(new PublishPostData(2)));
        pick(editor, pictures.get(0));
        pick(editor, pictures.get(1));
        click(editor, R.id.insert_img_layout);
        idleFor(300);
        // Nine places minus the two already picked leaves 7 as the limit passed to the picker.
        assertEquals(7, shadowOf(editor).getNextStartedActivityForResult().intent.getIntExtra("maxSelectSize", 0));
    }

    @Test
    public void editingATopicDeletedMeanwhileShowsThePublishFailureAndKeepsTheEditor() throws Exception {
        long tid = seedOwnTopic("Soon gone", "Text");
        // The topic is rebuilt as a UbbBean from JSON so the editor is opened in update mode on
        // that tid.
        UbbBean topic = new Gson().fromJson("{\"tid\":" + tid + ",\"title\":\"Soon gone\",\"content\":\"Text\"}", UbbBean.class);
        Activity editor = open(publishIntent(new PublishPostData(topic)).putExtra("key_is_update", true));
        // The topic is removed on the server after the editor opened, so the update is sent for a
        // tid that is gone.
        forum.topics.remove(tid);
        send(editor);
        waitForToast(editor, R.string.gdp_forum_option_publish_fail);
        assertFalse(editor.isFinishing());
        // The failed update must not create the topic again.
        assertFalse(forum.topics.containsKey(tid));
    }

    /** The editor's vote button opens the vote form; the player fills and submits it. */
    private long createVote(Activity editor, String title, String... options) throws Exception {
        // Fills the form, submits it, then passes the form's result back to the editor, since
        // Robolectric does not route results between activities.
        Activity form = fillVote(editor, title, options);
        send(form);
        waitFor("vote created", form::isFinishing);
        shadowOf(editor).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle();
        // The vote id comes from the VoteDetailBean the form returns under "result_data".
        return ((VoteDetailBean) shadowOf(form).getResultIntent().getSerializableExtra("result_data")).getVoteId();
    }

    /** The editor's vote button opens the vote form; the player types the title and the options. */
    private Activity fillVote(Activity editor, String title, String... options) throws Exception {
        // The short wait lets the click's posted work start the form before its intent is read.
        click(editor, R.id.insert_vote_layout);
        idleFor(100);
        Activity form = open(shadowOf(editor).getNextStartedActivityForResult().intent);
        View root = root(form);
        String hint = form.getString(R.string.gdp_forum_vote_title_hint);
        ((EditText) find(root, v -> v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint())))).setText(title);
        // An option field still waiting for text: the option edit id with nothing typed in it.
        Predicate<View> empty = v -> v.getId() == R.id.gdp_pgs_moment_vote_item_edit_info && ((EditText) v).length() == 0;
        for (String option : options) {
            // A new option row is added only when no empty one is left. For example, if the form
            // starts with two empty rows, the third option adds one.
            if (find(root, empty) == null) {
                click(form, R.id.forum_add_item_option_layout);
            }
            EditText edit = find(root, empty);
            edit.requestFocus();
            edit.setText(option);
        }
        return form;
    }

    /** PgsOpen: the dispatcher screen starts the plate. */
    private Activity openForum() throws Exception {
        // PgsOpen starts a dispatcher screen, which starts the plate and finishes; the plate
        // activity is returned.
        assertEquals(1, channel(new JSONObject("{\"type\":\"PgsOpen\"}")).getInt("code"));
        Activity main = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(main.isFinishing());
        return open(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Returns a topic whose tid was not in the setup snapshot, waiting until one appears.
     */
    private JsonObject newTopic() throws InterruptedException {
        AtomicReference<JsonObject> found = new AtomicReference<>();
        waitFor("new topic", () -> {
            // The server's topic map is read while holding the server object's lock, the same
            // object the synchronized block uses.
            synchronized (forum) {
                // Each pass keeps the last new topic met in map order; topics from the snapshot
                // leave the current value unchanged.
                forum.topics.forEach((tid, topic) -> found.set(topicsBefore.contains(tid) ? found.get() : topic));
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The player picks a picture: the editor's image button opens the picker, which returns it. */
    private void pick(Activity editor, File picture) throws Exception {
        // The image button is clicked so the editor starts the picker and its request code is
        // recorded; the picker screen itself is skipped.
        click(editor, R.id.insert_img_layout);
        idleFor(300);
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        OriginalMediaBean bean = new OriginalMediaBean();
        bean.set_data_(picture.getPath());
        ArrayList<OriginalMediaBean> picked = new ArrayList<>();
        picked.add(bean);
        // The picker's result is built by hand: RESULT_OK with a one-item selectMap holding only
        // the path.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectMap", picked));
        // Idling lets the editor handle the result, adding the picture and starting its upload.
        idle();
    }

    /** The player publishes a post (type 0) or a moment (2) from the editor, which then opens its topic page. */
    private Activity publish(int type, String title, String text, File... shots) throws Exception {
        // The forum is opened first, then the editor, as in the tests that open it by hand.
        openForum();
        Activity editor = open(publishIntent(new PublishPostData(type)));
        // Type 2 is a moment with one text field; any other type is treated as a post with a title
        // and rich text.
        if (type == 2) {
            ((EditText) editor.findViewById(R.id.edt_moment_content)).setText(text);
        } else {
            ((EditText) editor.findViewById(R.id.title_edit_text)).setText(title);
            ((RichTextEditor) editor.findViewById(R.id.content_edit_text)).getLastFocusEdit().setText(text);
        }
        for (File shot : shots) {
            pick(editor, shot);
        }
        send(editor);
        // Returns the topic page the editor starts after a publish that succeeded.
        waitFor("topic page", editor::isFinishing);
        return open(shadowOf(editor).getNextStartedActivity());
    }

    /** The topic page's menu: its first item, Edit, opens the editor. */
    private static Activity edit(Activity page) throws Exception {
        click(page, R.id.gdp_pgs_moment_titlecard_right);
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class::isInstance);
        // The first menu item is clicked without checking its text, unlike the test that checks
        // the modify label.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        return open(shadowOf(page).getNextStartedActivity());
    }

    /** A topic of the signed-in player, sent to the server as the editor sends it. */
    private long seedOwnTopic(String title, String content) throws Exception {
        // Published through the same gateway method and fields the editor uses, so the topic
        // belongs to the signed-in player.
        return post("client.forum.topic.publish", "type", "0", "title", title, "content", content).get("postId").getAsLong();
    }

    /**
     * Sends a form-encoded gateway call and parses the JSON reply; fields must come in key and
     * value pairs.
     */
    private JsonObject post(String method, String... fields) throws Exception {
        StringBuilder body = new StringBuilder("method=" + method);
        for (int i = 0; i < fields.length; i += 2) {
            // Only values are URL-encoded; the method name and keys go into the body as given.
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(BASE + "/apigateway/client-appgallery").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = http.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
        }
    }

    private Intent publishIntent(PublishPostData data) {
        // The editor reads its PublishPostData from the "key_publish_data" extra.
        return new Intent(game, PgsMomentPublishPostActivity.class).putExtras(bundle("key_publish_data", data));
    }

    private static Bundle bundle(String key, java.io.Serializable value) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, value);
        return bundle;
    }

    private JSONObject channel(JSONObject command) throws Exception {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        // Sends the command through the game's common API; the answer comes asynchronously to the
        // callback, which stores it.
        SuperPlatform.getInstance().commonApi(game, result::set, command);
        // The command's JSON text labels the wait if no answer arrives.
        waitFor(command.toString(), () -> result.get() != null);
        return result.get();
    }

    /** A shown view has the text. */
    private static boolean shows(View view, String text) {
        // Delegates to TestServers' showing predicate over the whole view tree under the given
        // view.
        return find(view, showing(text)) != null;
    }

    /** The title bar's send (or done) button. */
    private static void send(Activity activity) {
        // The same title-bar id serves as send in the editors and as submit or done in the vote
        // form, picker and browser.
        click(activity, R.id.hiappbase_right_title_layout);
    }

    private static void waitForToast(Activity activity, int text) throws InterruptedException {
        // Compares only the latest toast, so an earlier toast with the same text does not count
        // once another follows.
        waitFor("toast", () -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static View root(Activity activity) {
        // The decor view is the root, so searches from it also reach the title bar.
        return activity.getWindow().getDecorView();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by the given time, running delayed tasks that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
