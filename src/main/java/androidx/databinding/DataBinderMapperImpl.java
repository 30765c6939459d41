package androidx.databinding;

import android.view.View;

import app.ui.binding.AddressBinding;
import app.ui.binding.QuadFieldBindingImpl;

import com.tallalin.torrorix.R;

/**
 * Stands in for the mapper the data-binding compiler generates (DataBindingUtil creates it): gives
 * the hand-written binding for each layout id that the screens inflate through DataBindingUtil.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /** Player dialog form (playerdialog.PlayerDialogFragment). */
    private static final int LAYOUT_ADDRESS = R.layout.dialog_player;
    /** Combatant edit form (trackingdialog.TrackingDialogFragment). */
    private static final int LAYOUT_QUAD_FIELD = R.layout.layout_add_mob;

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Only these two layouts have bindings here. Any other layout id gets null, meaning no
        // binding for that layout.
        switch (layoutId) {
            case LAYOUT_ADDRESS:
                return new AddressBinding(component, view);
            case LAYOUT_QUAD_FIELD:
                return new QuadFieldBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No bound layout has a <merge> root.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Returning 0 for every tag means no view can be bound from its tag alone. Bindings come
        // only through the layout id above.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        return null;
    }
}
