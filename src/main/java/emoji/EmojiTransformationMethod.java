/*
 * Wraps another TransformationMethod. Displayed text goes through the delegate first and then,
 * once EmojiCompat is ready, through EmojiCompat for emoji replacement. Focus changes are only
 * forwarded to the delegate.
 */
package emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

class EmojiTransformationMethod implements TransformationMethod {
    /**
     * May be null; every use checks it first, so a null delegate sends the text straight to the
     * emoji step.
     */
    private final TransformationMethod mDelegate;

    EmojiTransformationMethod(TransformationMethod delegate) {
        this.mDelegate = delegate;
    }

    public TransformationMethod getTransformationMethod() {
        return this.mDelegate;
    }

    public CharSequence getTransformation(CharSequence charSequence, View view) {
        // Layout previews in edit mode get the raw text, with neither the delegate nor EmojiCompat
        // applied.
        if (view.isInEditMode()) {
            return charSequence;
        }
        TransformationMethod transformationMethod = this.mDelegate;
        if (transformationMethod != null) {
            charSequence = transformationMethod.getTransformation(charSequence, view);
        }
        // EmojiCompat.process runs only after its load state is LOAD_STATE_SUCCEEDED, so while
        // loading or after a failed load the delegate's output is returned as is. A null result
        // from the delegate also stays null.
        return (charSequence != null && EmojiCompat.get().getLoadState() == EmojiCompat.LOAD_STATE_SUCCEEDED) ? EmojiCompat.get().process(charSequence) : charSequence;
    }

    public void onFocusChanged(View view, CharSequence charSequence, boolean focused, int direction, Rect previouslyFocusedRect) {
        TransformationMethod transformationMethod = this.mDelegate;
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, charSequence, focused, direction, previouslyFocusedRect);
        }
    }
}
