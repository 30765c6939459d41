/*
 * Shows a list of monsters for one encounter, each with a quantity that can be stepped up or down,
 * and passes every user action to a presenter built from the encounter id in the navigation
 * arguments. onCreateView builds the list adapter and the presenter, onResume asks the presenter
 * to initialize, and onPause asks it to save. The presenter answers through the view methods
 * (showMonsters, updateQuantities, showFilteredMonsters, the dialog and ad methods), which feed a
 * SortedList-backed adapter or the banner container. Row taps and plus/minus clicks reach the
 * presenter through two small listener objects.
 */
package com.tallalin.torrorix.activeencounters.createedit.addactivemonsters

import addmonstersview.AddActiveMonstersView
import common.AddActiveMonstersFragmentArgs
import common.AddNewItem
import components.FragmentComponent
import ui.BaseFragment
import common.ListItem
import model.Mob
import model.MobCount as MonsterQuantityItem
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import databinding.MonsterRowBinding
import gdpr.GdprHelper
import dialog.EditMonsterDialog

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowMetrics
import android.widget.FrameLayout

import androidx.appcompat.widget.SearchView
import androidx.core.content.res.ResourcesCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tallalin.torrorix.R

import java.util.Locale
import javax.inject.Inject

class AddActiveMonstersFragment : BaseFragment(), AddActiveMonstersView, SearchView.OnQueryTextListener {

    companion object {
        private const val LIST_STATE_KEY: String = "listState"
        private const val ENCOUNTER_ID_KEY: String = "encounterid"
        /**
         * Uses String.compareTo, which is case-sensitive: "Zombie" sorts before "orc" because
         * uppercase letters come first in UTF-16.
         */
        private val NAME_COMPARATOR: Comparator<Mob> = Comparator { l: Mob, r: Mob ->
            l.name().compareTo(r.name())
        }

    }

    @Inject
    lateinit var presenterFactory: AddActiveMonstersPresenter.Factory

    /**
     * Assigned in onCreateView, so onPause and onResume need the view to have been created first.
     */
    lateinit var presenter: AddActiveMonstersPresenter

    @Inject
    lateinit var gdprHelper: GdprHelper

    /**
     * Nullable, so view callbacks that arrive before onCreateView do nothing instead of failing.
     */
    private var adapter: MonsterAdapter? = null

    private lateinit var recyclerView: RecyclerView

    private var listState: Parcelable? = null

    /**
     * Nullable, so hideAd and showAd do nothing until the layout has been inflated.
     */
    private var adContainer: FrameLayout? = null

    /**
     * Supplies the encounter id that is passed to presenterFactory.create.
     */
    private val viewModel: AddActiveMonstersFragmentArgs by navArgs()

    /**
     * Row taps pass through this interface so the private adapter never holds a reference to the
     * presenter.
     */
    interface MonsterSelectionListener {
        fun openMonster(monster: Mob?)
        fun finish(monster: Mob?)
    }

    /**
     * The plus and minus buttons of each monster row call this interface with that row's Mob.
     */
    interface QuantityChangeListener {
        fun decrement(monster: Mob)
        fun increment(monster: Mob)
    }

    private val monsterSelectionListener: MonsterSelectionListener = object : MonsterSelectionListener {
        override fun openMonster(monster: Mob?) {
            // A null monster is ignored, so only rows that carry a Mob can open one.
            monster?.also { presenter.openMonster(it) }
        }

        override fun finish(monster: Mob?) {
            // A tap on a monster row (its Mob) or on the "add new" row (null) finishes the screen.
            presenter.finish()
        }
    }

    private val quantityChangeListener: QuantityChangeListener = object : QuantityChangeListener {
        override fun decrement(monster: Mob) {
            presenter.decrement(monster)
        }

        override fun increment(monster: Mob) {
            presenter.increment(monster)
        }
    }

