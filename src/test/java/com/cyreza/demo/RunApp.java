package com.cyreza.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import localserver.LocalServer;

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
        // the local servers, on the port the manifest's settings name
        LocalServer.start(8731);
        Result result = JUnitCore.runClasses(Screens.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println("screens written to " + outDir);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public static class Screens {
        @Test
        public void showApp() throws IOException {
            MainActivity activity = MainActivityTest.launch();
            save(activity.getWindow().getDecorView(), "1-login.png");
            activity.findViewById(R.id.btn_login).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            save(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "2-sign-in.png");
            MainActivityTest.answerDialog(DialogInterface.BUTTON_POSITIVE);
            save(activity.getWindow().getDecorView(), "3-loading.png");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            save(activity.getWindow().getDecorView(), "4-game.png");
        }

        private static void save(View view, String name) throws IOException {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("screens.dir"), name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
