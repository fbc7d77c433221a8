package app.ui.widget.state;

import android.view.View;

/**
 * A view that can show a state layout (loading, empty, retry...) in place of its content.
 */
public interface ViewHost {

    /**
     * The state view built from layoutRes; the same layout gives back the same view.
     */
    View getStateView(int layoutRes);

    /**
     * Shows stateView where the content was, replacing any state view shown before.
     */
    void showStateView(View stateView);

    /**
     * Removes the state view and shows the content again.
     */
    void hideStateView();
}
