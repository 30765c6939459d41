package app.convert

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

fun Activity.hideKeyboard() {
    // The cast fails with an exception if this service lookup returns null.
    val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Without a focused view, a fresh view supplies the (null) window token
    imm.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)
}

/**
 * Returns null when either argument is null, so a null result can also mean the block itself
 * returned null.
 */
fun <A : Any, B : Any, R> runIfBothNonNull(first: A?, second: B?, block: (A, B) -> R): R? {
    if (first != null && second != null) {
        return block(first, second)
    }

    return null
}
