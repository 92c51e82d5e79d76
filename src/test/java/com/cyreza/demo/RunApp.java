/*
 * A command-line main that runs the nested Robolectric test class Screens with JUnitCore, prints
 * failure traces and exits with 0 on success or 1 otherwise. Screens walks the demo in order:
 * launch, login dialog, loading overlay, game screen, then the PgsInit and PgsOpen commands
 * through SuperPlatform.commonApi, and into the forum's board, moment, post and vote screens. Each
 * screen is reached through the intent the previous one started, so the steps cannot be reordered.
 * Every step saves its window's decor view as a PNG into the folder named by the screens.dir
 * property that main sets.
 */
package com.cyreza.demo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.mibetia.supersdk.open.SuperPlatform;

import localserver.TestServers;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The start command: runs the app from its launcher in a Robolectric sandbox (native graphics) and
 * writes a PNG of each screen it shows into the folder given as the first argument.
 */
public class RunApp {

    public static void main(String[] args) {
        // a property, not a field: the sandbox loads this class again
        File outDir = new File(args.length > 0 ? args[0] : "target/screenshots");
        outDir.mkdirs();
        System.setProperty("screens.dir", outDir.getPath());
        // Runs Screens in its Robolectric sandbox and returns only when the test has finished.
        Result result = JUnitCore.runClasses(Screens.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println("screens written to " + outDir);
        // The exit code lets a script tell a failed walk from a complete one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * NATIVE graphics mode makes view.draw produce real pixels; the qualifiers give a landscape
     * 640x360 dp xhdpi screen for the game part.
     */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public static class Screens {
        @Test
        public void showApp() throws Exception {
            // the local servers, on the port the settings name
            assertNotNull(TestServers.SERVER);
            MainActivity activity = MainActivityTest.launch();
            save(activity.getWindow().getDecorView(), "1-login.png");
            activity.findViewById(R.id.btn_login).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The sign-in dialog has its own window, so its decor view is captured rather than the
            // activity's, which would not include the dialog.
            save(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "2-sign-in.png");
            MainActivityTest.answerDialog(DialogInterface.BUTTON_POSITIVE);
            save(activity.getWindow().getDecorView(), "3-loading.png");
            // The same 3000 ms advance the tests use, so the loading step ends and the game
            // buttons show.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            save(activity.getWindow().getDecorView(), "4-game.png");
            // the game opens its forum: the board, its "+" (a moment), the toggle to a post, its vote form
            channel(activity, "PgsInit");
            channel(activity, "PgsOpen");
            // the forum's screens are portrait ones: the device turns
            RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-xhdpi");
            // PgsOpen starts its first screen from the application, so that intent is read from
            // the application's shadow; that screen in turn starts the board, hence the two open
            // calls.
            Activity board = open(shadowOf(open(shadowOf(activity.getApplication()).getNextStartedActivity())).getNextStartedActivity());
            // Polls until the board's loading text is no longer shown, so the screenshot has the
            // server's topics.
            TestServers.waitFor("board", () -> !board.findViewById(R.id.gdp_textview_loading).isShown());
            save(board.getWindow().getDecorView(), "5-forum.png");
            board.findViewById(R.id.gdp_pgs_moment_plate_addcard).performClick();
            Activity moment = open(shadowOf(board).getNextStartedActivity());
            moment.findViewById(R.id.hiappbase_toggle_title_layout).performClick();
            Activity post = open(shadowOf(moment).getNextStartedActivity());
            ((EditText) post.findViewById(R.id.title_edit_text)).setText("Patch notes");
            save(post.getWindow().getDecorView(), "6-publish.png");
            post.findViewById(R.id.insert_vote_layout).performClick();
            // idle alone runs only tasks already due; advancing the clock 100 ms lets the vote
            // screen's start go through before its intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The vote form is started for a result, so its intent comes from
            // getNextStartedActivityForResult, not getNextStartedActivity.
            Activity vote = open(shadowOf(post).getNextStartedActivityForResult().intent);
            ViewGroup rows = vote.findViewById(R.id.ll_options);
            String[] options = {"Mage", "Knight", "Paladin"};
            // Rows already on the form are filled first; when i reaches the row count the
            // add-option click appends one. With two starting rows, Mage and Knight fill them and
            // Paladin triggers one add.
            for (int i = 0; i < options.length; i++) {
                if (i == rows.getChildCount()) {
                    vote.findViewById(R.id.forum_add_item_option_layout).performClick();
                }
                ((EditText) rows.getChildAt(i).findViewById(R.id.gdp_pgs_moment_vote_item_edit_info)).setText(options[i]);
            }
            shadowOf(Looper.getMainLooper()).idle();
            save(vote.getWindow().getDecorView(), "7-vote-form.png");
        }

        private static void channel(Activity game, String type) throws Exception {
            // The commonApi callback stores its answer here; AtomicReference makes a value set on
            // another thread visible to the polling in waitFor.
            AtomicReference<JSONObject> result = new AtomicReference<>();
            SuperPlatform.getInstance().commonApi(game, result::set, new JSONObject().put("type", type));
            TestServers.waitFor(type, () -> result.get() != null);
        }

        private static Activity open(Intent intent) throws Exception {
            // The class comes from the intent's component name, so the intent must name its target
            // explicitly; setup runs create, start and resume before the looper is drained.
            Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        }

        private static void save(View view, String name) throws IOException {
            // The bitmap takes the view's laid-out size, so the view must already have been
            // measured and laid out; a width or height of zero makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("screens.dir"), name))) {
                // PNG is lossless, so the quality argument has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
