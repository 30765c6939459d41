/*
 * Launches the main activity under Robolectric, lets the main looper run for 100 ms of simulated
 * time, and prints the toolbar title, each navigation drawer item and the text of the visible
 * views inside the navigation host. It asserts nothing; the output is there for a person to read.
 */
package com.tallalin.torrorix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, through RPGEncounterTrackerApp and TorroRixActivity, and prints
 * what the screen shows. Not part of the test run; start it with:
 * mvn -B -q test -Dtest=StartScreenPrinter
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenPrinter {

    @Test
    public void print() {
        // setup() drives the activity through create, start and resume, so the views read below
        // exist.
        TorroRixActivity activity = Robolectric.buildActivity(TorroRixActivity.class).setup().get();
        // Idling first lets messages posted to the main thread during startup run before any view
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        Menu menu = ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer:  " + menu.getItem(i).getTitle());
        }
        printTexts(activity.findViewById(R.id.navHostFragment));
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE is skipped together
     * with all its descendants, and a TextView with empty text prints nothing, so only text that
     * is showing is listed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Screen:  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