    /**
     * Works out the banner width in dp. From API 30 it uses the current window bounds; on older
     * versions it uses the display width. Pixels are divided by density, so 1080 px at density
     * 2.625 gives 411 dp.
     */
    private fun adSize(): AdSize {
        val displayMetrics: DisplayMetrics = resources.displayMetrics
        val width: Int
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics: WindowMetrics =
                requireActivity().windowManager.currentWindowMetrics
            width = windowMetrics.bounds.width()
        } else {
            width = displayMetrics.widthPixels
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireContext(), (width / displayMetrics.density).toInt())
    }

    override fun inject(component: FragmentComponent) = component.injectAddActiveMonstersFragment(this)

    /**
     * Changes are saved before super.onPause, while the presenter and view are still fully active.
     */
    override fun onPause() {
        presenter.saveChanges()
        super.onPause()
    }

    /**
     * Inflates the search menu and registers this fragment as the query listener, so each
     * keystroke reaches onQueryTextChange.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        val menuInflater: MenuInflater = requireActivity().menuInflater
        menuInflater.inflate(R.menu.search_menu, menu)
        val searchMenuItem: MenuItem = menu.findItem(R.id.action_search)
        val searchView: SearchView = searchMenuItem.actionView as SearchView

        searchView.setIconifiedByDefault(true)
        searchView.setOnQueryTextListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root: View = inflater.inflate(R.layout.fragment_add_monsters, container, false)

        recyclerView = root.findViewById<RecyclerView>(R.id.monster_list)
        adapter = MonsterAdapter(
            requireContext(),
            quantityChangeListener,
            monsterSelectionListener,
            NAME_COMPARATOR
        )
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Keeps change animations off, so rows updated in place by updateQuantities are redrawn
        // without the default cross-fade.
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        val animator: DefaultItemAnimator = recyclerView.itemAnimator as DefaultItemAnimator
        animator.setSupportsChangeAnimations(false)

        val addMonsterButton: FloatingActionButton = root.findViewById<FloatingActionButton>(R.id.add_monster_button)
        addMonsterButton.setOnClickListener { presenter.openNewMonster() }

        adContainer = root.findViewById<FrameLayout>(R.id.add_monsters_ad_container)


        // The presenter is created after the adapter is attached, so any callback into
        // showMonsters finds a ready list.
        presenter = presenterFactory.create(viewModel.encounterId(), this)
        setHasOptionsMenu(true)

        return root
    }

    /**
     * Once the presenter reports the save, this returns to the previous destination.
     */
    override fun onSaved(encounterId: String) {
        findNavController().navigateUp()
    }

    override fun hideAd() {
        adContainer?.visibility = View.GONE
    }

    override fun showAd() {
        adContainer?.also { parent ->
            val adView: AdView = AdView(requireContext())
            adView.setAdSize(adSize())
            adView.setAdUnitId("YOUR_AD_UNIT_ID")

            // Destroys and clears any earlier AdView, so repeated showAd calls leave exactly one
            // banner in the container.
            (parent.getChildAt(0) as? AdView)?.destroy()
            parent.removeAllViews()
            parent.addView(adView)
            parent.visibility = View.VISIBLE

            // Without consent only non-personalized ads are requested
            val request: AdRequest = if (gdprHelper.canShowPersonalizedAds()) {
                AdRequest.Builder().build()
            } else {
                val bundle: Bundle = Bundle().apply {
                    putString("npa", "1")
                }
                AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
                    .build()
            }

            adView.loadAd(request)
        }
    }

    override fun clearMonsters() {
        adapter?.setItems(listOf())
    }

    override fun showEditMonsterDialog(monsterToEdit: Mob) {
        EditMonsterDialog
            .newInstance(monsterToEdit.id())
            .show(parentFragmentManager, null)
    }

    override fun showNewMonsterDialog() {
        EditMonsterDialog
            .newInstance(null)
            .show(parentFragmentManager, null)
    }

    /**
     * AddNewItem.ADD_NEW is placed first here, but the position does not matter because the
     * SortedList reorders everything by itemComparator.
     */
    override fun showMonsters(monsters: List<MonsterQuantityItem>) {
        val updatedMonsters: MutableList<ListItem> = mutableListOf<ListItem>()
        updatedMonsters.add(AddNewItem.ADD_NEW)
        updatedMonsters.addAll(monsters)

        adapter?.setItems(updatedMonsters)
    }

    override fun updateQuantities(monsters: List<MonsterQuantityItem>) {
        adapter?.updateQuantities(monsters)
    }

    /**
     * The filtered list has no "add new" row, and setItems removes it, so only matching monsters
     * show. The list then jumps to the top so the first match is visible.
     */
    override fun showFilteredMonsters(monsters: List<MonsterQuantityItem>) {
        adapter?.setItems(monsters)
        recyclerView.scrollToPosition(0)
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Filtering runs on every change to the query text. Returning true marks the event as
        // handled.
        presenter.filter(newText)
        return true
    }

    /**
     * Returning false leaves submit handling to the SearchView itself.
     */
    override fun onQueryTextSubmit(query: String): Boolean = false

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.also {
            listState = it.getParcelable(LIST_STATE_KEY)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from an edit dialog or the back stack, so the
        // list is reloaded each time.
        presenter.initialize()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Keeps a mixed list of the "add new" row and monster/quantity rows in a SortedList, which
     * turns inserts, removals, moves and changes into RecyclerView notifications.
     */
    private class MonsterAdapter(
        private val context: Context,
        private val quantityListener: QuantityChangeListener,
        private val selectionListener: MonsterSelectionListener,
        private var comparator: Comparator<Mob>
    ) : RecyclerView.Adapter<MonsterViewHolder>() {

        // Monsters are sorted by the given comparator, the "add new" row comes first
        private val itemComparator: Comparator<ListItem> = Comparator { l: ListItem, r: ListItem ->
            if (l is MonsterQuantityItem && r is MonsterQuantityItem) {
                comparator.compare(l.mob(), r.mob())
            } else if (l is MonsterQuantityItem && r is AddNewItem) {
                // Example: comparing a monster with ADD_NEW gives 1 and the reverse gives -1, so
                // the "add new" row always sorts to index 0 ahead of any monster name.
                1
            } else if (l is AddNewItem && r is MonsterQuantityItem) {
                -1
            } else {
                0
            }
        }

        /**
         * The callbacks below turn each SortedList change into the matching adapter notification,
         * so the RecyclerView animates single rows instead of redrawing the whole list.
         */
        private val items: SortedList<ListItem> = SortedList(ListItem::class.java, object : SortedList.Callback<ListItem>() {
            override fun onInserted(position: Int, count: Int) {
                notifyItemRangeInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                notifyItemRangeRemoved(position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                notifyItemMoved(fromPosition, toPosition)
            }

            override fun compare(left: ListItem, right: ListItem): Int {
                return itemComparator.compare(left, right)
            }

            override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
                // Uses equals, so an item with a different quantity for the same Mob counts as
                // changed and is rebound.
                return oldItem == newItem
            }

            override fun areItemsTheSame(item1: ListItem, item2: ListItem): Boolean {
                // Rows are the same item when their Mob ids match. This never holds for the "add
                // new" row, so SortedList cannot match it to an existing one.
                return item1 is MonsterQuantityItem && item2 is MonsterQuantityItem
                        && item1.mob().id() == item2.mob().id()
            }

            override fun onChanged(position: Int, count: Int) {
                notifyItemRangeChanged(position, count)
            }
        })

        /**
         * Merges a new list into the current one: it removes rows that are no longer present, then
         * lets addAll insert new rows and replace matching ones. The batch joins all of this into
         * as few notifications as possible.
         */
        fun setItems(monstersAndQuantities: List<ListItem>) {
            items.beginBatchedUpdates()
            // Walks backwards so that removing at an index does not shift the rows not yet
            // visited.
            var index: Int = items.size() - 1
            while (index >= 0) {
                val item: ListItem = items.get(index)

                // The "add new" row is always removed. Because areItemsTheSame never matches it,
                // leaving it in would let addAll insert a second copy.
                if (!monstersAndQuantities.contains(item) || item == AddNewItem.ADD_NEW) {
                    items.removeItemAt(index)
                }

                index--
            }

            items.addAll(monstersAndQuantities)
            items.endBatchedUpdates()
        }

        /**
         * For each incoming item, scans the current rows for one whose Mob equals the incoming
         * Mob. It replaces that row only when the quantity differs, so unchanged rows are not
         * rebound.
         */
        fun updateQuantities(monstersAndQuantities: List<MonsterQuantityItem>) {
            items.beginBatchedUpdates()
            monstersAndQuantities.forEach { newItem: MonsterQuantityItem ->
                for (itemIndex: Int in 0 until items.size()) {
                    val oldItem: ListItem = items.get(itemIndex)

                    if (oldItem is MonsterQuantityItem) {
                        val monsterIndex: Int = items.indexOf(oldItem)
                        if (oldItem.mob() == newItem.mob()) {
                            val updatedItem: MonsterQuantityItem? = items.get(monsterIndex) as? MonsterQuantityItem
                            if (updatedItem == null || newItem.quantity() != updatedItem.quantity()) {
                                items.updateItemAt(monsterIndex, newItem)
                            }
                        }
                    }
                }
            }
            items.endBatchedUpdates()
        }

        /**
         * The view type decides the layout. The "add new" row gets a plain layout whose click is
         * set once, because its action never changes, and its holder has a null binding.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonsterViewHolder {
            if (viewType == AddNewItem.ADD_NEW.viewType()) {
                val row: View = LayoutInflater.from(context)
                    .inflate(R.layout.monster_add_new_row, parent, false)
                row.setOnClickListener { selectionListener.finish(null) }

                return MonsterViewHolder(row, null)
            } else {
                val binding: MonsterRowBinding = MonsterRowBinding.inflate(
                    LayoutInflater.from(context), parent, false)

                return MonsterViewHolder(binding.root, binding)
            }
        }

        override fun getItemCount(): Int = items.size()

        /**
         * Returns -1 when the list is empty, which matches no real row type.
         */
        override fun getItemViewType(position: Int): Int = if (items.size() > 0) items.get(position).viewType() else -1

        /**
         * Views are recycled, so each bind resets every visibility and listener for the monster
         * now at this position.
         */
        override fun onBindViewHolder(holder: MonsterViewHolder, position: Int) {
            val rowBinding: MonsterRowBinding? = holder.binding

            // The "add new" row has no binding, so nothing is bound for it here. That row's click
            // is set once, in onCreateViewHolder.
            rowBinding?.also { binding: MonsterRowBinding ->
                val listItem: ListItem? = if (items.size() > 0) items.get(position) else null

                if (listItem is MonsterQuantityItem) {
                    val monsterAndQuantity: MonsterQuantityItem = listItem
                    val mob: Mob = monsterAndQuantity.mob()
                    val quantity: Int = monsterAndQuantity.quantity()

                    // Every field is made visible and hiddenView is hidden, so a recycled view
                    // never keeps a state left over from another row.
                    binding.minusButton.visibility = View.VISIBLE
                    binding.plusButton.visibility = View.VISIBLE
                    binding.quantityText.visibility = View.VISIBLE
                    binding.nameText.visibility = View.VISIBLE
                    binding.typeText.visibility = View.VISIBLE
                    binding.modifierText.visibility = View.VISIBLE
                    binding.challengeText.visibility = View.VISIBLE
                    binding.iconImage.visibility = View.VISIBLE
                    binding.xpText.visibility = View.VISIBLE

                    binding.hiddenView.visibility = View.GONE
                    binding.nameText.text = mob.name()
                    binding.typeText.text = mob.totalHitPoints
                    // "%+d" always shows a sign: 3 becomes "+3", -1 becomes "-1", and 0 becomes
                    // "+0".
                    binding.modifierText.text = String.format(Locale.getDefault(), "%+d", mob.modifier())
                    binding.quantityText.text = String.format(Locale.getDefault(), "%d", quantity)
                    binding.xpText.text = mob.armourClass

                    // Challenge ratings below 1 are shown as fractions
                    var challengeRating: String = mob.challengeRating()
                    // challengeRating() must parse as a float, because toFloat throws on any other
                    // text.
                    val crValue: Float = challengeRating.toFloat()
                    // Only values strictly between 0 and 1 are converted: "0.25" becomes "1/4" and
                    // "0.5" becomes "1/2", while "0", "2" and "0.3" stay unchanged.
                    if (crValue < 1.0 && crValue > 0.0) {
                        challengeRating = if (crValue == 0.125f) {
                            "1/8"
                        } else if (crValue == 0.25f) {
                            "1/4"
                        } else if (crValue == 0.5f) {
                            "1/2"
                        } else {
                            challengeRating
                        }
                    }

                    binding.challengeText.text = challengeRating

                    // isFriendly selects both the icon and its accessibility description.
                    if (mob.isFriendly) {
                        binding.iconImage.contentDescription = context.getString(R.string.monster_has_icon_content_description)
                        binding.iconImage.setImageDrawable(
                            ResourcesCompat.getDrawable(context.resources, R.drawable.ic_monster_owned, context.applicationContext.theme)
                        )
                    } else {
                        binding.iconImage.contentDescription = context.getString(R.string.monster_doesnt_have_icon_content_description)
                        binding.iconImage.setImageDrawable(
                            ResourcesCompat.getDrawable(context.resources, R.drawable.ic_monster, context.applicationContext.theme)
                        )
                    }

                    // Returning true consumes the long press, so the normal click handler does not
                    // also run.
                    binding.root.setOnLongClickListener {
                        selectionListener.openMonster(mob)
                        true
                    }

                    // The lambdas capture this row's mob, so a recycled view always acts on the
                    // monster it currently shows.
                    binding.root.setOnClickListener { selectionListener.finish(mob) }

                    binding.minusButton.setOnClickListener { quantityListener.decrement(mob) }
                    binding.plusButton.setOnClickListener { quantityListener.increment(mob) }
                } else {
                    // A monster-layout holder bound to a non-monster item acts like the "add new"
                    // row.
                    binding.root.setOnClickListener { selectionListener.finish(null) }
                }
            }
        }
    }

    /**
     * A null binding marks the "add new" row, and onBindViewHolder uses that to skip binding it.
     */
    private class MonsterViewHolder(
        view: View,
        internal val binding: MonsterRowBinding?
    ) : RecyclerView.ViewHolder(view)
}
