/*
 * Loads stored mobs into a list screen and filters them by name. loadMobs registers an ad-banner
 * callback on the cached store, then calls start, which asks the store to reply to this presenter.
 * The resulting onMobs callback initialises loader 1, and onCreateLoader supplies the all-mobs
 * query for it. handleLoadResult clears mobs, then either reads every cursor row into it and shows
 * it, or clears the view when the cursor is empty or null. onQueryChanged filters that same mobs
 * list in memory, so filtering only sees what the last load read.
 */
package com.tallalin.torrorix.mobs;

import kotlin.Unit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import model.Mob;

import app.torrorix.storage.CachedDataStore;
import app.torrorix.storage.DataStore;
import app.torrorix.storage.DataStoreKt;
import app.torrorix.storage.EncounterQueries;

import mobsview.MobsView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class MobsPresenter implements DataStore.MobListCallback, LoaderManager.LoaderCallbacks<Cursor> {
    private final CachedDataStore dataRepository;
    private final MobsView mobsView;
    private final LoaderManager loaderManager;
    private final EncounterQueries loaderProvider;
    /**
     * Written by handleLoadResult and readMobs, and read by showMobs and onQueryChanged.
     */
    private final List mobs;
    private final List filteredMobs;
    public static final MobsPresenter.Companion Companion = new MobsPresenter.Companion(null);

    public interface Factory {
        MobsPresenter create(MobsView mobsView);
    }

    public MobsPresenter(
            CachedDataStore dataRepository,
            MobsView mobsView,
            LoaderManager loaderManager,
            EncounterQueries loaderProvider
    ) {
        Intrinsics.checkNotNullParameter(dataRepository, "dataRepository");
        Intrinsics.checkNotNullParameter(mobsView, "mobsView");
        Intrinsics.checkNotNullParameter(loaderManager, "loaderManager");
        Intrinsics.checkNotNullParameter(loaderProvider, "loaderProvider");
        this.dataRepository = dataRepository;
        this.mobsView = mobsView;
        this.loaderManager = loaderManager;
        this.loaderProvider = loaderProvider;
        this.mobs = new ArrayList();
        this.filteredMobs = new ArrayList();
    }

    /**
     * Maps the store's loaded flag to banner visibility: true hides the banner and false shows it.
     * It returns Unit because it serves as the result of a Kotlin lambda.
     */
    private static final Unit updateAdBanner(MobsPresenter presenter, boolean loaded) {
        if (loaded) {
            presenter.mobsView.hideAdBanner();
        } else {
            presenter.mobsView.showAdBanner();
        }

        return Unit.INSTANCE;
    }


    @Override
    public void onLoadFinished(Loader loader, Cursor cursor) {
        this.handleLoadResult(loader, cursor);
    }

    @Override
    public void onMobs(List mobs) {
        // The list passed in is not used; it only triggers the loader. initLoader reuses loader 1
        // if it already exists.
        this.loaderManager.initLoader(1, null, this);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Intrinsics.checkNotNullParameter(loader, "loader");
        // Shows mobs as it currently stands; the list is not cleared here.
        this.showMobs();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, so any id gets the all-mobs query.
        Loader mobsLoader = this.loaderProvider.queryAllMobs();
        Intrinsics.checkNotNullExpressionValue(mobsLoader, "queryAllMobs(...)");
        return mobsLoader;
    }

    public void onAddClicked() {
        this.mobsView.openNewMobDialog();
    }

    public void onMobSelected(Mob mob) {
        Intrinsics.checkNotNullParameter(mob, "mob");
        this.mobsView.openMobDetail(mob);
    }

    public void onQueryChanged(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
        // Both the query and each name are lowercased with the default locale, so matching ignores
        // case. For example, the query "Gob" becomes "gob", which is found in "hobgoblin".
        String lowerQuery = query.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerQuery, "toLowerCase(...)");
        List allMobs = this.mobs;
        if (allMobs != null) {
            // When no mobs are loaded, nothing is sent to the view, which keeps its current list.
            // An empty query matches every name, because every string contains "".
            if (allMobs.size() > 0) {
                List filteredRecipes = new ArrayList();
                Iterator iterator = this.mobs.iterator();

                while (true) {
                    boolean matches;
                    String recipeNameString;
                    Mob recipe;
                    // The inner loop skips mobs whose names do not match. When the iterator runs
                    // out, it shows the collected matches and returns.
                    do {
                        if (!iterator.hasNext()) {
                            MobsView mobsView = this.mobsView;
                            // Shows a new list each time; mobs itself stays unchanged, so a later
                            // query filters the full set again.
                            mobsView.showMobsAndScrollToTop(filteredRecipes);
                            return;
                        }

                        recipe = (Mob) iterator.next();
                        recipeNameString = recipe.getName();
                        Intrinsics.checkNotNullExpressionValue(recipeNameString, "getName(...)");
                        locale = Locale.getDefault();
                        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                        String lowerName = recipeNameString.toLowerCase(locale);
                        Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");
                        matches = StringsKt.contains(lowerName, lowerQuery, false);
                    } while (!matches);

                    filteredRecipes.add(recipe);
                }
            }
        }

    }

    public void start() {
    this.dataRepository.replyProgress(this);
}

    public void showEmpty() {
        this.mobsView.clearMobs();
    }

    public void readMobs(Cursor data) {
        Intrinsics.checkNotNullParameter(data, "data");

        // The cursor must already be on its first row, which handleLoadResult ensures with
        // moveToFirst. The do-while reads the current row before advancing, so the first row is
        // not skipped.
        do {
            Mob mobFound = Mob.fromCursor(data);
            List mobList = this.mobs;
            Intrinsics.checkNotNull(mobList);
            Intrinsics.checkNotNull(mobFound);
            mobList.add(mobFound);
        } while (data.moveToNext());

        MobsView mobsView = this.mobsView;
        mobsView.showMobs((List) (this.mobs));
    }

    public void showError() {
        this.mobsView.clearMobs();
    }

    public void showMobs() {
        this.mobsView.showMobs(mobs);
    }

    public void handleLoadResult(Loader loader, Cursor data) {
        Intrinsics.checkNotNullParameter(loader, "loader");
        List mobList = this.mobs;
        Intrinsics.checkNotNull(mobList);
        // Clearing first makes each load replace the list rather than add to it. For example, two
        // deliveries of 3 rows leave 3 mobs, not 6.
        mobList.clear();

        // A null cursor goes to showError and a cursor with no rows goes to showEmpty; both clear
        // the view.
        if (data != null) {
            if (data.moveToFirst()) {
                this.readMobs(data);
            } else {
                this.showEmpty();
            }
        } else {
            this.showError();
        }

    }

    public void loadMobs() {
        // The callback value arrives as a Boolean and is unboxed for updateAdBanner.
        DataStoreKt.whenLoaded(this.dataRepository, value -> {
            return updateAdBanner(this, (Boolean) value);
        });
        // The data load starts straight after the ad callback is registered, without waiting for
        // it to fire.
        this.start();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
