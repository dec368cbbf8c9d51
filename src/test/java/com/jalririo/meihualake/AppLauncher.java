/*
 * Runs under Robolectric with native graphics mode so that drawing the window into a bitmap
 * produces real pixels. The launcher is found through the package manager instead of by class
 * name, so it follows whatever the manifest declares. Texts are printed by a depth-first walk of
 * the window's view tree.
 */
package com.jalririo.meihualake;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.StubServer;

/**
 * The host's part, and no more: starts the stub backend on the port of Server_URL, launches the
 * activity of the manifest's MAIN/LAUNCHER intent, prints the texts on its screen and writes
 * target/launcher.png. Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // A plain Activity, set up only to reach the app's resources and package name before the
        // real screen exists.
        Activity context = Robolectric.setupActivity(Activity.class);
        // The port comes from Server_URL, so requests the screen makes while starting reach the
        // stub.
        StubServer server = StubServer.start(Uri.parse(context.getString(R.string.Server_URL)).getPort());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Takes the first match. Any other launcher activities in the manifest are ignored.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // setup drives the activity through creation to visible, so the decor view is laid out and
        // has a size for the bitmap.
        Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        View window = activity.getWindow().getDecorView();
        print(window);
        // A window that was never laid out has zero width and height, and createBitmap then
        // throws.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target directory must exist, as it does under a Maven build. try-with-resources
        // closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/launcher.png");
        server.stop();
    }

    private static void print(View view) {
        // Visits children in order, so texts print top to bottom in view-tree order. A TextView
        // counts only while isShown, which also requires its ancestors to be visible.
        if (view instanceof TextView && view.isShown()) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
