/*
 * Gives a TrackingFragment its presenter factory by writing the fragment's field directly.
 */
package com.tallalin.torrorix.activeencounters.tracking;

public abstract class TrackingFragmentInjector {
    public static void injectPresenterFactory(TrackingFragment fragment, TrackingPresenter.Factory presenterFactory) {
        fragment.presenterFactory = presenterFactory;
    }
}
