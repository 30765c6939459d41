package app.config;

import X0.h_2;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Holds the values given at construction; all fields are final and nothing here reads them.
 */
public class ScreenConfig {
	private final Context                             context;
	private final List                                items;
	private final Bundle                              extras;
	private final h_2                                 options;
	
	public ScreenConfig(Context context, List items, Bundle extras, h_2 options) {
		this.context = context;
		this.items = items;
		this.extras = extras;
		this.options = options;
	}
	
}
