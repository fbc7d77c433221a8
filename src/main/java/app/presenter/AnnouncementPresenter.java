/*
 * Configures the generic list presenter for announcements: items parse as AnnouncementInfo, pages
 * are requested with code 808 and hold 20 entries each. Paging and display come from
 * BaseListPresenter and its BaseListView.
 */
package app.presenter;

import app.sdk.base.BaseListPresenter;

import com.caltalia.sdk.common.entity.AnnouncementInfo;

public class AnnouncementPresenter extends BaseListPresenter<AnnouncementPresenter.AnnouncementView, AnnouncementInfo> {
    public AnnouncementPresenter(AnnouncementView view) {
        super(view);
    }

    @Override
    public Class getItemClass() {
        return AnnouncementInfo.class;
    }

    @Override
    public int getRequestCode() {
        return 808;
    }

    @Override
    public int getPageSize() {
        return 20;
    }

    public interface AnnouncementView extends BaseListPresenter.BaseListView<AnnouncementInfo> {

    }
}
