/*
 * Shows a checkable list of players from a cursor so the user can pick which ones join an active
 * encounter, with a header row acting as select-all, plus buttons for a new player or a group and
 * an optional banner ad. The fragment builds its views and creates the presenter from the
 * navigation arguments in onCreateView, and the presenter then drives it through the
 * AddActivePlayersView callbacks such as showPlayers, setAddedPlayers and showAd. Checkbox taps
 * and row taps both reach addPlayer and removePlayer on the presenter through one listener, while
 * the adapter only reflects the added set it is handed. The presenter is initialized on each
 * resume and asked to save players on each pause.
 */
package com.tallalin.torrorix.activeencounters.createedit.addactiveplayers

import components.FragmentComponent
import ui.BaseFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import databinding.RowAddactiveplayerBinding
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cursoradapter.widget.CursorAdapter
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tallalin.torrorix.R
import editplayer.EditPlayerFragment
import gdpr.GdprHelper
import addplayersview.AddActivePlayersView
import encounters.AddActivePlayersFragmentArgs
import model.Player2 as Player
import java.util.Locale
import javax.inject.Inject

/**
 * Fragment for adding characters to an active encounter.
 */
class AddActivePlayersFragment : BaseFragment(), AddActivePlayersView {

    /** Callback for clicking the checkbox of playerlist items. */
    interface PlayerCheckListener {
        /** Called when checkbox of list item is checked. */
        fun onChecked(player: Player)

        /** Called when checkbox of list item is unchecked. */
        fun onUnchecked(player: Player)
    }

    /**
     * Routes each individual check change, whether from a row checkbox in the adapter or from a
     * row tap, to the presenter, which keeps the added-players set.
     */
    private val playerCheckListener: PlayerCheckListener = object : PlayerCheckListener {
        override fun onChecked(checkedPlayer: Player) {
            presenter.addPlayer(checkedPlayer)
        }

        override fun onUnchecked(uncheckedPlayer: Player) {
            presenter.removePlayer(uncheckedPlayer)
        }

    }

    companion object {
        private const val GROUP_ID_KEY = "groupid"
        private const val ENCOUNTER_ID_KEY = "encounterid"
        /**
         * Used in onSaveInstanceState and read back in onCreateView to restore the header checkbox
         * after recreation.
         */
        private const val ALL_CHECKBOX_STATE_KEY = "allchecboxstate"
    }

    private val args: AddActivePlayersFragmentArgs by navArgs()

    @Inject
    lateinit var gdprHelper: GdprHelper

    @Inject
    lateinit var presenterFactory: AddActivePlayersPresenter.Factory

    /**
     * Created in onCreateView, so every listener and lifecycle call that touches it, including
     * onResume and onPause, must run only after the view has been created.
     */
    lateinit var presenter: AddActivePlayersPresenter

    private var listView: ListView? = null
    private var emptyView: TextView? = null
    private var adapter: AddPlayersAdapter? = null
    private var adContainer: FrameLayout? = null
    /**
     * Mirrors the header checkbox for saved state; only header taps change it, not individual row
     * changes.
     */
    private var allChecked: Boolean = false

