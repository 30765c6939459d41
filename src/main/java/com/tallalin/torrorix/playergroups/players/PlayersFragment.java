/*
 * Screen that lists a group's players in a RecyclerView and shows an optional banner ad.
 * onCreateView reads the group id from the fragment arguments, builds the adapter, list and add
 * button, and creates the presenter through the injected factory. onResume then calls
 * presenter.observeAdConsent, which later calls back into showAds or hideAds and the cursor
 * methods. The adapter wraps a platform CursorAdapter: RecyclerView asks for rows, and the wrapped
 * adapter's newView and bindView make and fill them. A long press on a row opens that player's
 * dialog through the presenter, and the button opens a dialog carrying only the group id.
 */
package com.tallalin.torrorix.playergroups.players;

import model.Player2;

import gdpr.GdprHelper;

import playerlist.PlayersFragmentArgs;
import playersview.PlayersView;

import playerdialog.PlayerDialogFragment;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowMetrics;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tallalin.torrorix.R;

import java.util.Locale;

public class PlayersFragment extends PlayersFragmentBase implements PlayersView {

    /**
     * Filled by injection during the base class's onAttach; onCreateView dereferences it, so it
     * must be set by then.
     */
    public PlayersPresenter.Factory presenterFactory;

    public GdprHelper gdprHelper;
    
    /**
     * Created in onCreateView, so it is null until the view exists; onResume, the button and the
     * long-press handler all use it.
     */
    public PlayersPresenter presenter;

    private PlayersAdapter adapter;

    private RecyclerView recyclerView;
    private TextView emptyView;
    private FrameLayout adContainer;

    private PlayersFragmentArgs args;

    /**
     * Plain clicks do nothing; only a long press reaches the presenter.
     */
    private PlayerClickListener itemListener = new PlayerClickListener() {
        @Override
        public void onPlayerClicked(Player2 player) {
        }

        @Override
        public void onPlayerLongClicked(Player2 player) {
            presenter.requestPlayerDetails(player);
        }
    };

