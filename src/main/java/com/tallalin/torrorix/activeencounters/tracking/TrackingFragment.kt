/*
 * Shows the combatants of one encounter as a list and hands every tap, button press and menu
 * choice to a TrackingPresenter, which answers through the TrackingView methods here. The
 * presenter is built in onViewCreated from the injected factory and the navigation argument
 * encounterId, so injection must finish before the view is created. The presenter supplies rows as
 * a Cursor through showActiveMobs, and TrackingAdapter binds each row and recolours the one
 * matching the active turn. onResume asks the presenter to load everything and onPause asks it to
 * save, so state is reloaded each time the screen returns to the foreground.
 */
package com.tallalin.torrorix.activeencounters.tracking

import activemonsterdialog.ActiveMonsterDialogFragment
import android.content.Context
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.cursoradapter.widget.CursorAdapter
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.tallalin.torrorix.R
import com.tallalin.torrorix.activeencounters.createedit.CreateEditActiveEncounterFragment
import model.Combatant
import model.Mob
import model.Player2
import app.convert.ChallengeConverter
import app.ui.binding.ListButtonsBinding
import combatantdialog.CombatantDialogFragment
import components.FragmentComponent
import trackingdialog.TrackingDialogFragment
import ui.BaseFragment
import trackingcore.TrackingFragmentArgs
import trackingview.TrackingView

class TrackingFragment : BaseFragment(), TrackingView {

    companion object {
        private const val ENCOUNTER_ID_KEY = "encounterid"
    }

    private lateinit var binding: ListButtonsBinding

    /**
     * Must be assigned through inject before onViewCreated runs, or the create call there throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenterFactory: TrackingPresenter.Factory

    /**
     * Built anew in onViewCreated with this fragment as its view, and read by every listener, menu
     * handler and lifecycle callback below.
     */
    lateinit var mPresenter: TrackingPresenter
    /**
     * Null until onViewCreated, so the presenter callbacks that use adapter?. do nothing if they
     * arrive earlier.
     */
    private var adapter: TrackingAdapter? = null

    /**
     * Supplies encounterId for the presenter factory.
     */
    private val args: TrackingFragmentArgs by navArgs()

    // Called by the adapter when a row's values cannot be parsed as numbers.
    private val adapterCallback = object : NumberFormatCallback {
        // This runs from inside bindView, so a single unparseable row during list layout ends the
        // whole encounter.
        override fun onNumberFormatError() {
            mPresenter.finishEncounter()
        }
    }

    /**
     * Fills presenterFactory from the component.
     */
    override fun inject(component: FragmentComponent) = component.injectTrackingFragment(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ListButtonsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter starts with no cursor, so the list stays empty until the presenter calls
        // showActiveMobs.
        adapter = TrackingAdapter(requireContext(), adapterCallback)

        binding.listView.adapter = adapter

        // For a CursorAdapter, getItemAtPosition returns the shared cursor moved to that row, so
        // Combatant.fromCursor reads the tapped combatant. Returning true consumes the long press,
        // so the short-click listener does not also fire.
        binding.listView.setOnItemLongClickListener { parent, _, position, _ ->
            val cursor = parent.getItemAtPosition(position) as Cursor
            val activeMob = Combatant.fromCursor(cursor)
            mPresenter.editInitiative(activeMob)
            true
        }

        binding.listView.setOnItemClickListener { parent, _, position, _ ->
            val cursor = parent.getItemAtPosition(position) as Cursor
            val activeMob = Combatant.fromCursor(cursor)
            mPresenter.actOn(activeMob)
        }

        binding.positiveButton.setOnClickListener {
            mPresenter.moveNext()
        }

        binding.negativeButton.setOnClickListener {
            mPresenter.movePrevious()
        }

        // The listeners above read mPresenter only when clicked, so creating it after wiring them
        // is enough.
        mPresenter = presenterFactory.create(this, args.encounterId)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Only the confirm button resets progress; cancel just dismisses the dialog and nothing
     * changes.
     */
    override fun showDeleteConfirmation() {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setMessage(R.string.delete_saved_progress)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    mPresenter.resetProgress()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.cancel()
                }
        builder.create().show()
    }

    override fun openCreateEncounter(encounterId: String) {
        navigateToCreateEdit(encounterId, CreateEditActiveEncounterFragment.Purpose.Create)
    }

    override fun openEditEncounter(encounterId: String) {
        navigateToCreateEdit(encounterId, CreateEditActiveEncounterFragment.Purpose.Edit)
    }

    /**
     * Create and edit both go to the same destination, and only the purpose argument differs.
     */
    private fun navigateToCreateEdit(encounterId: String, purpose: CreateEditActiveEncounterFragment.Purpose) {
        val action = ActionTrackingFragmentDirections.actionToCreateEditActiveEncounter(encounterId, purpose)
        findNavController().navigate(action)
    }

    override fun showActiveMobs(activeMobs: Cursor) {
        // swapCursor replaces the rows and refreshes the list.
        adapter?.swapCursor(activeMobs)
    }

