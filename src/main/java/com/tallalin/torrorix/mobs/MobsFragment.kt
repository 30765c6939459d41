/*
 * Shows a searchable, name-sorted list of mobs with an optional ad banner and a button for adding
 * a new mob. An injected factory builds the presenter in onCreateView. The fragment forwards
 * search text, long presses and button taps to the presenter. The presenter calls back through the
 * MobsView methods to fill the list, open dialogs and show or hide the banner. The nested
 * MobsAdapter keeps its rows in a SortedList, so the list stays sorted and row changes animate
 * whenever new data arrives.
 */
package com.tallalin.torrorix.mobs

import model.Mob
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import app.ui.binding.AppBarIncludeBinding
import app.ui.binding.CoordinatorFabBinding
import gdpr.GdprHelper
import ui.BaseFragment
import mobsview.MobsView
import mobdialog.MobDialogFragment
import components.FragmentComponent

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tallalin.torrorix.R

import java.util.Locale
import javax.inject.Inject

class MobsFragment : BaseFragment(), MobsView, SearchView.OnQueryTextListener {

    @Inject
    lateinit var mobsPresenterFactory: MobsPresenter.Factory

    /**
     * Set once in onCreateView from the factory; any call that reaches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mobsPresenter: MobsPresenter

    @Inject
    lateinit var gdprHelper: GdprHelper

    override fun inject(component: FragmentComponent) = component.injectMobsFragment(this)

    /**
     * Holds a value only between onCreateView and onDestroyView; reading binding outside that
     * window throws a NullPointerException through the !! in the getter.
     */
    private var _binding: AppBarIncludeBinding? = null
    private val binding: AppBarIncludeBinding
        get() = _binding!!

    private lateinit var mobsAdapter: MobsAdapter
    private lateinit var adViewContainer: FrameLayout

    /**
     * Only long presses do anything here; the presenter decides what a selection leads to, for
     * example openMobDetail.
     */
    private val itemListener: MobItemListener = object : MobItemListener {
        override fun onItemClick(mob: Mob?) {
            // Do Nothing
        }

        override fun onItemLongClick(mob: Mob?) {
            // The holder sets its mob in onBindViewHolder before the row can be pressed, so the !!
            // relies on that binding having happened.
            mobsPresenter.onMobSelected(mob!!)
        }
    }

