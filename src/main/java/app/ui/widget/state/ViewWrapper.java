package app.ui.widget.state;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * ViewHost over a content view: a state view takes the content's place in its parent (same index,
 * same layout params) while the content is GONE. When the content sits in a parent that holds a
 * single child (a SwipeRefreshLayout or a ScrollView), that parent is swapped instead.
 */
public class ViewWrapper implements ViewHost {

    public final View contentView;
    public final SparseArray<View> stateViews = new SparseArray<View>();
    public View currentStateView;

    public ViewWrapper(View contentView) {
        this.contentView = contentView;
    }

    @Override
    public View getStateView(int layoutRes) {
        View view = stateViews.get(layoutRes);
        if (view == null) {
            // Inflated without a parent, so the layout's root layout params are dropped. The view
            // takes the target's params when it is shown.
            view = LayoutInflater.from(contentView.getContext()).inflate(layoutRes, null, false);
            stateViews.put(layoutRes, view);
        }
        return view;
    }

    /**
     * The view that is swapped out: the content, or its single-child parent.
     */
    public final View getTarget() {
        View target = contentView;
        // Only the direct parent is checked. Any other parent means the content itself is swapped.
        if (target.getParent() instanceof SwipeRefreshLayout || target.getParent() instanceof ScrollView) {
            target = (View) target.getParent();
        }
        return target;
    }

    @Override
    public void showStateView(View stateView) {
        // Showing the view that is already shown changes nothing.
        if (stateView == currentStateView) {
            return;
        }
        View target = getTarget();
        // While the target is not attached to a ViewGroup, nothing is shown and currentStateView
        // keeps its old value.
        if (!(target.getParent() instanceof ViewGroup)) {
            return;
        }
        // The earlier state view leaves first, so the parent never holds more than one.
        removeStateView();
        ViewGroup parent = (ViewGroup) target.getParent();
        // A view can have only one parent, so a cached state view is first detached from wherever
        // it was.
        if (stateView.getParent() instanceof ViewGroup) {
            ((ViewGroup) stateView.getParent()).removeView(stateView);
        }
        // Placed at the target's index, just before it, and given the target's own LayoutParams
        // object.
        parent.addView(stateView, parent.indexOfChild(target), target.getLayoutParams());
        target.setVisibility(View.GONE);
        currentStateView = stateView;
    }

    @Override
    public void hideStateView() {
        // Without a shown state view, the target's visibility is left alone.
        if (currentStateView == null) {
            return;
        }
        removeStateView();
        getTarget().setVisibility(View.VISIBLE);
    }

    public final void removeStateView() {
        if (currentStateView != null && currentStateView.getParent() instanceof ViewGroup) {
            ((ViewGroup) currentStateView.getParent()).removeView(currentStateView);
        }
        currentStateView = null;
    }
}
