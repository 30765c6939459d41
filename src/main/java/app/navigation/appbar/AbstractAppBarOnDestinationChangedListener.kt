/*
 * Keeps an app bar's title and navigation icon in step with a NavController's current destination.
 * Each change skips floating-window destinations, unregisters the listener once the weakly held
 * openable layout is gone, sets the title from the destination label, then either clears the icon
 * or shows a drawer-arrow drawable. The arrow is created lazily and animated between hamburger
 * (progress 0) and arrow (progress 1) on later changes. Subclasses decide how the title and icon
 * reach the actual bar.
 */
package app.navigation.appbar

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.R
import androidx.customview.widget.Openable
import androidx.navigation.FloatingWindow
import java.lang.ref.WeakReference

abstract class AbstractAppBarOnDestinationChangedListener(
    private val context: Context,
    private val configuration: AppBarConfiguration
) : NavController.OnDestinationChangedListener {

    /**
     * Held weakly so this listener does not keep the drawer alive; null when the configuration has
     * no openable layout.
     */
    private val drawerLayoutRef: WeakReference<Openable>? = configuration.openableLayout?.let { WeakReference(it) }

    private var progressDrawable: DrawerArrowDrawable? = null
    private var animator: ValueAnimator? = null

    protected abstract fun setTitle(title: CharSequence)
    protected abstract fun setNavigationIcon(drawable: Drawable?, contentDescription: Int)

    private fun updateDrawerIndicator(openDrawer: Boolean) {
        val haveDrawable = progressDrawable != null
        val drawerArrow = progressDrawable ?: DrawerArrowDrawable(context).also { progressDrawable = it }
        setNavigationIcon(drawerArrow, if (openDrawer) R.string.nav_app_bar_open_drawer_description else R.string.nav_app_bar_navigate_up_description)
        val toProgress = if (openDrawer) 0.0f else 1.0f
        // The first time the drawable is created there is no previous state on screen, so the
        // progress is set directly instead of animated.
        if (haveDrawable) {
            val fromProgress = drawerArrow.progress
            // A running animation is cancelled and the new one starts from the current progress,
            // so reversing mid-animation continues smoothly rather than jumping.
            animator?.cancel()
            animator = ObjectAnimator.ofFloat(drawerArrow, "progress", fromProgress, toProgress)
            (animator as ObjectAnimator).start()
        } else {
            drawerArrow.progress = toProgress
        }
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // Floating-window destinations leave the title and icon unchanged.
        if (destination is FloatingWindow) {
            return
        }
        val drawerLayout = drawerLayoutRef?.get()
        // A non-null reference with a cleared target means the drawer was collected, which is
        // different from no drawer being configured.
        if (drawerLayoutRef != null && drawerLayout == null) {
            controller.removeOnDestinationChangedListener(this)
            return
        }
        destination.fillInLabel(context, arguments)?.let { label -> setTitle(label) }
        val isTopLevel = configuration.isTopLevelDestination(destination)
        if (drawerLayout == null && isTopLevel) {
            setNavigationIcon(null, 0)
        } else {
            // With a drawer and a top-level destination this passes true and shows the hamburger;
            // every other case shows the up arrow.
            updateDrawerIndicator(drawerLayout != null && isTopLevel)
        }
    }
}
