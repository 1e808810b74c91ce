/*
 * A single test drives the launch: it builds each activity from the intent its predecessor started
 * and drains the main looper between steps. It then hands the last activity's window to print,
 * which walks the view tree depth first.
 */
package com.pelsalix.dailyreportgroup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here, Robolectric: launches SplashScreen as Android would, follows each
 * activity it starts and prints the screen in front. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Android creates the manifest's providers before the app runs; Robolectric leaves that to its host
        Robolectric.setupContentProvider(PicassoProvider.class, "com.pelsalix.dailyreportgroup.com.squareup.picasso");
        // setup() takes the activity through create, start and resume, as a launch would.
        Activity front = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("started " + front.getClass().getName());
        Intent next;
        while (true) {
            // Runs queued main-thread work so that any activity start it posts is recorded before
            // the check below.
            shadowOf(Looper.getMainLooper()).idle();
            // Returns the oldest recorded start and removes it; null means the chain has ended.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // The recorded intent is passed on so that its extras reach the new activity.
            front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            System.out.println("started " + front.getClass().getName());
        }
        System.out.println("\n== screen in front: " + front.getClass().getName());
        print(front.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A layout's hint comes first; an EditText shows its hint in brackets only while it is
        // empty, and any other text view prints its text.
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
            System.out.println("  [" + ((TextInputLayout) view).getHint() + "]");
        } else if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null) {
            System.out.println("  [" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
