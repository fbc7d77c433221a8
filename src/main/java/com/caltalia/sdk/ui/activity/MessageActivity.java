/*
 * Shows a pushed message from the pushinfo extra as a dialog, or passes update messages of type 3
 * on to UpdateActivity. setupContent runs before super.onCreate and sets the title and a single
 * button. For a forced message, that button records the message, closes all activities and kills
 * the process. Messages whose show type is not 2 are dropped when their id equals the last id
 * AccountManager stored for their type. Pressing the button stores the id through applyAction, so
 * the same message is not shown again.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.storage.AccountManager;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;
import app.presenter.AccountPresenter;

import com.caltalia.sdk.common.base.BaseDialogActivity;
import com.caltalia.sdk.common.entity.PushInfo;

/**
 * 弹窗
 */
public class MessageActivity extends BaseDialogActivity {

    public PushInfo pushInfo;
    public TextView messageText;

    @Override
    public View createContentView() {
        return View.inflate(this, Res.Layout2.dialog_message_content, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null) {
            pushInfo = getIntent().getParcelableExtra("pushinfo");
        }

        if (pushInfo == null) {
            // super.onCreate is still called, because Android throws if an activity's onCreate
            // skips it.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        setupContent(pushInfo);

        super.onCreate(savedInstanceState);

        final int msgType = pushInfo.getMsgType();
        final int msgId = pushInfo.getMsgId();
        final int showType = pushInfo.getShowType();

        // Update messages are forwarded to UpdateActivity with the same push info, and this dialog
        // closes without being shown.
        if (msgType == 3) {
            Intent intent = new Intent(context, UpdateActivity.class);
            intent.putExtra("pushinfo", pushInfo);
            context.startActivity(intent);
            finish();
            return;
        }

        // 非每次显示的消息，已读过则不再弹出
        if (showType != 2) {
            // Types other than 1 and 2 compare against the update id. For example, a type 1
            // message with id 5 closes at once when the stored app push id is 5.
            int lastMsgId;
            switch (msgType) {
                case 1:
                    lastMsgId = AccountManager.getInstance().getAppPushMsgId();
                    break;
                case 2:
                    lastMsgId = AccountManager.getInstance().getTextPushMsgId();
                    break;
                default:
                    lastMsgId = AccountManager.getInstance().getUpdatePushMsgId();
                    break;
            }
            if (lastMsgId == msgId) {
                finish();
                return;
            }
        }

        messageText = findViewById(Res.Id.tv_message);
        // LinkMovementMethod makes the links in the HTML content clickable.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
        messageText.setText(Html.fromHtml(pushInfo.getContent()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Forced messages ignore the back key, which leaves the exit button as the only way out.
        if (keyCode == KeyEvent.KEYCODE_BACK && pushInfo.getIsForce() == 1) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public final void setupContent(PushInfo pushInfo) {
        final int msgType = pushInfo.getMsgType();
        final int msgId = pushInfo.getMsgId();
        final String msgTitle = pushInfo.getTitle();
        pushInfo.getContent();
        final int isForce = pushInfo.getIsForce();

        setDialogTitle(msgTitle);

        if (isForce == 1) {
            // Touching outside the dialog does not close a forced message.
            setFinishOnTouchOutside(false);
            addButton("退出游戏", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is stored before the process is killed, since nothing after
                    // killProcess runs.
                    performAction(MessageActivity.this, msgType, msgId);
                    finish();
                    ActivityUtil.exitAll();
                    Process.killProcess(Process.myPid());
                }
            });
        } else {
            addButton("我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                    performAction(MessageActivity.this, msgType, msgId);
                }
            });
        }
    }

    public static void performAction(MessageActivity activity, int msgType, int msgId) {
        activity.applyAction(msgType, msgId);
    }

    /**
     * Stores msgId as the last seen id for types 1 to 3, which onCreate compares against next
     * time; other types store nothing.
     */
    public final void applyAction(int msgType, int msgId) {
        switch (msgType) {
            case 1:
                AccountManager.getInstance().setAppPushMsgId(msgId);
                break;
            case 2:
                AccountManager.getInstance().setTextPushMsgId(msgId);
                break;
            case 3:
                AccountManager.getInstance().setUpdatePushMsgId(msgId);
                break;
        }
    }

    @Override
    public AccountPresenter initPresenter() {
        // This dialog uses no presenter.
        return null;
    }
}
