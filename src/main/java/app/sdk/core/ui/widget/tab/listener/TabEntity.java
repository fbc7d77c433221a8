package app.sdk.core.ui.widget.tab.listener;

import app.sdk.core.ui.widget.tab.base.TabItem;

/**
 * A tab given by its title.
 */
public class TabEntity extends TabItem {

    /**
     * Adds nothing to TabItem; the title passes through unchanged.
     */
    public TabEntity(String title) {
        super(title);
    }
}
