/*
 * Groups a context, an untyped item list, an extras bundle and an ad size into one object; the
 * fields are final, set once in the constructor and not exposed.
 */
package app.config;

import com.google.android.gms.ads.AdSize;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class ScreenConfig {
	private final Context                             context;
	private final List                                items;
	private final Bundle                              extras;
	private final AdSize                                adSize;
	
	public ScreenConfig(Context context, List items, Bundle extras, AdSize adSize) {
		this.context = context;
		this.items = items;
		this.extras = extras;
		this.adSize = adSize;
	}
	
}
