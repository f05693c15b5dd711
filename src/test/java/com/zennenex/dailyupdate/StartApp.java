/*
 * Launches the app, waits about 1.5 seconds of wall-clock time, then prints the activity name, the
 * backend port and the text of each shown TextView, walking the view tree depth-first.
 */
package com.zennenex.dailyupdate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * README's start command (not part of `mvn test`): the stub backend, then the manifest's launcher
 * under Robolectric; prints the screen that opens.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        long settle = System.currentTimeMillis() + 1500;
        // The condition only turns true once the deadline passes, so this is a fixed pause that
        // lets the screen settle before it is printed.
        waitFor(() -> System.currentTimeMillis() > settle);
        System.out.println("Started " + activity.getClass().getSimpleName() + " against the stub backend on port " + backend.port() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, so blank inputs still appear in the
            // output.
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
