/*
 * Drives the app under Robolectric from its launcher intent to a comic's detail screen, one
 * activity at a time: each step waits for the next activity and its content, then show() prints
 * every visible non-empty text in the view tree and writes a PNG named after the activity class.
 * remoteConfig, next, click and waitFor come from AppTestBase. Native graphics mode lets root.draw
 * render real pixels into the bitmap.
 */
package com.bridebex.readerapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridebex.readerapp.A_detail_manga9.DetailOfManga9Activity;
import com.bridebex.readerapp.B_home_manga9.sub_fragment_39.HomeManga88Activity;
import com.bridebex.readerapp.G_sflash_screen_manga9.SflashScreenDemoActivity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command of the README: the launcher activity against the local site, then the
 * main screen, Source A's list and its first comic; prints what each screen shows and draws it
 * to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        remoteConfig("check_firebase=false", "version=1.0");
        // The intent the package manager gives for launching this package is handed to the splash
        // activity, so it starts with the same action and categories as a launch from the home
        // screen.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bridebex.readerapp");
        Activity splash = Robolectric.buildActivity(SflashScreenDemoActivity.class, launcher).setup().get();
        show(splash);
        Activity main = next(splash, MainNavActivity.class);
        show(main);
        click(main, R.id.btnSourceA);
        Activity home = next(main, HomeManga88Activity.class);
        ListView list = home.findViewById(R.id.lvNomals);
        waitFor(() -> list.getAdapter() != null);
        // Idling the main looper runs pending layout, so the list creates its row views before
        // they are counted below.
        shadowOf(Looper.getMainLooper()).idle();
        // Only rows already laid out are checked, and each row's thumbnail must have a drawable
        // before the screenshot is taken.
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView image = list.getChildAt(i).findViewById(R.id.imgThumb);
            waitFor(() -> image.getDrawable() != null);
        }
        show(home);
        // Clicks position 0 through the list's item-click listener; no row view is passed.
        list.performItemClick(null, 0, 0);
        Activity detail = next(home, DetailOfManga9Activity.class);
        waitFor(() -> ((TextView) detail.findViewById(R.id.tvTitle)) != null);
        settle();
        show(detail);
    }

    /** Lets the images arrive. */
    private static void settle() throws InterruptedException {
        // A fixed half-second wait for loading threads, then idling runs whatever they posted to
        // the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(root);
        // Width and height come from the last layout; an unmeasured decor view has size 0, which
        // createBitmap rejects with an exception.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // The path is relative to the working directory; mkdirs leaves an existing folder as it
        // is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children, so text inside
        // GONE or INVISIBLE subtrees is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and typed text print as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
