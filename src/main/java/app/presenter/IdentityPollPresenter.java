/*
 * Runs a repeating server poll as a process-wide singleton built on the base worker presenter's
 * background and UI message queues. Background message 513 sends FcmRequest for the logged-in user
 * and passes its info to the UI as message 257. Message 257 may open one of two control screens
 * and schedules the next 513. A login broadcast posts UI message 258 two seconds later. Message
 * 258 may open an identity-collection screen, then either restarts polling or cancels pending 513
 * messages, depending on the config's poll state and interval.
 */
package app.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import app.api.request.FcmRequest;
import sdk.core.ConfigStore;
import sdk.core.SdkManager;
import app.account.UserSession;

import com.caltalia.framework.base.BaseWorkerPresenter;
import com.caltalia.sdk.common.entity.IdConfigInfo;
import com.caltalia.sdk.common.user.UserInfo;
import com.caltalia.sdk.ui.activity.IdentityCollectActivity;
import com.caltalia.sdk.ui.activity.IdentityCollectBeforeRegisterActivity;
import com.caltalia.sdk.ui.activity.IdentityCollectFullActivity;
import com.caltalia.sdk.ui.activity.OfflineForceActivity;
import com.caltalia.sdk.ui.activity.OnlineControlActivity;
import com.caltalia.sdk.ui.activity.OnlineControlIdentityActivity;

import java.util.ArrayList;

public class IdentityPollPresenter extends BaseWorkerPresenter {

    /**
     * Public and non-final, so it can be read or replaced directly, bypassing getInstance.
     */
    public static IdentityPollPresenter instance;

    public static synchronized IdentityPollPresenter getInstance() {
        if (instance == null) {
            instance = new IdentityPollPresenter();
        }
        return instance;
    }

