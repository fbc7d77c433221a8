/*
 * Lists users with a name and an action icon, and reports taps on the icon to a UserItemListener
 * with the position and entry. mode picks the name shown: 1 uses the user name, and any other
 * value uses the nickname. Each bind stores the position in the icon's tag and sets a new click
 * listener. When tapped, that listener looks the entry up again by the stored position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.sdk.core.common.util.Res;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.user.UserInfo;

public class UserAdapter extends BaseRecyclerAdapter<UserInfo, UserAdapter.UserViewHolder> {

    public UserItemListener listener;
    /**
     * Fixed at construction: 1 selects the user name, and any other value selects the nickname.
     */
    public final int mode;

    public UserAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(Res.Layout2.userItem, parent, false));
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only the last row hides its divider. The check runs on every bind, so a row that stops
        // being last shows its divider again.
        holder.dividerView.setVisibility(position == getItemCount() - 1
                ? View.GONE : View.VISIBLE);

        UserInfo info = getDataAtIndex(position);
        if (null != info) {
            // Adding an empty string shows "null" for a missing name instead of passing null to
            // setText.
            holder.nameView.setText(mode == 1 ? (info.getUserName() + "") : (info.getNickName() + ""));
            // Records the position at bind time; the click handler looks the entry up through this
            // value.
            holder.actionView.setTag(position);
            holder.actionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    int pos = (Integer) view.getTag();
                    // A tap before setListener has been called is dropped.
                    if (null != listener) {
                        listener.onItemClick(pos, getDataAtIndex(pos));
                    }
                }
            });
        }
    }

    public void setListener(UserItemListener listener) {
        this.listener = listener;
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView actionView;
        public View dividerView;

        public UserViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(Res.Id.userName);
            actionView = (ImageView) itemView.findViewById(Res.Id.userAction);
            dividerView = itemView.findViewById(Res.Id.userDivider);
        }
    }

    public static interface UserItemListener {
        public void onItemClick(int position, UserInfo info);
    }
}