    override fun clearActiveMobs() {
        // A null cursor leaves the list with no rows.
        adapter?.swapCursor(null)
    }

    /**
     * setActiveTurn rebinds the rows so the highlight moves, and setSelection scrolls the list to
     * the position given as index. messageText is nullable in the binding, so some layout variants
     * have no message line and the update is skipped.
     */
    override fun highlightActiveTurn(activeMobsTurnId: String, activeMobsName: String, index: Int) {
        adapter?.setActiveTurn(activeMobsTurnId)

        binding.listView.setSelection(index)

        binding.messageText?.text = getString(R.string.active_turn, activeMobsName)
    }

    override fun showRound(round: Int?) {
        // The round number is shown in the list's empty-view text.
        binding.emptyView.text = getString(R.string.round, round)
    }

    override fun showEncounterSummary(encounterId: String) {
        findNavController().navigate(ActionTrackingFragmentDirections.actionToEncounterSummary(encounterId))
    }

    override fun showInitiativeDialog(encounterId: String, activeMobId: String) {
        val initiativeDialog = TrackingDialogFragment.newInstance(encounterId, activeMobId)
        // Every dialog here is shown with a null tag, so none can later be looked up by tag.
        initiativeDialog.show(requireFragmentManager(), null)
    }

    override fun showMoveDialog(encounterId: String, activeMobFrom: Combatant, activeMobTo: Combatant) {
        val moveDialog = CombatantDialogFragment.newInstance(
                encounterId,
                activeMobFrom.id,
                activeMobTo.id
        )
        moveDialog.show(requireFragmentManager(), null)
    }

    override fun showEncounterOptions(encounterId: String) {
        val encounterDialog = ActiveMonsterDialogFragment.newInstance(encounterId)
        encounterDialog.show(requireFragmentManager(), null)
    }

