/*
 * Sets up the main screen by inflating the layout, wiring the drawer and toolbar to the navigation
 * controller, and starting billing. When billing setup reports back, the cached store is read. Its
 * boolean decides whether the consent menu item is removed or consent is gathered and reported to
 * the application. A destination listener keeps the title and drawer lock in step with the current
 * screen.
 */
package com.tallalin.torrorix

import android.os.Bundle
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import billing.InAppBillingHelper
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import app.ui.binding.ActivityTorroRixBinding
import gdpr.GdprHelper
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.torrorix.storage.CachedDataStore
import app.convert.hideKeyboard

class TorroRixActivity : Hilt_TorroRixActivity() {
    @Inject
    lateinit var inAppBillingHelper: InAppBillingHelper

    @Inject
    lateinit var gdprHelper: GdprHelper

    @Inject
    lateinit var dataRepository: CachedDataStore

    /**
     * Assigned in onCreate before billing starts, because the billing callback path ends in
     * handleConsent, which reads it.
     */
    private lateinit var binding: ActivityTorroRixBinding

    /**
     * Asks once whether premium was bought; the answer decides how consent is handled.
     */
    private fun observeConsent() = dataRepository.whenLoaded {
        handleConsent(it)
    }

    /**
     * True removes the consent settings entry from the drawer. False asks the helper for consent
     * and tells the application right away if ads may already be requested; the dismissal callback
     * also reports to the application.
     */
    private fun handleConsent(isConsentComplete: Boolean) {
        if (isConsentComplete) {
            // Runs on lifecycleScope, so the removal is dropped if the activity is destroyed
            // during the 50 ms wait.
            lifecycleScope.launch {
                delay(50)
                binding.navigationView.menu.removeItem(R.id.consent_settings)
            }
        } else {
            val consentInformation = gdprHelper.gatherConsent(this) { onConsentFormDismissed() }
            if (consentInformation.canRequestAds()) {
                (application as RPGEncounterTrackerApp).onConsentResolved()
            }
        }
    }

    private fun onConsentFormDismissed() = (application as RPGEncounterTrackerApp).onConsentResolved()

    private fun initBilling() {
        inAppBillingHelper.startConnection(applicationContext, object : BillingClientStateListener {
            // Goes on to consent whatever response code billingResult carries.
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                onBillingReady()
            }

            // A lost billing connection does nothing here, so consent is not checked again.
            override fun onBillingServiceDisconnected() = Unit
        })
    }

    private fun onBillingReady() = observeConsent()

    private fun setupNavigationView(navController: NavController) =
        binding.navigationView.setupWithNavController(navController)

    private fun addDestinationListener(navController: NavController) {
        navController.addOnDestinationChangedListener { _, destination, _ ->
            onDestinationChanged(destination)
        }
    }

    private fun onDestinationChanged(destination: NavDestination) {
        // The toolbar takes the activity's title, so screens that set the title themselves show theirs.
        title = destination.label
        // Only these destinations let the user open the drawer, and the rest keep it closed and
        // locked.
        when (destination.id) {
            R.id.abilities,
            R.id.battles,
            R.id.conditions,
            R.id.locations,
            R.id.characters,
            R.id.consent_settings -> {
                binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                hideKeyboard()
            }
            else -> binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    private fun setupToolbar(navController: NavController) {
        setSupportActionBar(binding.toolbar)

        // No fallback for navigating up: the listener always reports it as unhandled
        val appBarConfiguration = AppBarConfiguration.Builder(binding.navigationView.menu)
            .setOpenableLayout(binding.drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()

        // The configuration is built from the drawer menu, so each menu item is a top-level
        // destination and the toolbar shows the drawer icon there instead of an up arrow.
        binding.toolbar.setupWithNavController(navController, appBarConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTorroRixBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initBilling()

        // Must follow setContentView, because the host fragment is looked up in the inflated
        // layout.
        val navController = findNavController(R.id.navHostFragment)

        setupNavigationView(navController)
        setupToolbar(navController)
        addDestinationListener(navController)
    }
}