    /**
     * Takes the width in pixels (window bounds on API 30 and up, display metrics below), converts
     * it to density-independent units and asks for an anchored adaptive banner of that width; for
     * example 1080 px at density 2.625 gives 411 dp.
     */
    private fun calculateAdSize(): AdSize {
        val display = resources.displayMetrics
        var widthPixels = display.widthPixels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = requireActivity().windowManager.currentWindowMetrics
            widthPixels = windowMetrics.bounds.width()
        }
        val adWidth = (widthPixels / display.density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireContext(), adWidth)
    }

    override fun inject(component: FragmentComponent) = component.injectAddActivePlayersFragment(this)

    override fun onPause() {
        // Saves before super so the presenter stores the current selection while the fragment is
        // still attached.
        presenter.savePlayers()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the presenter reloads players and added state after returning
        // from the edit dialog or another screen.
        presenter.initialize()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(ALL_CHECKBOX_STATE_KEY, allChecked)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.addactiveencounter_fragment, container, false)
        this.emptyView = view.findViewById(R.id.addactiveencounter_emptyview)
        this.listView = view.findViewById(R.id.addactiveencounter_listview)

        //Setup header view & checkbox (header used as a sort of select all option).
        val headerView = View.inflate(context, R.layout.row_addencounterplayer, null)
        val headerCheck = headerView.findViewById<CheckBox>(R.id.row_addencounterplayer_checkbox)

        // The header view is rebuilt on every onCreateView, so its checked state is restored from
        // the saved flag only when recreating.
        if (savedInstanceState != null) {
            this.allChecked = savedInstanceState.getBoolean(ALL_CHECKBOX_STATE_KEY)
            headerCheck.isChecked = allChecked
        }

        // The click listener runs after the checkbox has toggled itself, so isChecked already
        // holds the new state.
        headerCheck.setOnClickListener {
            if (headerCheck.isChecked) {
                this.presenter.selectAll()
                this.allChecked = true
            } else if (!headerCheck.isChecked) {
                this.presenter.deselectAll()
                this.allChecked = false
            }
        }

        // Adding the header makes it adapter position 0, which is why the handlers below treat
        // position 0 as the header and everything above it as a player row.
        this.listView!!.addHeaderView(headerView)
        this.adapter = AddPlayersAdapter(requireContext(), playerCheckListener)
        this.listView!!.adapter = adapter

        // A long press on a player row opens it for editing; returning true consumes the event so
        // the click listener does not also toggle the row.
        this.listView!!.onItemLongClickListener =
            AdapterView.OnItemLongClickListener { adapterView, _, i, _ ->
                if (i > 0) {
                    val cursor = adapterView.getItemAtPosition(i) as Cursor
                    this.presenter.openPlayer(Player.fromCursor(cursor))
                }
                true
            }

        this.listView!!.onItemClickListener =
            AdapterView.OnItemClickListener { adapterView, view2, i, _ ->
                if (i == 0) {    //Header view tap (used to toggle all list items as checked).
                    // Setting isChecked in code does not fire the checkbox click listener, so the
                    // presenter is called here directly and only once.
                    val headerCheck = view2.findViewById<CheckBox>(R.id.row_addencounterplayer_checkbox)
                    if (headerCheck.isChecked) {
                        headerCheck.isChecked = false
                        this.presenter.deselectAll()
                        this.allChecked = false
                    } else {
                        headerCheck.isChecked = true
                        this.presenter.selectAll()
                        this.allChecked = true
                    }
                } else {
                    // Tapping anywhere on a player row toggles its checkbox and reports the change
                    // through the same listener the checkbox itself uses.
                    val cursor = adapterView.getItemAtPosition(i) as Cursor
                    val player = Player.fromCursor(cursor)
                    val listCheck = view2.findViewById<CheckBox>(R.id.row_addactiveplayer_checkbox)

                    if (listCheck.isChecked) {
                        listCheck.isChecked = false
                        playerCheckListener.onUnchecked(player)
                    } else {
                        listCheck.isChecked = true
                        playerCheckListener.onChecked(player)
                    }
                }
            }

        val newPlayerFab = view.findViewById<FloatingActionButton>(R.id.addactiveencounter_newplayer_fab)
        newPlayerFab.setOnClickListener { this.presenter.openNewPlayer() }

        val groupFab = view.findViewById<FloatingActionButton>(R.id.addactiveencounter_groups_fab)
        groupFab.setOnClickListener { this.presenter.openGroup() }

        this.adContainer = view.findViewById(R.id.ad_container)

        // Built after all views exist, from the encounter and group ids passed in the navigation
        // arguments.
        this.presenter = presenterFactory.create(args.encounterId, args.groupId, this)
        return view
    }

    override fun hideAdContainer() {
        this.adContainer!!.visibility = View.GONE
    }

    /**
     * Does nothing when the view has not been created; otherwise it replaces any earlier banner in
     * the container so repeated calls do not stack ads.
     */
    override fun showAd() {
        val container = this.adContainer

        if (container != null) {
            val bannerView = AdView(requireContext())
            bannerView.setAdSize(calculateAdSize())
            bannerView.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            container.removeAllViews()
            container.addView(bannerView)
            container.visibility = View.VISIBLE

            // Without personalized-ad consent from gdprHelper, the request carries the AdMob
            // network extra npa set to 1, which asks for non-personalized ads.
            val adRequest = if (this.gdprHelper.canShowPersonalizedAds()) {
                AdRequest.Builder().build()
            } else {
                val bundle = Bundle().apply { putString("npa", "1") }
                AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter::class.java, bundle).build()
            }

            bannerView.loadAd(adRequest)
        }
    }

    override fun setTitle(title: String) {
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = title
    }

    override fun showEmptyView() {
        this.emptyView!!.visibility = View.VISIBLE
        this.listView!!.visibility = View.GONE
        // Dropping the cursor leaves the hidden list with no rows to bind.
        this.adapter!!.swapCursor(null)
    }

    override fun navigateToGroup(groupId: String) {
        EditPlayerFragment.newInstance(null, groupId).show(childFragmentManager, null)
    }

    override fun navigateBack(encounterId: String) {
        findNavController().popBackStack(R.id.createEditActiveEncounterFragment, false)
    }

    override fun showPlayers(players: Cursor) {
        this.emptyView!!.visibility = View.GONE
        this.listView!!.visibility = View.VISIBLE
        // Swapping the cursor rebinds the visible rows, each taking its checked state from the
        // last list passed to setAddedPlayers.
        this.adapter!!.swapCursor(players)
    }

    override fun editPlayer(playerToEdit: Player) {
        EditPlayerFragment.newInstance(playerToEdit.id,
            playerToEdit.groupId)
            .show(childFragmentManager, null)
    }

    override fun setAddedPlayers(addedPlayers: ArrayList<Player>) {
        this.adapter!!.setAddedPlayers(addedPlayers)
    }

    /**
     * Starts with no cursor, so rows appear only after showPlayers swaps one in, and their
     * checkboxes mirror the list given to setAddedPlayers.
     */
    private class AddPlayersAdapter(context: Context, private val listener: PlayerCheckListener)
        : CursorAdapter(context, null, 0) {

        /**
         * Null until the presenter first calls setAddedPlayers; until then every row binds
         * unchecked.
         */
        private var checkedPlayers: ArrayList<Player>? = null

        /**
         * Recycled rows come through here, so the checkbox state and its click listener are reset
         * on each bind to match the current player.
         */
        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val viewHolder = view.tag as ViewHolder
            val binding = viewHolder.binding
            val player = Player.fromCursor(cursor)

            // Uses contains, so a row shows as added when an equal Player is in the list, not only
            // the same instance.
            val alreadyAdded = (checkedPlayers?.contains(player) == true)

            binding.checkBox.isChecked = alreadyAdded
            binding.nameView.text = player.name
            binding.subtitleView.text = player.armourClass
            // The %+d format always shows a sign, so 3 becomes +3, -2 stays -2 and 0 becomes +0.
            binding.initiativeView.text = String.format(Locale.getDefault(), "%+d", player.initiativeModifier)
            binding.hitPointsView.text = player.hitPoints.toString()
            binding.notesView.text = player.initiativeModifierText

            binding.checkBox.setOnClickListener {
                if (binding.checkBox.isChecked) {
                    listener.onChecked(player)
                } else if (!binding.checkBox.isChecked) {
                    listener.onUnchecked(player)
                }
            }
        }

        override fun newView(context: Context, cursor: Cursor, viewGroup: ViewGroup): View {
            val inflater = LayoutInflater.from(context)
            val binding = RowAddactiveplayerBinding.inflate(inflater, viewGroup, false)
            // Keeping the holder in the tag lets bindView reach the binding without looking up
            // views again.
            binding.root.tag = ViewHolder(binding)
            return binding.root
        }

        /** Updates adapter with list of players currently added to the encounter. */
        fun setAddedPlayers(addedPlayers: ArrayList<Player>) {
            this.checkedPlayers = addedPlayers
            // Rebinding all rows applies the new set to checkboxes already on screen.
            this.notifyDataSetChanged()
        }

        /** Provides reference of view objects inside each itemView. */
        private class ViewHolder(val binding : RowAddactiveplayerBinding)

    }

}
