package com.tallalin.torrorix

import app.torrorix.storage.CachedDataStore
import com.google.android.gms.ads.MobileAds
import javax.inject.Inject

class RPGEncounterTrackerApp : Hilt_RPGEncounterTrackerApp() {
    /**
     * Set by injection before onCreate. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var dataStore: CachedDataStore

    /**
     * Called by the activity once the user's consent is settled; the Mobile Ads SDK starts only
     * then. The activity may call this more than once.
     */
    fun onConsentResolved() {
        MobileAds.initialize(this)
    }
}
