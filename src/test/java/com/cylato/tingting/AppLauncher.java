/*
 * Resolves the launcher activity through the package manager and starts it under Robolectric, with
 * HTTP sent through the JVM proxy properties to a StandInServer on a free port. It then waits for
 * DownloadManager.waitingItems to fill, saves screenshots, and prints the offered books and the
 * server's request log. It asserts nothing, so only an exception fails it, and the finally block
 * stops the server however the run ends.
 */
package com.cylato.tingting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

import app.download.DownloadItem;
import app.download.DownloadManager;
import standin.StandInServer;

/**
 * Starts the app under Robolectric the way a launcher would, against the stand-in server:
 *   mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * The server (stubs/server) runs on a free loopback port and the JVM's proxy settings send the
 * app's http://server.example requests to it. The launcher activity is the one the manifest
 * gives for MAIN/LAUNCHER. The home screen is drawn into target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        // Port 0 lets the server pick a free port, which port() reports afterwards.
        StandInServer server = StandInServer.start(0, new File("stubs/server/files"));
        // These JVM-wide proxy properties route plain http connections, so they are set before the
        // activity starts any request.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.out.println("Stand-in server for http://server.example on 127.0.0.1:" + server.port());
        // The host's part: Robolectric's MediaPlayer plays nothing and needs a length for each source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The query is limited to this package; get(0) throws if the manifest declares no
            // launcher activity, and setClassName makes the intent explicit.
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launch, 0).get(0).activityInfo;
            launch.setClassName(info.packageName, info.name);
            System.out.println("Launching " + info.name);
            // setup drives the activity through create, start, postCreate, resume and visible.
            Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();

            // The start-up fetch of the download list runs on a background thread.
            for (int i = 0; i < 50 && DownloadManager.waitingItems.isEmpty(); i++) {
                // Up to 50 rounds 100 ms apart, about 5 s, each idling the main looper so posted
                // work runs; the loop stops early once the map has entries.
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            // One more idle runs whatever the last round posted.
            ShadowLooper.idleMainLooper();

            File home = screenshot(activity.getWindow().getDecorView(), "target/home.png");
            System.out.println("Home screen: " + home.getAbsolutePath());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog may return null or a closed dialog; only one still showing is
            // captured.
            if (dialog != null && dialog.isShowing()) {
                File shot = screenshot(dialog.getWindow().getDecorView(), "target/home_dialog.png");
                System.out.println("Dialog shown over it: " + shot.getAbsolutePath());
            }
            for (DownloadItem item : DownloadManager.waitingItems.values()) {
                System.out.println("Offered by the server: " + item.relativePath + " \"" + item.fileName + "\" " + item.totalLength + " bytes, mirrors " + item.mirrors);
            }
            for (String line : server.requests()) {
                System.out.println("Server answered: " + line);
            }
        } finally {
            server.stop();
        }
    }

    static File screenshot(View view, String path) throws Exception {
        // createBitmap throws for a zero width or height, so the view must already be laid out;
        // target/ must exist for the FileOutputStream.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
