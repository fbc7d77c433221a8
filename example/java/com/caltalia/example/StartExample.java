/*
 * Drives the example host through start-up in a Robolectric test. The Config annotation makes
 * ExampleHostApp the application, so its onCreate builds and starts the plug-in before the game
 * screen exists. The game's onCreate asks for login, and the test follows the screens from the
 * game to a GetConfigActivity and on to a LoginActivity. The login window is then drawn into a
 * PNG, and the events the plug-in recorded are printed.
 */
package com.caltalia.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.caltalia.sdk.ui.activity.GetConfigActivity;
import com.caltalia.sdk.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import testing.Flow;

/**
 * The start: runs the example host and game under Robolectric against the stand-in server, prints
 * what the host is told, and writes the screen that opens to target/start-login.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleHostApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        Flow.server();
        // setup() runs the activity through create, start and resume, so GameActivity.onCreate has
        // already called login when get() returns.
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GetConfigActivity config = Flow.next(game, GetConfigActivity.class);
        LoginActivity login = Flow.next(config, LoginActivity.class);

        View screen = login.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws if either
        // side is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-login.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("host was told: " + ExampleHostApp.plugin.events);
        System.out.println("screen: " + png.getAbsolutePath());
    }
}
