/*
 * Runs the screen for creating or editing an active encounter: it shows the encounter's players
 * and added monsters, a difficulty label, a toolbar title and a banner ad, and passes user actions
 * to a presenter built from a factory. The fragment implements the presenter's view interface, so
 * the presenter drives it through calls such as onPlayersLoading, onPlayersLoaded,
 * showAddedMonsters and updateDifficulty, and asks it to navigate or open dialogs. onCreateView
 * must run first, because it sets the binding, both adapters and the presenter, and onResume then
 * starts that presenter. Players arrive as a database cursor, while monsters arrive as pairs of a
 * monster and a count. The scroll position is captured before a dialog opens and restored after
 * saved state comes back.
 */
package com.tallalin.torrorix.activeencounters.createedit

import android.content.Context
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.Keep
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Pair
import androidx.cursoradapter.widget.CursorAdapter
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import app.convert.runIfBothNonNull
import com.tallalin.torrorix.R
import app.ui.binding.FrameIncludeBinding
import databinding.MonsterItemBinding
import app.ui.binding.ToolbarIncludeBinding
import activeplayerdialog.ActivePlayerDialogFragment
import components.FragmentComponent
import createeditview.CreateEditActiveEncounterView
import activemonsterdialog.ActiveMonsterDialogFragment as StartEncounterDialog
import gdpr.GdprHelper
import model.Mob
import model.Player2
import ui.BaseFragment
import java.util.Locale

