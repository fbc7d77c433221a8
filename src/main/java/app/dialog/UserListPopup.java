/*
 * A popup window listing users in a vertical RecyclerView through a UserAdapter, forwarding the
 * adapter's two callbacks to one UserSelectListener. setUsers replaces the adapter's data and
 * resizes the popup, fixing its height once there are more than five users. The popup is focusable
 * and outside-touchable, with a transparent background drawable, so a touch outside closes it.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.DeviceInfo;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.base.BaseRecyclerAdapter;
import com.caltalia.sdk.common.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

import app.adapter.UserAdapter;

public class UserListPopup extends PopupWindow implements BaseRecyclerAdapter.OnItemClickListener<UserInfo>, UserAdapter.UserItemListener {

    public final RecyclerView recyclerView;

    public final UserAdapter adapter;

    public List<UserInfo> users=new ArrayList<UserInfo>();

    public UserSelectListener listener;

    public UserListPopup(Activity activity, int mode) {
        LayoutInflater inflater= LayoutInflater.from(activity);
        View contentView=inflater.inflate(Res.Layout2.popupUserList, null, false);

        this.recyclerView=(RecyclerView)contentView.findViewById(Res.Id.userRecyclerView);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        this.adapter=new UserAdapter(mode);

        // The popup registers for both adapter callbacks; each is forwarded to a different
        // listener method.
        this.adapter.setItemClickListener(this);
        this.adapter.setListener(this);

        this.recyclerView.setAdapter(this.adapter);

        setContentView(contentView);
        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setTouchable(true);
    } // End of UserListPopup

    /**
     * 设置列表数据源
     *
     * @param users     用户列表
     */
    public void setUsers(List<UserInfo> users) {
        // A null argument keeps the previous list rather than clearing the data. The given list
        // object is stored as is, without a copy.
        if(null!=users) {
            this.users=users;
        }

        this.adapter.clearDatas();
        this.adapter.addDatas(this.users);

        // More than five users fix the height at 170dp so the list scrolls; five or fewer let the
        // popup wrap its content.
        setHeight(this.users.size()>5 ? DeviceInfo.dpToPx(170.0F) : ViewGroup.LayoutParams.WRAP_CONTENT);

        this.adapter.notifyDataSetChanged();
    } // End of setUsers

    /**
     * 列表项被单击时回调
     * @param index       索引
     * @param userInfo    用户信息
     */
    @Override
    public void onItemClicked(int index, UserInfo userInfo) {
        // The two callbacks stay separate: onItemClicked becomes onUserClicked and onItemClick
        // becomes onUserSelected. Both are dropped when no listener is set.
        if(null!=this.listener) {
            this.listener.onUserClicked(index, userInfo);
        }
    } // End of onItemClicked

    /**
     * 适配器回调时转发
     *
     * @param index    索引
     * @param user     用户信息
     */
    @Override
    public void onItemClick(int index, UserInfo user) {
        if(null!=this.listener) {
            this.listener.onUserSelected(index, user);
        }
    } // End of onItemClick(int index, UserInfo user)

    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null silences
     * both callbacks.
     */
    public void setUserSelectListener(UserSelectListener listener) {
        this.listener=listener;
    }

    public interface UserSelectListener {
        void onUserSelected(int index, UserInfo userInfo);
        void onUserClicked(int index, UserInfo userInfo);      /**< 列表项被单击时调用 **/
    }
}
