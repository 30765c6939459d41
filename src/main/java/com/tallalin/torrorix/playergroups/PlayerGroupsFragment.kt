/*
 * Shows the saved player groups in a cursor-backed list, and passes taps, long presses and the add
 * button to a presenter. The presenter is built in onCreateView from an optional playerGroupId
 * argument. It then drives the fragment back through the PlayerGroupsView callbacks: it fills or
 * clears the list, shows or hides a banner, opens the group-name dialog and triggers navigation.
 * The injected fields are lateinit, so inject must assign them before onCreateView and showAd read
 * them. Each resume asks the presenter to observe ad consent again.
 */
package com.tallalin.torrorix.playergroups

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CursorAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import addplayers.AddPlayersArgs
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tallalin.torrorix.R
import components.FragmentComponent
import gdpr.GdprHelper
import model.Log2 as PlayerGroup
import playergroupdialog.PlayerGroupDialogFragment as GroupNameDialog
import playergroupsview.PlayerGroupsView
import ui.BaseFragment
import ui.PlayerGroupsFragmentArgs

class PlayerGroupsFragment
    : BaseFragment(), PlayerGroupsView {

    lateinit var presenterFactory: PlayerGroupsPresenter.Factory
    // Assigned only in onCreateView; the click handlers and onResume depend on it being set by
    // then.
    lateinit var mPresenter: PlayerGroupsPresenter
    lateinit var gdprHelper: GdprHelper

    override fun inject(component: FragmentComponent) = component.injectPlayerGroupsFragment(this)

    // Null until onCreateView. clearAdapter and showPlayerGroups use !!, so a presenter callback
    // before the view exists throws.
    private var adapter: PlayerGroupsAdapter? = null
    private var adContainer: FrameLayout? = null

    private val adaptiveBannerSize: AdSize
        get() {

            // Determine the screen width (less decorations) to use for the ad width.
            val metrics = resources.displayMetrics
            // Before API 30 the display width is used. From API 30 the current window bounds
            // replace it, so a split-screen window gets a narrower banner.
            var adWidthPixels = metrics.widthPixels
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = requireActivity().windowManager.currentWindowMetrics
                adWidthPixels = windowMetrics.bounds.width()
            }
            // Pixels become dp for the ad API, truncated: 1080 px at density 2.625 gives 411.
            val adWidth = (adWidthPixels / metrics.density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                requireContext(), adWidth
            )
        }

    private val itemListener: PlayerGroupsItemListener = object : PlayerGroupsItemListener {
        override fun onGroupClick(clickedPlayerGroup: PlayerGroup) {
            mPresenter.onGroupChosen(clickedPlayerGroup)
        }

        override fun onGroupLongClick(longClickedPlayerGroup: PlayerGroup) {
            mPresenter.showEditGroupDialog(longClickedPlayerGroup)
        }
    }

    private fun onItemClick(
        parent: AdapterView<*>, view: View?, position: Int, id: Long
    ) {
        // A CursorAdapter returns its cursor moved to the clicked row, so fromCursor reads that
        // row; the !! throws if the row cannot be turned into a group.
        val cursor = parent.getItemAtPosition(position) as Cursor
        val group = PlayerGroup.fromCursor(cursor)!!
        itemListener.onGroupClick(group)
    }

    private fun onItemLongClick(
        parent: AdapterView<*>, view: View?, position: Int, id: Long
    ): Boolean {
        val cursor = parent.getItemAtPosition(position) as Cursor
        val group = PlayerGroup.fromCursor(cursor)!!
        itemListener.onGroupLongClick(group)
        // Returning true consumes the long press, so the normal click handler does not also fire.
        return true
    }

    private fun onFabClick(v: View?) {
        mPresenter.showNewGroupDialog()
    }

    // This is the result from the new-group dialog. With an encounter id the flow goes to picking
    // active players, otherwise to adding players; the group id must be non-null either way.
    private fun onDialogResult(playerGroupId: String?, encounterId: String?) {
        if (encounterId != null) {
            navigateToEncounter(playerGroupId!!, encounterId)
        } else {
            navigateToAddPlayers(playerGroupId!!)
        }
    }

    override fun clearAdapter() {
        // swapCursor replaces the cursor without closing the old one.
        adapter!!.swapCursor(null)
    }

    override fun showPlayerGroups(cursor: Cursor?) {
        adapter!!.swapCursor(cursor)
    }

    override fun showNewGroupDialog(encounterId: String?) {
        val dialog = GroupNameDialog.newInstance(null, encounterId)
        // Only the new-group dialog gets a result listener here; the edit dialog opened by
        // showEditGroupDialog has none.
        dialog.setResultListener(::onDialogResult)
        dialog.show(parentFragmentManager, null)
    }

    override fun hideAd() {
        // Unlike showAd, this throws if the view has not been created.
        adContainer!!.visibility = View.GONE
    }

    override fun showAd() {
        adContainer?.let {

            val adView = AdView(requireContext())
            adView.setAdSize(adaptiveBannerSize)
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            // Clearing first keeps repeated calls from stacking several banners; the old banner is
            // destroyed, so it stops loading.
            (it.getChildAt(0) as? AdView)?.destroy()
            it.removeAllViews()
            it.addView(adView)
            it.visibility = View.VISIBLE

            val adRequest: AdRequest
            // Without personalized-ads consent, the AdMob adapter gets the "npa" = "1" extra,
            // which asks for non-personalized ads.
            if (gdprHelper.canShowPersonalizedAds()) {
                adRequest = AdRequest.Builder().build()
            } else {
                val extras = Bundle()
                extras.putString("npa", "1")
                adRequest = AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
            }
            adView.loadAd(adRequest)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_player_groups, container, false)
        val emptyView = view.findViewById<TextView>(R.id.empty_view)
        adapter = PlayerGroupsAdapter(requireContext())
        val lv = view.findViewById<ListView>(R.id.list_view)
        lv.adapter = adapter
        lv.emptyView = emptyView
        lv.setOnItemClickListener { parent, view, position, id -> this.onItemClick(parent, view, position, id) }
        lv.setOnItemLongClickListener { parent, view, position, id -> this.onItemLongClick(parent, view, position, id) }
        val fab = view.findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener { v -> this.onFabClick(v) }
        adContainer = view.findViewById(R.id.ad_view_container)
        val args = arguments
        // Missing or empty arguments give a null group id; otherwise the id comes from the
        // generated argument class.
        val playerGroupId =
            if (args != null && !args.isEmpty) PlayerGroupsFragmentArgs.fromBundle(
                args
            ).playerGroupId else null
        mPresenter = presenterFactory.create(playerGroupId, this)
        return view
    }

    override fun navigateToEncounter(playerGroupId: String, encounterId: String) {
        val params = findNavController()
        val directions = PlayerGroupsFragmentDirections
            .actionPlayerGroupsFragmentToAddActivePlayersFragment(encounterId, playerGroupId)
        params.navigate(directions)
    }

    override fun navigateToAddPlayers(playerGroupId: String) {
        // Navigates by raw action id with a bundle built by AddPlayersArgs, not through a
        // generated directions object.
        findNavController().navigate(
            R.id.playerGroupsFragmentToGroupItemsFragment,
            AddPlayersArgs.Builder(playerGroupId).build().toBundle()
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume: the ad state and the list are loaded again.
        mPresenter.observeAdConsent()
    }

    override fun showEditGroupDialog(playerGroup: PlayerGroup, encounterId: String?) {
        GroupNameDialog.newInstance(playerGroup.id, encounterId).show(parentFragmentManager, null)
    }

    // Built with no cursor and flags 0, so it never requeries on its own; rows only change through
    // swapCursor.
    private class PlayerGroupsAdapter(context: Context) : CursorAdapter(context, null, 0) {
        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val holder = view.tag as ViewHolder
            val group = PlayerGroup.fromCursor(cursor)
            holder.nameView.text = group.name
        }

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.item_player_group, parent, false)
            // The holder is kept in the row's tag, so bindView reuses the looked-up TextView
            // instead of searching the row on every bind.
            view.tag = ViewHolder(view)
            return view
        }

        private class ViewHolder(rowView: View) {
            val nameView: TextView = rowView.findViewById(R.id.group_name)
        }
    }
}
