package app.widget.loadmore;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Builds a LoadMoreController over a list adapter: bind the adapter, set the options, then attach
 * to the RecyclerView.
 */
public class LoadMoreBinder {

    /**
     * Defaults: enabled and autoLoad are both false, and the listener is null.
     */
    public final RecyclerView.Adapter adapter;
    public boolean enabled;
    public boolean autoLoad;
    public LoadMoreController.OnLoadMoreListener listener;

    public LoadMoreBinder(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public static LoadMoreBinder bind(RecyclerView.Adapter adapter) {
        return new LoadMoreBinder(adapter);
    }

    /**
     * Whether the list has a load-more footer at all; off by default.
     */
    public LoadMoreBinder setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public LoadMoreBinder setOnLoadMoreListener(LoadMoreController.OnLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * True: the next page loads as soon as the footer comes into view; false: on a tap on the footer.
     */
    public LoadMoreBinder setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
        return this;
    }

    /**
     * Sets the controller as the RecyclerView's adapter and returns it.
     */
    public LoadMoreController attach(RecyclerView recyclerView) {
        // Each attach makes a new controller from the values at this moment. Setters called on the
        // binder later do not reach a controller already built.
        LoadMoreController controller = new LoadMoreController(adapter, enabled, autoLoad, listener);
        recyclerView.setAdapter(controller);
        return controller;
    }
}
