/*
 * Opens SDK screens, web pages, the login flow and the app box from anywhere in the SDK. Most
 * entry points take the current activity from ActivityHolder and do nothing when there is none.
 * Methods that accept an activity either fall back to the current one when given null or skip the
 * call entirely. jump dispatches a JumpInfo by its type code, and logout chooses between the
 * sub-account chooser and a full SDK logout. Screen data travels as intent extras under keys such
 * as web_url, fixed_title, KEY_DATA and KEY_OPT_TYPE.
 */
package app.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.storage.AccountManager;
import com.caltalia.sdk.api.JzSDK;
import sdk.core.ConfigStore;
import sdk.core.SdkManager;
import app.sdk.core.common.util.ActivityUtil;

import com.caltalia.framework.helper.ActivityHolder;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.entity.AppBoxInfo;
import com.caltalia.sdk.common.entity.JumpInfo;
import com.caltalia.sdk.common.entity.RebateInfo;
import com.caltalia.sdk.common.entity.RebateRecordInfo;
import com.caltalia.sdk.common.entity.RedPointInfo;
import com.caltalia.sdk.ui.activity.ApplyDetailActivity;
import com.caltalia.sdk.ui.activity.ApplyRebateActivity;
import com.caltalia.sdk.ui.activity.BindCoinDetailActivity;
import com.caltalia.sdk.ui.activity.BindPhoneFullActivity;
import com.caltalia.sdk.ui.activity.ChooseSubAccountActivity;
import com.caltalia.sdk.ui.activity.FaqActivity;
import com.caltalia.sdk.ui.activity.FeedbackActivity;
import com.caltalia.sdk.ui.activity.GameWebActivity;
import com.caltalia.sdk.ui.activity.IdentityCollectBeforeRegisterActivity;
import com.caltalia.sdk.ui.activity.ModifyPwdFullActivity;
import com.caltalia.sdk.ui.activity.MyGiftListActivity;
import com.caltalia.sdk.ui.activity.MyVoucherActivity;
import com.caltalia.sdk.ui.activity.PersonalCenterActivity;
import com.caltalia.sdk.ui.activity.ReBindPhoneFullActivity;
import com.caltalia.sdk.ui.activity.RebateHistoryActivity;
import com.caltalia.sdk.ui.activity.RebateMainActivity;
import com.caltalia.sdk.ui.activity.RechargeActivity;
import com.caltalia.sdk.ui.activity.ServiceCenterActivity;
import com.caltalia.sdk.ui.activity.ServiceCenterActivity2;
import com.caltalia.sdk.ui.activity.ServiceDialogActivity;
import com.caltalia.sdk.ui.activity.ServiceMsgActivity;
import com.caltalia.sdk.ui.activity.VipActivity;
import com.caltalia.sdk.ui.activity.VoucherActivity;

public class JumpHelper {

    /**
     * Null input and unknown type codes show a toast instead of throwing. Type 1 hands the url to
     * ActivityUtil.openUrl, type 2 keeps it inside GameWebActivity, and type 22 copies the data
     * field, not the url.
     */
    public static void jump(final JumpInfo jumpInfo) {
        if (jumpInfo != null) {
            switch (jumpInfo.getType()) {

                case 0:
                    // type 0 needs no action
                    break;

                case 1:
                    ActivityUtil.openUrl(jumpInfo.getUrl());
                    break;

                case 2:
                    openGameWeb(jumpInfo.getUrl());
                    break;

                case 22:
                    ActivityUtil.copyToClipboard(jumpInfo.getData());
                    ToastUtil.show("已复制");
                    break;

                default:
                    ToastUtil.show("不支持的跳转类型");
                    break;
            }
        } else {
            ToastUtil.show("无跳转数据");
        }
    }

    /**
     * Falls back to the current activity when none is passed; with neither, nothing opens.
     */
    public static void openServiceDialog(Activity activity) {
        if (activity == null) {
            activity = ActivityHolder.getInstance().getCurrentActivity();
        }
        if (activity != null) {
            Intent intent = new Intent(activity, ServiceDialogActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Passes the current activity along; openServiceCenter ignores a null one.
     */
    public static void openServiceCenterCurrent() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        openServiceCenter(activity);
    }

    /**
     * Unlike openServiceDialog, this method does not replace a null activity; the call simply does
     * nothing.
     */
    public static void openServiceCenter2(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, ServiceCenterActivity2.class);
            activity.startActivity(intent);
        }
    }

