/*
 * Runs the app without a device. main runs the Launch test class through JUnit; that test starts
 * the activity the manifest names as launcher and prints every visible text on its screen. main
 * then prints any failure traces and exits with 0 on success and 1 otherwise.
 */
package com.lorsalin.CityGame;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's host here (the README's start command): Robolectric launches the launcher activity
 * that the manifest names and this prints the texts on its screen.
 */
public class AppHost {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    static void printTexts(View view) {
        // An invisible view returns before its children are visited, so hidden subtrees print
        // nothing; buttons print too, being TextViews.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs the activity through create, start and resume, so the screen is in its
            // shown state before its texts are read.
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            printTexts(activity.getWindow().getDecorView());
        }
    }
}