class CreateEditActiveEncounterFragment : BaseFragment(),
    CreateEditActiveEncounterView {

    /**
     * Filled in through inject, then used once in onCreateView with the encounter id from the
     * navigation args and this view.
     */
    lateinit var presenterFactory: CreateEditActiveEncounterPresenter.Factory
    lateinit var mPresenter: CreateEditActiveEncounterPresenter
    lateinit var gdprHelper: GdprHelper
    private var playersAdapter: PlayersAdapter? = null
    private var monstersAdapter: MonstersAdapter? = null
    /**
     * Holds scrollX then scrollY of the scroll view. It stays null until a dialog is opened or
     * saved state restores it.
     */
    private var scrollState: IntArray? = null
    private var adContainer: FrameLayout? = null
    private var _binding: ToolbarIncludeBinding? = null
    /**
     * Throws if read before onCreateView sets _binding, so every view callback that touches it
     * must come after the view exists.
     */
    private val binding: ToolbarIncludeBinding
        get() = _binding!!

    /**
     * Carries encounterId and purpose. Purpose decides edit mode and whether the options menu is
     * shown.
     */
    private val args by navArgs<CreateEditActiveEncounterFragmentArgs>()

    private val playerListener: PlayerClickListener =
        object : PlayerClickListener {
            override fun onPlayerLongClicked(player: Player2) {}
            override fun onPlayerClicked(player: Player2) {}
        }

    private val monsterListener: MonsterClickListener = MonsterClickHandler()

    override fun inject(component: FragmentComponent) =
        component.injectCreateEditActiveEncounterFragment(this)

    @Suppress("MoveVariableDeclarationIntoWhen")
    override fun updateDifficulty(difficulty: String?) {
        // A null difficulty leaves the label unchanged. Example: "Hard" puts the text of
        // R.string.hard into encounter_difficulty_format, and any value outside the four names
        // formats an empty string into it.
        difficulty?.let {
            var difficultyString = ""
            when (difficulty) {
                "Easy" -> {
                    difficultyString = getString(R.string.easy)
                }
                "Medium" -> {
                    difficultyString = getString(R.string.medium)
                }
                "Hard" -> {
                    difficultyString = getString(R.string.hard)
                }
                "Deadly" -> {
                    difficultyString = getString(R.string.deadly)
                }
                else -> {}
            }
            binding.encounterDifficulty.text =
                getString(R.string.encounter_difficulty_format, difficultyString)
        }
    }

    override fun isEditMode(): Boolean {
        return args.purpose == Purpose.Edit
    }

    override fun setCreateTitle(title: String) {
        // Writes to the activity's toolbar, found by id, not to a view in this fragment's binding.
        requireActivity().findViewById<Toolbar>(R.id.toolbar).title =
            getString(R.string.create_active_encounter_title_format, title)
    }

    override fun setEditTitle(title: String) {
        requireActivity().findViewById<Toolbar>(R.id.toolbar).title =
            getString(R.string.edit_encounter_title_format, title)
    }

    override fun showStartEncounterDialog(encounterId: String) {
        // The position is saved before the dialog opens so that, if state is saved while the
        // dialog is up, onViewStateRestored can scroll back.
        scrollState = intArrayOf(binding.scrollView.scrollX, binding.scrollView.scrollY)
        StartEncounterDialog.newInstance(encounterId).apply {
            // Confirming in the dialog navigates to tracking for the same encounter id.
            setListener { navigateToTracking(encounterId) }
        }.show(parentFragmentManager, null)
    }

    override fun navigateToActiveMonsters(encounterId: String) {
        findNavController().navigate(CreateEditActiveEncounterFragmentDirections.actionCreateEditActiveEncounterFragmentToActiveMonstersFragment(encounterId))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_create_active_encounter, menu)
    }

    override fun showEmptyMonsters() {
        binding.monstersEmpty.visibility = View.VISIBLE
        // Clears any rows left from an earlier list while the empty label shows.
        monstersAdapter?.replaceMonsters(ArrayList())
    }

    override fun loadAd() {
        // Nothing happens when the layout had no ad container. Earlier ad views are removed before
        // the new one is added, so repeated calls keep a single banner.
        adContainer?.let {
            val adView = AdView(requireContext())
            adView.setAdSize(computeBannerAdSize())
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
            it.removeAllViews()
            it.addView(adView)
            it.visibility = View.VISIBLE

            // Without consent for personalized ads, the request carries the AdMob extra npa=1,
            // which asks for non-personalized ads.
            val adRequest = if (gdprHelper.canShowPersonalizedAds()) {
                AdRequest.Builder().build()
            } else {
                AdRequest.Builder()
                    .addNetworkExtrasBundle(
                        AdMobAdapter::class.java,
                        Bundle().apply { putString("npa", "1") }
                    )
                    .build()
            }
            adView.loadAd(adRequest)
        }
    }

    override fun hideAdContainer() {
        adContainer?.visibility = View.GONE
    }

    override fun showNothingAddedToast() {
        Toast.makeText(context, getString(R.string.create_edit_toast), Toast.LENGTH_SHORT).show()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores null when no dialog has been opened yet, and restore then skips scrolling.
        outState.putIntArray(ARG_SCROLL_STATE_KEY, scrollState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            val scrollState = savedInstanceState.getIntArray(ARG_SCROLL_STATE_KEY)
            this.scrollState = scrollState
            scrollState?.let {
                // Posted so the scroll runs after the pending layout pass, when the restored
                // content has been measured.
                binding.scrollView.post {
                    binding.scrollView.scrollTo(scrollState[0], scrollState[1])
                }
            }
        }
    }


    override fun onPlayersLoaded(cursor: Cursor?) {
        binding.playersLoading.visibility = View.GONE
        // The loaded cursor becomes the list's data, and a null cursor shows no rows.
        playersAdapter?.swapCursor(cursor)
    }

    override fun onPlayersLoading() {
        binding.playersLoading.visibility = View.VISIBLE
        // Dropping the cursor empties the list while the loading indicator is visible.
        playersAdapter?.swapCursor(null)
    }

    override fun showAddedMonsters(addedMonsters: ArrayList<Pair<Mob, Int>>) {
        binding.monstersEmpty.visibility = View.GONE
        monstersAdapter?.replaceMonsters(addedMonsters)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after onCreateView has created mPresenter.
        mPresenter.start()
    }

    override fun navigateToTracking(encounterId: String) {
        findNavController().navigate(CreateEditActiveEncounterFragmentDirections.actionCreateEditActiveEncounterFragmentToTrackingFragment(encounterId))

    }

    override fun showEncounterPlayerGroups(encounterId: String) {
        findNavController().navigate(CreateEditActiveEncounterFragmentDirections.actionCreateEditActiveEncounterFragmentToPlayerGroupsFragment(encounterId))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the done item is handled here, and that item exists only when the menu was enabled
        // in create mode.
        return if (item.itemId == R.id.action_done) {
            mPresenter.onDoneClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun showMonsterDetails(encounterId: String, mobId: String) {
        // Same scroll capture as showStartEncounterDialog, taken before the monster dialog opens.
        scrollState = intArrayOf(binding.scrollView.scrollX, binding.scrollView.scrollY)
        ActivePlayerDialogFragment.newInstance(encounterId, mobId)
            .show(parentFragmentManager, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root layout wraps the toolbar include. The player ListView is looked up by id on the
        // root rather than through the binding.
        val root = FrameIncludeBinding.inflate(inflater, container, false)
        val view = root.root
        _binding = root.toolbar

        playersAdapter = PlayersAdapter(requireContext(), playerListener)
        view.findViewById<ListView>(R.id.list).adapter = playersAdapter

        monstersAdapter = MonstersAdapter(requireContext(), ArrayList(), monsterListener)
        binding.monsters.adapter = monstersAdapter

        // These lambdas read mPresenter only when clicked, after it is assigned below.
        binding.addPlayers.setOnClickListener { mPresenter.onAddPlayersClicked() }

        binding.addMonsters.setOnClickListener { mPresenter.onAddMonstersClicked() }

        adContainer = view.findViewById(R.id.ad_container)

        // Created here so that it exists before onResume calls start.
        mPresenter = presenterFactory.create(args.encounterId, this)

        // Only create mode gets the done menu, so edit mode shows no options menu from this
        // fragment.
        if (args.purpose == Purpose.Create) {
            setHasOptionsMenu(true)
        }
        // Fails early when the fragment is not hosted by a navigation graph.
        findNavController()
        return view
    }

    private fun computeBannerAdSize(): AdSize {
        // Determine the screen width to use for the ad width.
        val displayMetrics = resources.displayMetrics
        @Suppress("DEPRECATION")
        var widthPixels = displayMetrics.widthPixels
        // From API 30 the width comes from the current window bounds instead of the deprecated
        // display width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            widthPixels = requireActivity().windowManager.currentWindowMetrics.bounds.width()
        }
        // Converts pixels to dp. For example, 1080 px at density 2.75 gives 392 dp, which sets the
        // width of the adaptive anchored banner.
        val adWidth = (widthPixels / displayMetrics.density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireContext(), adWidth)
    }

    @Keep
    enum class Purpose {
        Create, Edit
    }

    private class MonstersAdapter(
        private val context: Context,
        objects: List<Pair<Mob, Int>>,
        private val listener: MonsterClickListener
    ) :
        ArrayAdapter<Pair<Mob, Int>>(context, 0, objects) {

        /**
         * Replaces the whole list, so passing an empty list leaves no rows.
         */
        fun replaceMonsters(newData: ArrayList<Pair<Mob, Int>>) {
            clear()
            addAll(newData)
            notifyDataSetChanged()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A new row gets a MonsterViewHolder in its tag. A recycled row already has one, and
            // the cast below relies on that.
            val _convertView = if (convertView == null) {
                val layoutInflater = LayoutInflater.from(context)
                val binding = MonsterItemBinding.inflate(layoutInflater, parent, false)
                binding.root.tag = MonsterViewHolder(binding)
                binding.root
            } else convertView
            val holder = _convertView.tag as MonsterViewHolder
            val monsterWithCount = getItem(position)
            // The pair's monster and count are handed to runIfBothNonNull, whose block binds this
            // row.
            runIfBothNonNull(monsterWithCount?.first, monsterWithCount?.second) { monster, count ->
                bindMonster(holder, this, monster, count)
            }
            return _convertView
        }

        private fun bindMonster(
            holder: MonsterViewHolder,
            adapter: MonstersAdapter,
            monster: Mob,
            position: Int
        ) {
            holder.binding.monsterNameView.text = monster.name
            holder.binding.monsterTypeView.text = monster.totalHitPoints
            holder.binding.monsterInitiative.text = String.format(
                Locale.getDefault(), "%+d", monster.initiativeModifier
            )
            // This parameter receives the count from the pair, so the group label shows how many
            // of this monster were added, for example 3.
            holder.binding.monsterGroupCount.text = String.format(Locale.getDefault(), "%d", position)
            holder.binding.monsterArmor.text = monster.armor
            val cr = monster.challenge
            val crFloat = cr.toFloat()
            // Fractions below 1 are shown as 1/8, 1/4 or 1/2; any other rating shows the raw
            // challenge string.
            if (crFloat < 1 && crFloat > 0.0f) {
                holder.binding.monsterCr.text = when (crFloat) {
                    0.125f -> "1/8"
                    0.25f -> "1/4"
                    0.5f -> "1/2"
                    else -> monster.challenge
                }
            } else {
                holder.binding.monsterCr.text = monster.challenge
            }
            // Friendly monsters get the excluded icon and label, others get the included ones.
            // Both drawables are resolved with the application theme.
            if (monster.isFriendly) {
                holder.binding.monsterExcluded.contentDescription =
                    adapter.context.getString(R.string.excluded_label)
                holder.binding.monsterExcluded.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        adapter.context.resources,
                        R.drawable.ic_excluded,
                        adapter.context.applicationContext.theme
                    )
                )
            } else {
                holder.binding.monsterExcluded.contentDescription =
                    adapter.context.getString(R.string.included_label)
                holder.binding.monsterExcluded.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        adapter.context.resources,
                        R.drawable.ic_included,
                        adapter.context.applicationContext.theme
                    )
                )
            }
            // Listeners are set again on every bind because rows are recycled, and a reused row
            // would otherwise report the monster it showed before.
            holder.binding.root.setOnClickListener {
                adapter.listener.onMonsterClicked(monster)
            }
            holder.binding.root.setOnLongClickListener {
                adapter.listener.onMonsterLongClicked(monster)
                true
            }
        }

        private class MonsterViewHolder(val binding: MonsterItemBinding)
    }

    interface MonsterClickListener {
        fun onMonsterClicked(monster: Mob)
        fun onMonsterLongClicked(monster: Mob)
    }

    private inner class MonsterClickHandler : MonsterClickListener {
        override fun onMonsterClicked(monster: Mob) {}
        override fun onMonsterLongClicked(monster: Mob) {
            // Only a long press reaches the presenter, which receives just the monster's id.
            mPresenter.onMonsterLongClicked(monster.id)
        }
    }

    private class PlayersAdapter(context: Context, private var listener: PlayerClickListener) :
        CursorAdapter(context, null, 0) {
        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val view = LayoutInflater.from(context)
                .inflate(com.tallalin.torrorix.R.layout.item_player, parent, false)
            view.tag = PlayerViewHolder(view)
            return view
        }

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val holder = view.tag as PlayerViewHolder
            // Reads the row at the cursor's current position, which CursorAdapter moves to before
            // calling bindView.
            val player = Player2.fromCursor(cursor)
            holder.nameView.text = player.name
            holder.subtitleView.text = player.armourClass
            holder.initiativeView.text = String.format(Locale.getDefault(), "%+d", player.initiativeModifier)
            holder.hpView.text = player.hp.toString()
            holder.detailView.text = player.levelText
            holder.rowView
                .setOnClickListener { v -> listener.onPlayerClicked(player) }
            holder.rowView
                .setOnLongClickListener { v ->
                    listener.onPlayerLongClicked(player)
                    true
                }
        }

        /**
         * Looks each view up once per inflated row, so rebinding a recycled row needs no
         * findViewById.
         */
        class PlayerViewHolder(view: View) {
            val rowView: View = view
            val nameView: TextView = view.findViewById(R.id.player_name)
            val subtitleView: TextView = view.findViewById(R.id.player_subtitle)
            val initiativeView: TextView = view.findViewById(R.id.player_initiative)
            val hpView: TextView = view.findViewById(R.id.player_hp)
            val detailView: TextView = view.findViewById(R.id.player_detail)
        }
    }

    interface PlayerClickListener {
        fun onPlayerLongClicked(player: Player2)
        fun onPlayerClicked(player: Player2)
    }

    companion object {
        private const val ARG_TO_EDIT_KEY = "toeditboolean"
        private const val ARG_ENCOUNTER_ID_KEY = "encounterid"
        /**
         * Bundle key under which the scroll position array is saved and restored.
         */
        private const val ARG_SCROLL_STATE_KEY = "scrollState"
    }
}
