package app.sdk.base;

import android.os.Message;

import app.api.request.PagedRequest;
import app.page.PageResult;

import com.caltalia.framework.base.BaseWorkerPresenter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a paged list. Pages are fetched on the worker thread through {@link #loadPage(int,
 * String)}: page 1 with an empty lastid, each later page with the lastid of the page before. Page 1
 * reaches the view as {@code onMessagesRefreshed}, later pages as {@code onMessagesLoaded}, a
 * failed page as {@code onMessagesFailed}.
 */
public class BaseListPresenter<V extends BaseListPresenter.BaseListView<M>, M> extends BaseWorkerPresenter<V> {
    /**
     * Background message of a page load (arg1 = page); subclasses use 16, 17 and 513.
     */
    public static final int MSG_LOAD_PAGE = 0x4C50;

    /**
     * Page number of the last page loaded successfully. It is 0 until then, so loadNextPage starts
     * at 1.
     */
    public int pageIndex;
    /**
     * The lastid sent with the next page. It is replaced from each successful result, and is ""
     * when the result has none.
     */
    public String lastId = "";
    public boolean hasNextPage;

    public BaseListPresenter(V view) {
        super(view);
    }

    public int getPageSize() {
        // Rows per page passed to the request; subclasses may override.
        return 10;
    }

    /**
     * The cmd the default loader pages through.
     */
    public int getRequestCode() {
        return 0;
    }

    /**
     * Class of the list items for the default loader; by default the M of the subclass's
     * declaration.
     */
    public Class getItemClass() {
        // Reads the type arguments of the direct superclass. For class X extends
        // BaseListPresenter<V, Item>, args[1] is Item. A deeper subclass, or a type variable as
        // argument, gives Object.class.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length > 1 && args[1] instanceof Class) {
                return (Class) args[1];
            }
        }
        return Object.class;
    }

    /**
     * Fetches one page on the worker thread; null means the page failed. The default pages through
     * getRequestCode() on the union URL.
     */
    public PageResult<M> loadPage(int page, String lastId) {
        PagedRequest<M> request = new PagedRequest<M>();
        request.queryPage(getRequestCode(), page, lastId, getPageSize(), getItemClass());
        if (request.isSuccess()) {
            return request.getPageResult();
        }
        return null;
    }

    /**
     * Loads the given page (1 = the first) on the worker thread.
     */
    public void loadPage(int page) {
        Message message = obtainBackgroundMessage();
        message.what = MSG_LOAD_PAGE;
        // Page numbers below 1 are raised to 1, so loadPage(0) or loadPage(-3) loads the first
        // page.
        message.arg1 = page < 1 ? 1 : page;
        sendBackgroundMessage(message);
    }

    /**
     * Loads the page after the last one loaded, or the first page when none is loaded yet.
     */
    public void loadNextPage() {
        loadPage(pageIndex + 1);
    }

    /**
     * Reloads from the first page.
     */
    public void refresh() {
        loadPage(1);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (msg.what == MSG_LOAD_PAGE) {
            final int page = msg.arg1;
            // Page 1 always starts from an empty lastid; later pages continue from the lastid of
            // the previous result.
            PageResult<M> result = loadPage(page, page == 1 ? "" : lastId);
            // On failure, pageIndex, lastId and hasNextPage keep their values, so the same page
            // can be asked for again.
            if (result == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may be gone by the time this runs on the UI thread.
                        if (mView != null) {
                            mView.onMessagesFailed(page);
                        }
                    }
                });
                return;
            }

            pageIndex = page;
            lastId = result.getLastId() == null ? "" : result.getLastId();
            // The flag is an int; only 1 means another page exists.
            hasNextPage = result.hasNext() == 1;
            final List<M> list = result.getList() == null ? new ArrayList<M>() : result.getList();
            // Copied into a final local so the UI runnable reports this load's value, even if a
            // later load changes hasNextPage first.
            final boolean hasNext = hasNextPage;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mView == null) {
                        return;
                    }
                    if (page == 1) {
                        mView.onMessagesRefreshed(list, hasNext);
                    } else {
                        mView.onMessagesLoaded(list, hasNext);
                    }
                }
            });
        }
    }

    /**
     * The list screen.
     */
    public interface BaseListView<M> {
        /**
         * The first page, which replaces the list.
         */
        void onMessagesRefreshed(List<M> list, boolean hasNextPage);

        /**
         * A later page, to append.
         */
        void onMessagesLoaded(List<M> list, boolean hasNextPage);

        /**
         * The page could not be loaded.
         */
        void onMessagesFailed(int page);

        void onItemClicked(int position, M item);
    }
}