    /**
     * A null activity does nothing; this method has no fallback to the current activity.
     */
    public static void openServiceCenter(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, ServiceCenterActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Needs a current activity; when there is none, no screen opens and no message is shown.
     */
    public static void openServiceMessages() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ServiceMsgActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void openFeedback() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void openFaq() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, FaqActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Uses the same fallback as openServiceDialog: the passed activity, or else the current one.
     */
    public static void openRecharge(Activity activity) {
        if (activity == null) {
            activity = ActivityHolder.getInstance().getCurrentActivity();
        }
        if (activity != null) {
            Intent intent = new Intent(activity, RechargeActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * The url goes under web_url with no title extra, unlike openWebPage.
     */
    public static void openGameWeb(String url) {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent webIntent = new Intent(activity, GameWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("web_url", url);
            webIntent.putExtras(bundle);
            activity.startActivity(webIntent);
        }
    }

    /**
     * Accepts any Context; a non-activity context starts the page in a new task, which Android
     * requires there.
     */
    public static void openWebPage(Context context, String title, String url) {
        // A null context falls back to the current activity, which is an Activity, so the new-task
        // flag is not added in that case.
        if (context == null) {
            context = ActivityHolder.getInstance().getCurrentActivity();
        }

        if (context != null) {
            Intent newIntent = new Intent(context, GameWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("fixed_title", title);
            bundle.putString("web_url", url);
            newIntent.putExtras(bundle);
            if (!(context instanceof Activity)) {
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(newIntent);
        }
    }

    public static void openVip() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, VipActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Needs an activity from the caller; null does nothing.
     */
    public static void openVoucher(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, VoucherActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void openMyVoucher() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, MyVoucherActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Started for a result, so the outcome returns to that activity's onActivityResult with
     * requestCode; comeFromType travels as an int extra.
     */
    public static void openIdentityCollect(Activity activity, int comeFromType, int requestCode) {
        if (activity == null) {
            activity = ActivityHolder.getInstance().getCurrentActivity();
        }
        if (activity != null) {
            Intent identityCollectIntent = new Intent(activity, IdentityCollectBeforeRegisterActivity.class);
            identityCollectIntent.putExtra("intent_key_come_from_type", comeFromType);
            activity.startActivityForResult(identityCollectIntent, requestCode);
        }
    }

    public static void openModifyPassword() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ModifyPwdFullActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void openBindPhone() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, BindPhoneFullActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void openRebindPhone() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ReBindPhoneFullActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the chooser with no TYPE_KEY extra.
     */
    public static void openSubAccountChooser() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ChooseSubAccountActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void openSubAccountChooserForLogin() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, ChooseSubAccountActivity.class);
            // The extra value 2 selects the in-game switch flow in ChooseSubAccountActivity (the
            // trumpet switch listener gets the result); the plain chooser above is the login flow.
            intent.putExtra("TYPE_KEY", 2);
            activity.startActivity(intent);
        }
    }

    /**
     * The personal centre's logout: a game that switches accounts in game gets the sub-account
     * chooser in its switch mode; otherwise the session ends and the user is asked to log in again.
     */
    public static void logout() {
        // When a switch listener is present the method returns early, so neither the logged-out
        // mark nor JzSDK.logout is touched.
        if (SdkManager.getTrumpetSwitchListener() != null) {
            openSubAccountChooserForLogin();
            return;
        }
        // The logged-out mark is set before the SDK logout runs.
        AccountManager.getInstance().setUserLoggedOut(true);
        JzSDK.logout(ActivityHolder.getInstance().getCurrentActivity());
    }

    /**
     * The login result goes to the listener held by SdkManager.
     */
    public static void openLogin() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            JzSDK.login(activity, SdkManager.getLoginListener());
        }
    }

    /**
     * Opens the personal centre with no red-point data; without a current activity, nothing opens.
     */
    public static void openHome() {
        openPersonalCenter(ActivityHolder.getInstance().getCurrentActivity(), null);
    }

    /**
     * redPointInfo goes under KEY_DATA even when it is null.
     */
    public static void openPersonalCenter(Activity activity, RedPointInfo redPointInfo) {
        if (null != activity) {
            Intent intent = new Intent(activity, PersonalCenterActivity.class);
            intent.putExtra("KEY_DATA", redPointInfo);
            activity.startActivity(intent);
        }

    }

    /**
     * Uses the passed activity, or else the current one.
     */
    public static void openGiftList(Activity activity) {
        if (activity == null) {
            activity = ActivityHolder.getInstance().getCurrentActivity();
        }
        if (activity != null) {
            Intent intent = new Intent(activity, MyGiftListActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void openRebateHistory() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, RebateHistoryActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * A null activity does nothing.
     */
    public static void openRebateMain(Activity activity) {
        if (null != activity) {
            Intent intent = new Intent(activity, RebateMainActivity.class);
            activity.startActivity(intent);
        }
    }

    public static void openBindCoinDetail() {
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, BindCoinDetailActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Both an activity and the app box config are required, though the launch itself uses the
     * application context. An installed app box is launched by its package name; otherwise its url
     * is opened for viewing.
     */
    public static void openAppBox(Activity activity) {
        AppBoxInfo appBoxInfo = ConfigStore.getInstance().getAppBoxInfo();
        if (null != activity && null != appBoxInfo) {
            if (ActivityUtil.isAppInstalled(appBoxInfo.getAppBoxPackageName())) {
                ActivityUtil.launchApp(SdkManager.getAppContext(), appBoxInfo.getAppBoxPackageName());
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appBoxInfo.getAppBoxUrl()));
                    // The application context is not an activity, so Android requires a new task
                    // here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SdkManager.getAppContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null rebateInfo shows a toast, but a missing current activity fails silently. type goes
     * under KEY_OPT_TYPE, next to the data under KEY_DATA.
     */
    public static void openApplyRebate(RebateInfo rebateInfo, int type) {
        if (rebateInfo != null) {
            Activity activity = ActivityHolder.getInstance().getCurrentActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ApplyRebateActivity.class);
                intent.putExtra("KEY_DATA", rebateInfo);
                intent.putExtra("KEY_OPT_TYPE", type);
                activity.startActivity(intent);
            }
        } else {
            ToastUtil.show("数据为空");
        }
    }

    /**
     * Follows the same pattern as openApplyRebate: null data shows a toast, and a missing current
     * activity does nothing.
     */
    public static void openApplyDetail(RebateRecordInfo info) {
        if (info != null) {
            Activity activity = ActivityHolder.getInstance().getCurrentActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ApplyDetailActivity.class);
                intent.putExtra("KEY_DATA", info);
                activity.startActivity(intent);
            }
        } else {
            ToastUtil.show("数据为空");
        }
    }
}