    /**
     * Builds an anchored adaptive banner size for the current orientation from the available width
     * given in density-independent pixels.
     */
    private fun buildAdSize(): AdSize {
        val displayMetrics = resources.displayMetrics
        var adWidthPixels = displayMetrics.widthPixels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and later the current window bounds are used instead of the display width,
            // so a split-screen window gets a banner that fits it.
            adWidthPixels = requireActivity().windowManager.currentWindowMetrics.bounds.width()
        }
        // Converts pixels to dp; for example, 1080 px at density 2.75 gives 392.7, which toInt
        // cuts to 392.
        val adWidth = (adWidthPixels / displayMetrics.density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireContext(), adWidth)
    }

    /**
     * Registers the provider with viewLifecycleOwner and RESUMED, so the search item is added only
     * while the view is resumed and is removed when the view is destroyed.
     */
    private fun setupMenu(activity: Activity) {
        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returns true for every item, so all selections count as handled here.
                return true
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_searchable, menu)
                val searchView: SearchView = menu.findItem(R.id.menu_search).actionView as SearchView
                searchView.setIconifiedByDefault(true)
                searchView.setOnQueryTextListener(this@MobsFragment)
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false leaves submit to the SearchView's default handling; filtering already
        // happens on each keystroke.
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Every change, an empty string included, goes to the presenter, which then refreshes the
        // list through showMobs or showMobsAndScrollToTop.
        mobsPresenter.onQueryChanged(newText)
        return true
    }

    /**
     * Used when a new result set should start from the first row, while showMobs keeps the current
     * scroll position.
     */
    override fun showMobsAndScrollToTop(mobs: List<Mob>) {
        mobsAdapter.setMobs(mobs)
        binding.recyclerView.scrollToPosition(0)
    }

    override fun showMobs(mobs: List<Mob>) {
        mobsAdapter.setMobs(mobs)
    }

    override fun clearMobs() {
        // An empty list makes setMobs remove every row through the SortedList callbacks.
        mobsAdapter.setMobs(ArrayList<Mob>())
    }

    override fun openMobDetail(mob: Mob) {
        MobDialogFragment.newInstance(mob.id).show(childFragmentManager, null)
    }

    override fun hideAdBanner() {
        adViewContainer.visibility = View.GONE
    }

    /**
     * Creates a new AdView on each call and swaps it into the container, so repeated calls never
     * stack banners.
     */
    override fun showAdBanner() {
        adViewContainer.visibility = View.VISIBLE
        val adView: AdView = AdView(
            requireContext()
        )
        adView.setAdSize(buildAdSize())
        if ("prod" == "mock") {
            adView.adUnitId = "ca-app-pub-3940256099942544/9214589741"
        } else {
            adView.adUnitId = "YOUR_AD_UNIT_ID"
        }
        // Removing old views first keeps exactly one banner in the container.
        adViewContainer.removeAllViews()
        adViewContainer.addView(adView)

        // Load the adView.
        val adRequest: AdRequest = if (gdprHelper.canShowPersonalizedAds()) {
            AdRequest.Builder()
                .build()
        } else {
            // The "npa" extra set to "1" asks AdMob for non-personalized ads when the consent
            // helper does not allow personalized ones.
            val extras = Bundle()
            extras.putString("npa", "1")
            AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        }

        adView.loadAd(adRequest)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The presenter is built before any view callbacks can reach it. The item and FAB
        // listeners, and onResume, all depend on it being set here.
        mobsPresenter = mobsPresenterFactory.create(this)
        val fabBinding: CoordinatorFabBinding = CoordinatorFabBinding.inflate(
            inflater,
            container,
            false
        )
        val view: View = fabBinding.root
        _binding = fabBinding.appBar
        // Rows are ordered by mobComparator, which sorts by name.
        mobsAdapter = MobsAdapter(context, itemListener, mobComparator)
        binding.recyclerView.adapter = mobsAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        val itemDecoration = DividerItemDecoration(
            context,
            DividerItemDecoration.VERTICAL
        )
        binding.recyclerView.addItemDecoration(itemDecoration)
        // The content frame in the FAB layout doubles as the banner container that showAdBanner
        // and hideAdBanner toggle.
        adViewContainer = fabBinding.contentFrame
        val fab: FloatingActionButton = fabBinding.fab
        fab.setOnClickListener { mobsPresenter.onAddClicked() }
        val activity = requireActivity()
        setupMenu(activity)
        return view
    }

    override fun openNewMobDialog() {
        MobDialogFragment.newInstance(null).show(childFragmentManager, null)
    }

    /**
     * Reloads from the presenter on every resume, so the list is refreshed after, for example,
     * returning from another screen.
     */
    override fun onResume() {
        super.onResume()
        mobsPresenter.loadMobs()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held; the fragment itself can
        // outlive its view.
        _binding = null
    }

    companion object {
        /**
         * Compares names with String.compareTo, which is case-sensitive, so "Zombie" sorts before
         * "goblin".
         */
        private val mobComparator = Comparator<Mob> { lhs, rhs -> lhs.name.compareTo(rhs.name) }
    }

    /**
     * Adapter backed by a SortedList whose callbacks turn each insert, removal, move or change
     * into the matching RecyclerView notification.
     */
    class MobsAdapter(
        private var context: Context?,
        private var mItemListener: MobItemListener,
        var mComparator: Comparator<Mob>
    ) : RecyclerView.Adapter<MobsAdapter.MobViewHolder>() {
        private val differ: SortedList<Mob>

        init {
            differ = SortedList(
                Mob::class.java,
                object : SortedList.Callback<Mob>() {
                    override fun onInserted(position: Int, count: Int) {
                        this@MobsAdapter.notifyItemRangeInserted(position, count)
                    }

                    override fun onRemoved(position: Int, count: Int) {
                        this@MobsAdapter.notifyItemRangeRemoved(position, count)
                    }

                    override fun onMoved(fromPosition: Int, toPosition: Int) {
                        this@MobsAdapter.notifyItemMoved(fromPosition, toPosition)
                    }

                    override fun onChanged(position: Int, count: Int) {
                        this@MobsAdapter.notifyItemRangeChanged(position, count)
                    }

                    // Decides the display order; since mComparator is a public var, swapping it
                    // does not re-sort items already in the list.
                    override fun compare(o1: Mob, o2: Mob): Int {
                        return mComparator.compare(o1, o2)
                    }

                    // Equality decides whether an already shown mob must be rebound.
                    override fun areContentsTheSame(
                        oldItem: Mob,
                        newItem: Mob
                    ): Boolean {
                        return oldItem == newItem
                    }

                    // Identity is the id, so an edited mob with the same id replaces its old row
                    // instead of appearing twice.
                    override fun areItemsTheSame(item1: Mob, item2: Mob): Boolean {
                        return item1.id == item2.id
                    }
                })
        }

        override fun getItemCount(): Int {
            return differ.size()
        }

        /**
         * Brings the list in line with monsters in a single batch, which merges the resulting
         * notifications into as few updates as possible.
         */
        fun setMobs(monsters: List<Mob>) {
            differ.beginBatchedUpdates()
            // Walks from the end so that removing an item never shifts the indexes still to be
            // visited.
            for (i in differ.size() - 1 downTo 0) {
                val mob = differ[i]
                if (!monsters.contains(mob)) {
                    differ.remove(mob)
                }
            }
            // addAll inserts new mobs in sorted order and updates mobs it already holds, matching
            // them through areItemsTheSame.
            differ.addAll(monsters)
            differ.endBatchedUpdates()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MobViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.list_item_mob, parent, false)
            val vh = MobViewHolder(view!!)
            vh.setItemListener(mItemListener)
            return vh
        }

        override fun onBindViewHolder(holder: MobViewHolder, position: Int) {
            val mob = differ[position]
            holder.setMob(mob)
            holder.nameView.text = mob.name
            // The view names do not track the fields shown: the type view gets hit points, the
            // region view gets armour class and the level view gets the initiative modifier.
            holder.typeView.text = mob.totalHitPoints
            holder.regionView.text = mob.armourClass
            // The %+d pattern always prints a sign: 2 shows as "+2", -1 as "-1" and 0 as "+0".
            holder.levelView.text = String.format(Locale.getDefault(), "%+d", mob.initiativeModifier)

            var challenge = mob.challenge
            // The challenge string is parsed as a float, so a value that is not a number throws
            // NumberFormatException here.
            val challengeNumber = challenge.toFloat()
            // Only exact fractions are rewritten, for example "0.25" parses to 0.25f and shows as
            // "1/4". Other values such as "0.3", and all values of 1 or more, keep their text.
            if (challengeNumber < 1 && challengeNumber > 0) {
                if (challengeNumber == 0.125f) {
                    challenge = "1/8"
                } else if (challengeNumber == 0.25f) {
                    challenge = "1/4"
                } else if (challengeNumber == 0.5f) {
                    challenge = "1/2"
                }
            }

            holder.challengeView.text = challenge
            // Hostile mobs get the skull icon and the boss description; all others get the sword
            // icon and the creature description.
            if (mob.isHostile) {
                holder.iconView.contentDescription = context!!.getString(R.string.icon_title_boss)
                holder.iconView.setImageDrawable(
                    context!!.resources.getDrawable(
                        R.drawable.ic_skull,
                        context!!.applicationContext.theme
                    )
                )
            } else {
                holder.iconView.contentDescription = context!!.getString(R.string.icon_title_creature)
                holder.iconView.setImageDrawable(
                    context!!.resources.getDrawable(
                        R.drawable.ic_sword,
                        context!!.applicationContext.theme
                    )
                )
            }
        }

        /**
         * Keeps references to the row's views and the mob last bound to it, so the click listeners
         * can report which mob was pressed.
         */
        class MobViewHolder(itemView: View) : RecyclerView.ViewHolder(
            itemView
        ) {
            private var mob: Mob? = null

            private var itemListener: MobItemListener? = null

            val nameView: TextView
            val typeView: TextView
            val regionView: TextView
            val levelView: TextView
            val challengeView: TextView
            val iconView: ImageView

            fun setItemListener(itemListener: MobItemListener?) {
                this.itemListener = itemListener
            }

            init {
                nameView = itemView.findViewById(R.id.txt_name)
                typeView = itemView.findViewById(R.id.txt_type)
                regionView = itemView.findViewById(R.id.txt_region)
                levelView = itemView.findViewById(R.id.txt_level)
                challengeView = itemView.findViewById(R.id.txt_challenge)
                iconView = itemView.findViewById(R.id.img_creature)
                // setItemListener runs right after construction in onCreateViewHolder, before any
                // click can arrive, so the !! relies on that order.
                itemView.setOnClickListener { itemListener!!.onItemClick(mob) }
                itemView.setOnLongClickListener {
                    itemListener!!.onItemLongClick(mob)
                    // Returning true consumes the long press, so no ordinary click fires after it.
                    true
                }
            }

            /**
             * Called on every bind, so a recycled holder always reports the mob now shown in it.
             */
            fun setMob(mob: Mob?) {
                this.mob = mob
            }
        }
    }

    /**
     * Callbacks from list rows; the mob is null only if a row is pressed before it has been bound.
     */
    interface MobItemListener {
        fun onItemClick(mob: Mob?)

        fun onItemLongClick(mob: Mob?)
    }
}