    private AdSize getAdSize() {
        // The adaptive banner width is the window width in dp.
        Resources resources = this.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Starts from the display width in pixels. On API 30 and later, the current window bounds
        // replace it, which tracks a window that does not fill the display.
        int adWidthPixels = displayMetrics.widthPixels;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = this.requireActivity()
                    .getWindowManager()
                    .getCurrentWindowMetrics();

            Rect bounds = windowMetrics.getBounds();
            adWidthPixels = bounds.width();
        }
        float density = displayMetrics.density;
        // Pixels are converted to dp and truncated: for example, 1080 px at density 2.75 gives 392
        // dp.
        int adWidth = (int) (adWidthPixels / density);
        // The ad library chooses a banner height that suits this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.requireContext(), adWidth);
    }

    @Override
    public void hideAds() {
        // Only hides the container; any banner already inside it is kept.
        this.adContainer.setVisibility(View.GONE);
    }

    @Override
    public void showAds() {
        this.adContainer.setVisibility(View.VISIBLE);
        // A new banner is built on each call; removeAllViews below keeps only one banner in the
        // container, and the old banner is destroyed first, so it stops loading.
        AdView adView = new AdView(requireContext());
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        if (this.adContainer.getChildAt(0) instanceof AdView) {
            ((AdView) this.adContainer.getChildAt(0)).destroy();
        }
        this.adContainer.removeAllViews();
        this.adContainer.addView(adView);
        AdRequest adRequest;
        // Consent is read on every call, so a change takes effect on the next showAds.
        if (this.gdprHelper.canShowPersonalizedAds()) {
            adRequest = new AdRequest.Builder().build();
        } else {
            // Without consent only non-personalized ads are requested.
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                    .build();
        }
        adView.loadAd(adRequest);
    }

    @Override
    public void setTitle(String name) {
        this.getActivity().setTitle(name);
    }

    @Override
    public void showEmptyState() {
        // Clearing the cursor makes the item count 0 before the list is hidden.
        this.adapter.swapCursor(null);
        this.recyclerView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.frg_players, container, false);

        emptyView = view.findViewById(R.id.empty_view);

        // Read before the presenter is created below, because the presenter needs the group id.
        this.args = PlayersFragmentArgs.fromBundle(this.getArguments());

        // Starts with no cursor, so the list is empty until showPlayers supplies one.
        this.adapter = new PlayersAdapter(this.getActivity(), null, this.itemListener);
        this.recyclerView = view.findViewById(R.id.players_view);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // Vertical, matching the linear layout manager.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this.getActivity(), DividerItemDecoration.VERTICAL);
        this.recyclerView.addItemDecoration(itemDecoration);

        FloatingActionButton fab = view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayersFragment.this.presenter.requestAddPlayer();
            }
        });

        // The adapter and list exist before the presenter is made, since its callbacks write into
        // them. adContainer is looked up just after, and the ad methods that use it are first
        // reached through onResume.
        this.presenter = this.presenterFactory.create(this.args.getGroupId(), this);

        this.adContainer = view.findViewById(R.id.ad_container);

        return view;
    }

    @Override
    public void showAddPlayerDialog(String groupId) {
        // Passes no player id, only the group, unlike showPlayerDialog, which passes both.
        PlayerDialogFragment dialog = PlayerDialogFragment.newInstance(null, groupId);
        dialog.show(this.getParentFragmentManager(), null);
    }

    @Override
    public void showPlayers(Cursor cursor) {
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
        // The adapter swaps in the new cursor and redraws the list.
        this.adapter.swapCursor(cursor);
    }

    @Override
    public void showPlayerDialog(Player2 player) {
        PlayerDialogFragment dialog = PlayerDialogFragment.newInstance(player.getId(), player.getGroupId());
        dialog.show(this.getParentFragmentManager(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the ad state is checked again and the players and group are
        // requested again each time the screen returns.
        this.presenter.observeAdConsent();
    }

    interface PlayerClickListener {
        void onPlayerClicked(Player2 player);
        void onPlayerLongClicked(Player2 player);
    }

    /**
     * Bridges RecyclerView to a CursorAdapter: RecyclerView handles view recycling, while the
     * CursorAdapter holds the cursor, counts rows, and builds and fills row views.
     */
    private static class PlayersAdapter extends RecyclerView.Adapter {
        final PlayerClickListener listener;
        CursorAdapter cursorAdapter;
        Context context;

        static class PlayerRowViewHolder extends RecyclerView.ViewHolder {
            final View rowView;

            public PlayerRowViewHolder(@NonNull View rowView) {
                super(rowView);
                this.rowView = rowView;
            }
        }

        /**
         * Stored as the row view's tag so bindView finds the text views without searching again.
         * It also remembers the bound player, so the click handlers report the current row's
         * player after recycling.
         */
        static class PlayerRowHolder {
            PlayerClickListener listener;

            final View rowView;
            final TextView nameView;
            final TextView subtitleView;
            final TextView statusView;
            final TextView deltaView;
            final TextView countView;
            Player2 player;

            PlayerRowHolder(View rowView) {
                this.rowView = rowView;
                this.nameView = rowView.findViewById(R.id.player_name);
                this.subtitleView = rowView.findViewById(R.id.player_subtitle_view);
                this.statusView = rowView.findViewById(R.id.player_status_view);
                this.deltaView = rowView.findViewById(R.id.player_delta);
                this.countView = rowView.findViewById(R.id.player_provisionals);
                this.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // listener is set in newView right after construction, before any click
                        // can arrive.
                        PlayerRowHolder.this.listener.onPlayerClicked(PlayerRowHolder.this.player);
                    }
                });
                this.rowView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        PlayerRowHolder.this.listener.onPlayerLongClicked(PlayerRowHolder.this.player);
                        // Returning true consumes the long press, so no plain click follows it.
                        return true;
                    }
                });
            }

            void setListener(PlayerClickListener listener) {
                this.listener = listener;
            }

            void bindPlayer(Player2 player) {
                this.player = player;
            }
        }

        public PlayersAdapter(Context context, Cursor cursor, PlayerClickListener listener) {
            super();
            this.listener = listener;
            this.context = context;
            // Flags of 0 mean no auto-requery and no content observer, so data changes reach the
            // list only through swapCursor.
            this.cursorAdapter = new CursorAdapter(this.context, cursor, 0) {
                @Override
                public void bindView(View view, Context context, Cursor cursor) {
                    PlayerRowHolder holder = (PlayerRowHolder) view.getTag();
                    Player2 player = Player2.fromCursor(cursor);
                    holder.bindPlayer(player);
                    holder.nameView.setText(player.getName());
                    holder.subtitleView.setText(player.getArmourClass());
                    holder.statusView.setText(player.getTotalHitPoints());
                    // %+d always prints a sign: a modifier of 3 shows as +3, -1 as -1, and 0 as
                    // +0.
                    holder.deltaView.setText(String.format(Locale.getDefault(),"%+d", player.getInitiativeModifier()));
                    // String.valueOf turns the level into text; TextView.setText given a bare int
                    // would treat it as a string resource id.
                    holder.countView.setText(String.valueOf(player.getLevel()));
                }

                @Override
                public View newView(Context context, Cursor cursor, ViewGroup parent) {
                    View view = LayoutInflater.from(context)
                            .inflate(R.layout.row_player, parent, false);

                    PlayerRowHolder holder = new PlayerRowHolder(view);
                    holder.setListener(PlayersAdapter.this.listener);
                    view.setTag(holder);

                    return view;
                }
            };
        }

        public void bindPlayer(
                PlayerRowViewHolder holder,
                int position
        ) {
            // Moves the shared cursor to the requested row first, because bindView reads whichever
            // row the cursor is on.
            this.cursorAdapter.getCursor()
                    .moveToPosition(position);
            this.cursorAdapter.bindView(holder.rowView, this.context, this.cursorAdapter.getCursor());
        }

        @NonNull
        @Override
        public PlayerRowViewHolder onCreateViewHolder(
                ViewGroup parent,
                int type
        ) {
            // The cursor passed here may be null; newView does not read it and only inflates the
            // row.
            View view = this.cursorAdapter.newView(
                    this.context,
                    this.cursorAdapter.getCursor(),
                    parent
            );

            return new PlayerRowViewHolder(view);
        }

        public void swapCursor(Cursor cursor) {
            this.cursorAdapter.swapCursor(cursor);
            // The whole list is redrawn, because row-level changes are not tracked.
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // 0 while no cursor is set.
            return cursorAdapter.getCount();
        }

        @Override
        public void onBindViewHolder(
                @NonNull RecyclerView.ViewHolder holder,
                int position
        ) {
            bindPlayer((PlayerRowViewHolder) holder, position);
        }
    }
}
