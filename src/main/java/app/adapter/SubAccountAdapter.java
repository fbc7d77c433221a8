/*
 * Fills the list of sub-accounts for the signed-in user. The row at currentPosition gets a
 * countdown tip and has its status, flag and extra rows hidden. Other rows show a status text and
 * colour from the account's status code. The sub-account most recently used by the user gets a
 * recent-login tag, and names are numbered with circled digits.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.entity.SubAccountInfo;

import app.storage.AccountManager;
import app.sdk.core.common.util.Res;
import app.account.UserSession;

/**
 * 小号列表
 */
public class SubAccountAdapter extends BaseRecyclerAdapter<SubAccountInfo, SubAccountAdapter.SubAccountHolder> {

    /**
     * Labels for the first twenty rows; rows beyond these fall back to plain numbers when names
     * are built.
     */
    public final String[] circledNumbers = {"①", "②", "③", "④", "⑤", "⑥", "⑦", "⑧", "⑨", "⑩", "⑪", "⑫", "⑬", "⑭", "⑮", "⑯", "⑰", "⑱", "⑲", "⑳"};
    /**
     * -1 means no row is current, so every row shows its normal status layout.
     */
    public int currentPosition = -1;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public SubAccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SubAccountHolder(LayoutInflater.from(parent.getContext()).
                inflate(Res.Layout2.item_sub_account, parent, false));
    }

    @Override
    public void onBindViewHolder(SubAccountHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SubAccountInfo data = getDataAtIndex(position);

        boolean current = position == currentPosition;
        // Looked up on every bind, comparing the user's latest sub-account with this row's alt id
        // to decide on the recent-login tag.
        String username = AccountManager.getInstance().getLatestSubAccount(UserSession.getUserId());
        boolean lastUse = TextUtils.equals(username, data.getAltId());

        holder.enterTipView.setVisibility(current ? View.VISIBLE : View.GONE);
        // The countdown text is set on every row, but only the current row shows it.
        holder.enterTipView.setText("即将进入(" + data.getBalanceSecond() + ")");

        holder.statusView.setVisibility(current ? View.GONE : View.VISIBLE);

        // The flag shows only on rows that are not current and have status 1.
        holder.flagView.setVisibility(!current && 1 == data.getStatus() ? View.VISIBLE : View.GONE);

        holder.lastLoginView.setVisibility(lastUse ? View.VISIBLE : View.GONE);

        holder.rowRoot.setSelected(current);
        holder.badgeRow.setVisibility(current ? View.GONE : View.VISIBLE);
        holder.lastLoginRow.setVisibility(current ? View.GONE : View.VISIBLE);
        holder.enterRow.setVisibility(current ? View.GONE : View.VISIBLE);
        // Position 0 gives "小号①：" plus the nickname; position 20 exceeds the twenty labels, so it
        // falls back to "小号21：".
        holder.accountNameView.setText("小号" + (1 + position > circledNumbers.length ? (1 + position) : circledNumbers[position]) + "：" + data.getNickName());
        // Status 1 and 2 each have their own label, and any other status leaves the text empty.
        holder.statusView.setText(1 == data.getStatus() ? "进入游戏" : (2 == data.getStatus() ? "小号出售中" : ""));
        // Only status 1 uses the active colour; every other status, including 2, uses the inactive
        // colour.
        holder.statusView.setTextColor(holder.statusView.getContext().getResources().getColor(1 == data.getStatus() ? Res.ColorRes.status_active : Res.ColorRes.status_inactive));

    }

    public static class SubAccountHolder extends RecyclerView.ViewHolder {

        public final View rowRoot, badgeRow, lastLoginRow, enterRow;
        public final TextView accountNameView, lastLoginView, enterTipView, statusView;
        public final ImageView flagView;

        public SubAccountHolder(View itemView) {
            super(itemView);
            rowRoot = itemView.findViewById(Res.Id.item_layout);
            accountNameView = itemView.findViewById(Res.Id.label);
            lastLoginView = itemView.findViewById(Res.Id.recent_tag);
            // The tag text is fixed, so it is set once when the holder is created instead of on
            // every bind.
            lastLoginView.setText("最近登录");
            enterTipView = itemView.findViewById(Res.Id.enter_tip);
            statusView = itemView.findViewById(Res.Id.status);
            enterRow = itemView.findViewById(Res.Id.line);
            lastLoginRow = itemView.findViewById(Res.Id.row_middle);
            badgeRow = itemView.findViewById(Res.Id.row_end);
            flagView = itemView.findViewById(Res.Id.flag);
        }

    }

}
