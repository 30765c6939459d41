/*
 * Shows a list of logged encounters from a Cursor and can put an adaptive banner ad in
 * frameContainer. onCreateView builds the presenter with the injected factory and wires the
 * ListView. onStart then calls the presenter's start, and the overridden view methods update the
 * list, the empty header, the banner, dialogs and navigation. Taps and long presses turn the row's
 * cursor into a Group and hand it to the presenter. The binding exists only between onCreateView
 * and onDestroyView, so view methods must be called within that window.
 */
package com.tallalin.torrorix.logsofencounters

import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import model.Group
import app.ui.binding.FrameListBinding
import androidx.cursoradapter.widget.CursorAdapter
import androidx.navigation.fragment.findNavController
import com.google.ads.mediation.admob.AdMobAdapter
import com.tallalin.torrorix.R
import components.FragmentComponent
import gdpr.GdprHelper
import ui.BaseFragment
import logsview.LogsOfEncountersView
import logdialog.LogDialogFragment
import app.convert.ChallengeConverter
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView

class LogsOfEncountersFragment : BaseFragment(), LogsOfEncountersView {

    /**
     * Must be set before onCreateView, which calls create(this) on it to build mPresenter.
     */
    lateinit var presenterFactory: LogsOfEncountersPresenter.Factory

    private lateinit var mPresenter: LogsOfEncountersPresenter

    /**
     * Decides in showAd whether a personalized or a non-personalized ad request is sent.
     */
    lateinit var gdprHelper: GdprHelper

    private var adapter: LogsOfEncountersAdapter? = null

    private var binding: FrameListBinding? = null

    /**
     * Gets the banner width in dp from the display width in pixels, or from the activity window
     * bounds on Android R and newer, divided by density. For example, 1080 px at density 2.75
     * gives 392.7, truncated to 392 dp.
     */
    private fun getAdSize(): AdSize {
        val display = resources.displayMetrics
        var adWidthPixels = display.widthPixels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = requireActivity().windowManager.currentWindowMetrics
            adWidthPixels = windowMetrics.bounds.width()
        }
        val adWidth = (adWidthPixels / display.density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(requireContext(), adWidth)
    }

    /**
     * Throws a NullPointerException outside the onCreateView to onDestroyView span, where binding
     * is null.
     */
    private fun getBinding(): FrameListBinding {
        return binding!!
    }

    /**
     * A single tap hands the row to onLogSelected, which opens its details; long press goes to
     * onLogAction.
     */
    private fun onLogClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // A CursorAdapter returns its cursor moved to the requested row, so fromCursor reads the
        // tapped entry.
        val cursor = parent.getItemAtPosition(position) as Cursor
        val logOfEncounter = Group.fromCursor(cursor)
        mPresenter.onLogSelected(logOfEncounter)
    }

    private fun onLogLongClick(parent: AdapterView<*>, view: View?, position: Int, id: Long): Boolean {
        val cursor = parent.getItemAtPosition(position) as Cursor
        val logOfEncounter = Group.fromCursor(cursor)
        mPresenter.onLogAction(logOfEncounter)
        // Returning true consumes the long press, so the ordinary item click does not also fire.
        return true
    }

    override fun showEditDialog(logOfEncounter: Group) {
        LogDialogFragment.newInstance(logOfEncounter.logId).show(childFragmentManager, null)
    }

    override fun showEmptyState() {
        // Clearing the cursor empties the list; swapCursor hands back the old cursor rather than
        // closing it.
        adapter?.swapCursor(null)
        getBinding().headerText.visibility = View.VISIBLE
    }

    override fun hideAd() {
        getBinding().frameContainer.visibility = View.GONE
    }

    override fun showAd() {
        // A fresh AdView is built on each call, and any old one is destroyed and removed from
        // frameContainer first, so repeated calls never stack banners.
        val adView = AdView(requireContext())
        adView.setAdSize(getAdSize())
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")

        (getBinding().frameContainer.getChildAt(0) as? AdView)?.destroy()
        getBinding().frameContainer.removeAllViews()
        getBinding().frameContainer.addView(adView)
        getBinding().frameContainer.visibility = View.VISIBLE

        val adRequest: AdRequest?
        if (gdprHelper.canShowPersonalizedAds()) {
            adRequest = AdRequest.Builder().build()
        } else {
            // Without consent only non-personalized ads may be requested
            val extras = Bundle()
            extras.putString("npa", "1")
            adRequest = AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                    .build()
        }

        adView.loadAd(adRequest!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mPresenter = presenterFactory.create(this)

        binding = FrameListBinding.inflate(inflater, container, false)

        adapter = LogsOfEncountersAdapter(context)
        binding?.listView?.run {
            setAdapter(this@LogsOfEncountersFragment.adapter)

            // The ListView also toggles headerText itself whenever the adapter has no rows,
            // alongside the explicit changes in showLogs and showEmptyState.
            emptyView = binding?.headerText

            setOnItemClickListener(::onLogClick)

            setOnItemLongClickListener(::onLogLongClick)
        }

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view hierarchy while the fragment instance may stay alive; getBinding fails
        // from here on.
        binding = null
    }

    override fun showLogs(logs: Cursor) {
        adapter?.swapCursor(logs)
        getBinding().headerText.visibility = View.GONE
    }

    override fun openLogDetails(logOfEncounter: Group) {
        val navController = findNavController()
        // logId is asserted non-null, so a Group without an id throws before any navigation
        // happens.
        val action = ActionLogsFragmentDirections.actionToViewLog(logOfEncounter.logId!!, logOfEncounter.logName)
        navController.navigate(action)
    }

    override fun inject(component: FragmentComponent) = component.injectLogsOfEncountersFragment(this)

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so coming back to the screen starts the presenter again.
        mPresenter.start()
    }

    private class LogsOfEncountersAdapter(context: Context?) : CursorAdapter(context, null, 0) {

        override fun bindView(view: View, context: Context, cursor: Cursor) {
            // The tag holds the ViewHolder set in newView, so recycled rows skip repeated
            // findViewById lookups.
            val vh = view.tag as ViewHolder

            val logOfEncounter = Group.fromCursor(cursor)

            vh.titleView.text = logOfEncounter.logName
            vh.dateView.text = ChallengeConverter.formatDate(logOfEncounter.dateCreated.toLong())
        }

        override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
            val view = LayoutInflater.from(context).inflate(R.layout.list_item_log, parent, false)!!
            val viewHolder = ViewHolder(view)

            view.tag = viewHolder

            return view
        }

        class ViewHolder(private val rowView: View) {

            val titleView: TextView = rowView.findViewById(R.id.log_title)

            val dateView: TextView = rowView.findViewById(R.id.log_date)
        }
    }
}
