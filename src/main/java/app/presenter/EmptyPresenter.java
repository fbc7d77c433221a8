/*
 * Worker presenter that adds nothing to its base, for a view declaring no methods.
 */
package app.presenter;

import com.caltalia.framework.base.BaseWorkerPresenter;

public class EmptyPresenter extends BaseWorkerPresenter<EmptyPresenter.EmptyView> {
    public EmptyPresenter(EmptyView view) {
        super(view);
    }

    public interface EmptyView {
    }
}