    @Override
    public void setupActions(ArrayList actions) {
        super.setupActions(actions);
        // handleBroadcast reacts only to this action, posting the delayed 258 message.
        actions.add("com.caltalia.sdk.LOGIN_SUCCESS");
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        if (msg.what == 513) {
            String userId = UserSession.getUserId();
            // When no user is logged in or the user id is empty, nothing is rescheduled, so the
            // poll loop stops until restartPolling or a later 258 message starts it again.
            if (UserSession.isLoggedIn() && !TextUtils.isEmpty(userId)) {
                FcmRequest request = new FcmRequest().requestFcm(userId);
                if (request.isSuccess()) {
                    // 成功结果回到 UI 处理
                    Message uiMsg = obtainUiMessage();
                    // The info travels in obj so the UI handler can cast it back from
                    // FcmRequest.FcmInfo.
                    uiMsg.what = 257;
                    uiMsg.obj = request.getFcmInfo();
                    uiMsg.sendToTarget();
                } else {
                    // 失败则5分钟后重试
                    sendEmptyBackgroundMessageDelayed(513, 5 * 60 * 1000L);
                }
            }
        }
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        if (TextUtils.equals("com.caltalia.sdk.LOGIN_SUCCESS", action)) {
            sendEmptyUiMessageDelayed(258, 2000L);
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 257:
                boolean restartLoop = false;
                // Any other obj, including null, skips the screen launch and falls through to the
                // five-minute retry below.
                if (msg.obj != null && msg.obj instanceof FcmRequest.FcmInfo) {
                    FcmRequest.FcmInfo info = (FcmRequest.FcmInfo) msg.obj;
                    if (info != null) {
                        // 处理防沉迷弹窗逻辑（UI操作在UI线程）
                        if (info.getFcmType() > 0
                                && !IdentityCollectBeforeRegisterActivity.isActive
                                && !OnlineControlActivity.isShowing
                                && !OnlineControlIdentityActivity.isShowing
                                && !OfflineForceActivity.isShowing
                                && !IdentityCollectActivity.visible) {
                            // A screen opens only for a positive type and only while none of the
                            // listed screens report being shown, so a poll does not stack a second
                            // control screen over one already up.
                            Context context = SdkManager.getAppContext();
                            Intent intent;
                            // Types 1 and 2 open OnlineControlIdentityActivity with the type and
                            // tip as extras; any other positive type opens OnlineControlActivity
                            // with the whole info object.
                            if (info.getFcmType() == 1
                                    || info.getFcmType() == 2) {
                                intent = new Intent(context, OnlineControlIdentityActivity.class);
                                intent.putExtra("key_fcm_type", info.getFcmType());
                                intent.putExtra("key_fcm_tip", info.getFcmTip());
                            } else {
                                intent = new Intent(context, OnlineControlActivity.class);
                                intent.putExtra("key_onlinecontrolresponse", info);
                            }
                            // NEW_TASK is needed because the launch uses the application context
                            // rather than an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        // 设置下次轮询
                        if (info.getFcmState() == 1 && info.getFcmInterval() > 0) {
                            restartLoop = true;
                            // The interval is in seconds: getFcmInterval of 30 gives 30 * 1000 =
                            // 30000 ms until the next poll.
                            sendEmptyBackgroundMessageDelayed(513, info.getFcmInterval() * 1000);
                        }
                    }
                }
                // restartLoop stays false when the info is missing, the state is not 1 or the
                // interval is not positive, so each 257 message schedules exactly one next poll.
                if (!restartLoop) {
                    // 否则5分钟后再轮询
                    sendEmptyBackgroundMessageDelayed(513, 5 * 60 * 1000L);
                }
                break;
            case 258:
                // The identity screen is considered only for a known user whose getIsIdentityReg
                // is not 1, and only when an id config exists.
                IdConfigInfo idConfig = ConfigStore.getInstance().getIdConfig();
                UserInfo userInfo = UserSession.getUserInfo();
                if (userInfo != null && userInfo.getIsIdentityReg() != 1 && idConfig != null) {
                    int show = idConfig.getRealNameAuthLoginAfter();
                    // getRealNameAuthLoginAfter of 1 or 2 takes precedence and opens
                    // IdentityCollectBeforeRegisterActivity with come-from type 4. The launch is
                    // skipped if no app context is available.
                    if (show == 2 || show == 1) {
                        Context context = SdkManager.getAppContext();
                        if (context != null) {
                            Intent intent = new Intent(context, IdentityCollectBeforeRegisterActivity.class);
                            intent.putExtra("intent_key_come_from_type", 4);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else if (idConfig.realNameAuthAfterAllotAccount == 1 || idConfig.realNameAuthAfterAllotAccount == 2) {
                        // The login tip (realnameauth_login_tip): 1 the real-name dialog, 2 the
                        // full-screen form that must be filled in; both first ask the server (112).
                        boolean force = idConfig.realNameAuthAfterAllotAccount == 2;
                        Context context = SdkManager.getAppContext();
                        Intent intent = new Intent(context, force ? IdentityCollectFullActivity.class : IdentityCollectActivity.class);
                        intent.putExtra("curr_userinfo", userInfo);
                        intent.putExtra("force_collect", force);
                        intent.putExtra("identity_tips", idConfig.getRealNameAuthLoginAfterTip());
                        intent.putExtra("needquery", 1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
                // Runs whatever the identity branch did. With poll state 1 and a positive interval
                // the loop restarts now; otherwise every pending 513 is removed, so polling stops.
                if (idConfig != null && idConfig.getFcmState() == 1 && idConfig.getFcmInterval() > 0) {
                    restartPolling();
                } else {
                    removeBackgroundMessages(513);
                }
                break;
        }
    }

    public void reset() {}

    /**
     * Removing pending 513 messages before sending one makes a restart replace any queued poll
     * rather than add a second. synchronized serializes concurrent callers on the singleton.
     */
    public final synchronized void restartPolling() {
        removeBackgroundMessages(513);
        sendEmptyBackgroundMessage(513);
    }
}
