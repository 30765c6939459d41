/*
 * Robolectric tests that start the launcher activity and check its wiring: injected helpers,
 * drawer items, start destination, drawer locking on nested screens, and how the consent item
 * depends on premium state. Premium is faked through the static
 * PlayBillingClient.setPurchasedProduct, so unpaid clears it after each test to keep tests
 * independent.
 */
package com.tallalin.torrorix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import billing.InAppBillingManager;

import com.google.android.material.navigation.NavigationView;
import com.tallalin.torrorix.logsofencounters.ActionLogsFragmentDirections;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import playstore.PlayBillingClient;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void unpaid() {
        PlayBillingClient.setPurchasedProduct(null);
    }

    /** Starts the launcher activity and lets the consent handling (a 50 ms delay for premium) run. */
    private static TorroRixActivity start() {
        TorroRixActivity activity = Robolectric.buildActivity(TorroRixActivity.class).setup().get();
        // Idling 100 ms passes the 50 ms delay with room to spare, so posted consent work has
        // finished before any test reads the menu or the consent helper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static Menu drawerMenu(TorroRixActivity activity) {
        return ((NavigationView) activity.findViewById(R.id.navigationView)).getMenu();
    }

    @Test
    public void startsThroughTheAppGraphOnTheEncountersList() {
        TorroRixActivity activity = start();

        // One graph: the activity's store is the singleton the application was given.
        RPGEncounterTrackerApp app = (RPGEncounterTrackerApp) activity.getApplication();
        assertSame(app.dataStore, activity.dataRepository);
        assertNotNull(activity.gdprHelper);
        assertNotNull(activity.inAppBillingHelper);

        Menu menu = drawerMenu(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        // Order and count are checked exactly; with no purchase set, "Consent settings" is still
        // the last item.
        assertEquals(Arrays.asList("Encounters", "Monsters", "Player groups", "Logs", "Settings", "Consent settings"), titles);
        // The start destination is R.id.battles, whose toolbar title is "Encounters".
        assertEquals(R.id.battles, Navigation.findNavController(activity, R.id.navHostFragment).getCurrentDestination().getId());
        assertEquals("Encounters", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void drawerOpensOnlyOnTopLevelScreens() {
        TorroRixActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        NavController navController = Navigation.findNavController(activity, R.id.navHostFragment);

        // Selecting a drawer item navigates to its top-level destination, which the next line
        // checks.
        drawerMenu(activity).performIdentifierAction(R.id.conditions, 0);
        assertEquals(R.id.conditions, navController.getCurrentDestination().getId());

        // The view-log screen is nested, so the drawer must be locked closed there; popping back
        // to the conditions screen unlocks it again.
        navController.navigate(ActionLogsFragmentDirections.actionToViewLog("1", "Log"));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));

        navController.popBackStack();
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void unpaidUserGetsTheConsentFlowAndKeepsTheConsentItem() {
        TorroRixActivity activity = start();

        // Consent was gathered: the consent platform now answers for personalised ads.
        assertTrue(activity.gdprHelper.canShowPersonalizedAds());
        assertNotNull(drawerMenu(activity).findItem(R.id.consent_settings));
    }

    @Test
    public void premiumUserLosesTheConsentItemWithoutBeingAsked() {
        // Set before start so the activity sees a premium purchase while it starts and drops the
        // consent item.
        PlayBillingClient.setPurchasedProduct(InAppBillingManager.PREMIUM);

        TorroRixActivity activity = start();

        // No consent was gathered for a premium user, so personalised ads stay unavailable.
        assertFalse(activity.gdprHelper.canShowPersonalizedAds());
        assertNull(drawerMenu(activity).findItem(R.id.consent_settings));
    }
}
