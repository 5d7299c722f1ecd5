/*
 * Builds MainActivity with a launcher intent and runs the main looper for 250 ms so delayed
 * navigation can fire. It then builds whichever activity MainActivity started, or keeps
 * MainActivity if none was started. Finally it prints that activity's class and walks its view
 * tree, printing each visible text, or its hint in brackets.
 */
package com.welrenix.myclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher would, with Robolectric as the device, and prints the screen that
 * MainActivity routes to. Not part of the suite: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Robolectric's paused main looper runs posted work only when idled; this runs messages
        // due within 250 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(main).getNextStartedActivity();
        // getNextStartedActivity returns null when nothing was started; only the first started
        // activity is followed, not any further start it makes.
        Activity screen = next == null ? main : start(next);
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // The intent must name an explicit component, since its class name is loaded directly
            // and built as an activity.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so returning here skips its children
        // too.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over the hint; a view with neither gives an empty string and prints
            // nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.trim().isEmpty())
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown.replace('\n', ' '));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
