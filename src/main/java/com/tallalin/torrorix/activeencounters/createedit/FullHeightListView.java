package com.tallalin.torrorix.activeencounters.createedit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list inside the create/edit screen's scroll view. A scroll view measures its child without a
 * height limit, which gives a plain ListView the height of one row; this one measures every row,
 * so the scroll view shows them all, one below the other.
 */
public class FullHeightListView extends ListView {

  public FullHeightListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two bits
    // carry the mode. AT_MOST lets every row add to the height.
    super.onMeasure(widthMeasureSpec,
        MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
  }
}
