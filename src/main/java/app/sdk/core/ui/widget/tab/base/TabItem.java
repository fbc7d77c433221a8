package app.sdk.core.ui.widget.tab.base;

/**
 * One tab of a CommonTabLayout: its title.
 */
public class TabItem {

    public final String title;

    /**
     * The title is stored as given, null included.
     */
    public TabItem(String title) {
        this.title = title;
    }

    public String getTabTitle() {
        return title;
    }
}