    override fun setTitle(title: String) {
        requireActivity().title = title
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_msg_history, menu)
    }

    /**
     * Each handled menu id calls one presenter method and returns true to mark the item consumed;
     * any other id goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_assign_initiative -> {
                mPresenter.rollInitiative()
                true
            }
            R.id.action_back_to_top -> {
                mPresenter.confirmResetProgress()
                true
            }
            R.id.action_show_actions -> {
                mPresenter.editEncounter()
                true
            }
            R.id.action_show_summary -> {
                mPresenter.showSummary()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Saving before super.onPause keeps the current action and cycle count whenever the screen
     * leaves the foreground, and loadAll in onResume reads them back.
     */
    override fun onPause() {
        mPresenter.saveCurrentAction()
        mPresenter.saveCycleCount()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mPresenter.loadAll()
    }

    /**
     * Lets the adapter report bad row data without holding a reference to the fragment or
     * presenter.
     */
    interface NumberFormatCallback {
        fun onNumberFormatError()
    }

    /**
     * Binds each cursor row to a row_active_mob view. It colours the row whose id matches the
     * active turn and notifies its caller when numbers in the row cannot be parsed.
     */
    private class TrackingAdapter(
            context: Context,
            private val mNumberFormatExceptionCallBack: NumberFormatCallback
    ) : CursorAdapter(context, null, 0) {

        /**
         * Null until setActiveTurn, so at first no row counts as the active turn.
         */
        private var activeTurnId: String? = null
        /**
         * Captured in newView from a freshly inflated row before any recolouring, so resetting to
         * it restores the layout's own colour.
         */
        private var defaultTextColor: Int = 0
        /**
         * The background of a freshly inflated row, put back on rows that need no tint.
         */
        private var defaultBackground: Drawable? = null

        /**
         * Caches the row's child views; newView stores it as the view tag and bindView reads it
         * back.
         */
        private class ViewHolder(private val rowView: View) {
            val nameView: TextView = rowView.findViewById(R.id.textViewName)
            val detailView: TextView = rowView.findViewById(R.id.textViewDesc)
            val hpView: TextView = rowView.findViewById(R.id.hpView)
            val initiativeView: TextView = rowView.findViewById(R.id.initiativeView)
            val statusView: TextView = rowView.findViewById(R.id.statusView)
            val subtitleView: TextView = rowView.findViewById(R.id.subtitleView)
            val iconView: ImageView = rowView.findViewById(R.id.iconView)
        }

        /**
         * Views are recycled, so every branch sets the background and all four text colours, or a
         * reused row would keep another row's highlight. With activeTurnId "7": row "7" with
         * initiative 12 gets activeTurn, row "7" with initiative 0 gets activeTurnNoInit, any
         * other row with initiative 0 gets motherText, and the rest get the default background.
         * Alpha 170 of 255 leaves the tint partly transparent.
         */
        override fun bindView(view: View, context: Context, cursor: Cursor) {
            val holder = view.tag as ViewHolder
            val activeMob = Combatant.fromCursor(cursor)
            val hasInitiative = activeMob.initiative > 0

            // activeTurnId is compared with the combatant's row id.
            if (activeMob.id == activeTurnId && hasInitiative) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.activeTurn))
                view.background.alpha = 170

                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.activeTurnText))
                holder.detailView.setTextColor(ContextCompat.getColor(context, R.color.activeTurnText))
                holder.hpView.setTextColor(ContextCompat.getColor(context, R.color.activeTurnText))
                holder.initiativeView.setTextColor(ContextCompat.getColor(context, R.color.activeTurnText))
            } else if (activeMob.id == activeTurnId && !hasInitiative) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.activeTurnNoInit))
                view.background.alpha = 170

                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.activeTurnText))
                holder.detailView.setTextColor(ContextCompat.getColor(context, R.color.activeTurnText))
                holder.hpView.setTextColor(ContextCompat.getColor(context, R.color.activeTurnText))
                holder.initiativeView.setTextColor(ContextCompat.getColor(context, R.color.activeTurnText))
            } else if (!hasInitiative) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.motherText))
                view.background.alpha = 170

                holder.nameView.setTextColor(defaultTextColor)
                holder.detailView.setTextColor(defaultTextColor)
                holder.hpView.setTextColor(defaultTextColor)
                holder.initiativeView.setTextColor(defaultTextColor)
            } else {
                view.background = defaultBackground

                holder.nameView.setTextColor(defaultTextColor)
                holder.detailView.setTextColor(defaultTextColor)
                holder.hpView.setTextColor(defaultTextColor)
                holder.initiativeView.setTextColor(defaultTextColor)
            }
            holder.nameView.text = activeMob.displayName
            // With initiative above zero the detail line formats encounterId and initiative
            // through name_count; otherwise it shows encounterId alone.
            if (activeMob.initiative > 0) {
                holder.detailView.text = context.getString(R.string.name_count, activeMob.encounterId, activeMob.initiative)
            } else {
                holder.detailView.text = activeMob.encounterId
            }

            // mobId is checked first, so a row with both ids is drawn as a mob; Mob.fromCursor
            // reads its values from the same cursor row.
            if (activeMob.mobId != null) {
                val mob = Mob.fromCursor(cursor)

                holder.initiativeView.text = mob.name
                holder.subtitleView.text = context.getString(R.string.dash, mob.totalHitPoints)

                // On a NumberFormatException hpView keeps whatever text it had, and the callback
                // tells the fragment, which finishes the encounter.
                try {
                    holder.hpView.text = ChallengeConverter.formatHitPoints(mob.totalHitPoints, activeMob.health)
                } catch (nfe: NumberFormatException) {
                    mNumberFormatExceptionCallBack.onNumberFormatError()
                }

                // toIntOrNull gives null for non-numeric text, so "12" gives 12 and "x" gives 0
                // below.
                val dexMod = mob.totalHitPoints.toIntOrNull()

                holder.statusView.text = context.getString(R.string.dex_and_mod, activeMob.health, dexMod ?: 0)
                // Friendly mobs get the ally icon and description, all others the mob icon.
                if (mob.isFriendly) {
                    holder.iconView.contentDescription = context.getString(R.string.ally)
                    holder.iconView.setImageDrawable(context.resources.getDrawable(R.drawable.ic_ally, context.applicationContext.theme))
                } else {
                    holder.iconView.contentDescription = context.getString(R.string.mob)
                    holder.iconView.setImageDrawable(context.resources.getDrawable(R.drawable.ic_mob, context.applicationContext.theme))
                }
            } else if (activeMob.playerId != null) {
                val player = Player2.fromCursor(cursor)

                holder.initiativeView.text = player.name
                holder.subtitleView.text = context.getString(R.string.dash, player.levelText)

                try {
                    holder.hpView.text = ChallengeConverter.formatHitPoints(player.hp, activeMob.health)
                } catch (nfe: NumberFormatException) {
                    mNumberFormatExceptionCallBack.onNumberFormatError()
                }

                holder.statusView.text = context.getString(R.string.dex_and_mod, activeMob.health, player.hp.toIntOrNull() ?: 0)
                holder.iconView.contentDescription = context.getString(R.string.ally)
                holder.iconView.setImageDrawable(context.resources.getDrawable(R.drawable.ic_ally, context.applicationContext.theme))
            } else {
                // Every row must reference a mob or a player; otherwise binding throws and list
                // layout stops.
                throw RuntimeException("The active mob is neither player or mob")
            }
        }

        /**
         * Called before bindView for each new row, so the colour and background captured here are
         * untouched layout defaults.
         */
        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val rootView = LayoutInflater.from(context).inflate(R.layout.row_active_mob, parent, false)
            val holder = ViewHolder(rootView)
            rootView.tag = holder

            defaultTextColor = holder.nameView.currentTextColor
            defaultBackground = rootView.background

            return rootView
        }

        /**
         * notifyDataSetChanged rebinds every visible row, which clears the old highlight and
         * applies the new one in a single pass.
         */
        fun setActiveTurn(turnId: String) {
            activeTurnId = turnId
            notifyDataSetChanged()
        }
    }
}
