/*
 * Lets a view take shadow padding and a background, and report whether its shadow is on.
 */
package app.shadow;

import android.graphics.drawable.Drawable;

public interface ShadowCallback {
	public void setShadowPadding(int left, int top, int right, int bottom);
	
	void setBackground(Drawable drawable);
	
	boolean isShadowEnabled();
}
