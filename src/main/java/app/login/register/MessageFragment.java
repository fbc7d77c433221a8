/*
 * Shows the message list with a header row for system service messages. showMessageState fills the
 * header from a SysMsgStateInfo. Tapping the header records that state's time as the last
 * system-message time and opens the service messages. For personal messages, the id of the first
 * item of a refreshed or first-page load is saved as the last-read id. It is saved at once if
 * PersonalMsgActivity is the current activity; otherwise it is held in pendingMessageId until the
 * fragment becomes visible.
 */
package app.login.register;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.sdk.core.common.base.BaseListFragment;
import app.sdk.helper.JumpHelper;
import app.storage.AccountManager;
import app.sdk.core.common.util.Res;
import app.presenter.MessagePresenter;
import app.adapter.MessageAdapter;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.sdk.common.entity.JumpInfo;
import com.caltalia.sdk.common.entity.MessageInfo;
import com.caltalia.sdk.common.entity.SysMsgStateInfo;
import com.caltalia.sdk.ui.activity.PersonalMsgActivity;

import java.util.List;

/**
 * 描述: [消息]
 */

public class MessageFragment extends BaseListFragment<MessagePresenter, MessageInfo> implements MessagePresenter.MessageView {

    public ImageView badgeView;
    public TextView contentView, titleView;
    /**
     * This is the latest state passed to showMessageState. It may be null, in which case a header
     * tap opens messages without saving a time.
     */
    public SysMsgStateInfo stateInfo;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public MessagePresenter initPresenter() {
        return new MessagePresenter(this);
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(getActivity()).inflate(Res.layout.message_header, null);
        badgeView = view.findViewById(Res.id.message_badge);
        contentView = view.findViewById(Res.id.message_time);
        titleView = view.findViewById(Res.id.message_title);
        // Tapping the header hides the badge right away, before the new time is stored.
        view.setOnClickListener((v) -> {
            badgeView.setVisibility(View.GONE);
            if (stateInfo != null) {
                AccountManager.getInstance().setSystemMsgLastTime(stateInfo.getTime());
            }
            openServiceMessages();
        });
        return view;
    }

    public void openServiceMessages() {
        JumpHelper.openServiceMessages();
    }

    /**
     * This is a personal-message id waiting to be stored. setUserVisibleHint applies it and clears
     * it, so it is stored only once.
     */
    public Long pendingMessageId;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && pendingMessageId != null) {
            AccountManager.getInstance().setPersonalMsgLastTime(pendingMessageId);
            pendingMessageId = null;
        }
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        // Each item's clickable view is expected to carry its JumpInfo as the view tag.
        return new MessageAdapter((View v) -> {
            JumpInfo jumpInfo = (JumpInfo) v.getTag();
            openJump(jumpInfo);
        });
    }

    public void openJump(JumpInfo info) {
        JumpHelper.jump(info);
    }

    @Override
    public void onMessagesRefreshed(List<MessageInfo> datas, boolean hasNextPage) {
        super.onMessagesRefreshed(datas, hasNextPage);
        handleFirstMessage(datas);
    }

    @Override
    public void onItemClicked(int position, MessageInfo obj) {
        // Items without a JumpInfo ignore the click.
        if (obj.getJumpInfo() != null) {
            openJump(obj.getJumpInfo());
        }
    }

    @Override
    public void showMessageState(SysMsgStateInfo state) {
        this.stateInfo = state;
        if (stateInfo != null) {
            titleView.setText(state.getTitle());
            contentView.setText(state.getTimeStr());
            // The badge shows only when the state equals 1; any other value hides it.
            badgeView.setVisibility(state.getState() == 1 ? View.VISIBLE : View.GONE);
        } else {
            // When the state is null, a placeholder title is shown and the time is cleared, but
            // the badge's visibility is left as it was.
            titleView.setText("暂无收到服务消息");
            contentView.setText("");
        }
    }

    @Override
    public void onMessagesLoaded(List<MessageInfo> datas, boolean hasNextPage) {
        super.onMessagesLoaded(datas, hasNextPage);
        // Only a first-page load updates the last-read id, so loading later pages does not replace
        // it with an item from further down the list.
        if (dataSource.getPageIndex() == 1) {
            handleFirstMessage(datas);
        }
    }

    public final void handleFirstMessage(List<MessageInfo> datas) {
        // Null or empty lists leave both the stored id and pendingMessageId unchanged.
        if (datas != null && datas.size() > 0) {
            MessageInfo info = datas.get(0);
            if (ActivityHolder.getInstance().getCurrentActivity() instanceof PersonalMsgActivity) {
                AccountManager.getInstance().setPersonalMsgLastTime(info.getId());
            } else {
                pendingMessageId = info.getId();
            }
        }
    }

    @Override
    public String getEmptyText() {
        return "暂无消息";
    }
}
