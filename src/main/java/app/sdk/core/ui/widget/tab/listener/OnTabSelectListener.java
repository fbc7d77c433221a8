package app.sdk.core.ui.widget.tab.listener;

/**
 * Tab taps of a CommonTabLayout.
 */
public interface OnTabSelectListener {

    /**
     * Another tab was tapped and is now the current one.
     */
    void onTabSelect(int position);

    /**
     * The current tab was tapped again.
     */
    void onTabReselect(int position);
}
