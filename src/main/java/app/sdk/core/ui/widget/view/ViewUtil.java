package app.sdk.core.ui.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers.
 */
public final class ViewUtil {

    /**
     * Inflates layoutId with parent's layout params, not attached to parent.
     */
    public static View inflate(ViewGroup parent, int layoutId) {
        // Passing parent lets the root's layout_* attributes resolve, and false leaves attaching
        // to the caller, as adapters require.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Id of the resource name of the given type ("layout", "id"...) in the app's package, 0 when
     * there is none.
     */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
