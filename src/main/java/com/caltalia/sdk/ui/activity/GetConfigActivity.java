/*
 * Makes sure the identity config is loaded before login begins. If ConfigStore already holds it,
 * onCreate goes straight to navigateNext. Otherwise it shows a loading message, sets
 * waitingForConfig and asks the presenter to check identity, which later calls onReady or
 * onFailure. navigateNext does one of three things: it reports a login failure, or it runs the
 * cloud package setup and opens login on success, or it opens login plus one message screen per
 * pushed item. Every path ends by finishing this activity.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.sdk.helper.CloudGameHelper;
import app.sdk.helper.ViewActionHelper;
import sdk.core.ConfigStore;
import sdk.core.ListenerDispatcher;
import app.sdk.core.common.util.ActivityUtil;
import app.sdk.core.common.util.Res;
import app.presenter.IdentityCheckPresenter;

import com.caltalia.framework.base.BaseMvpActivity;
import com.caltalia.sdk.common.entity.PushInfo;

import java.util.List;

public class GetConfigActivity extends BaseMvpActivity<IdentityCheckPresenter> implements IdentityCheckPresenter.IdentityCheckView {
   public View rootView;
   public ViewActionHelper loadingView;
   /**
    * True only while the config request is running; during that time Back reports a login failure
    * so the caller is not left without a result.
    */
   public boolean waitingForConfig;

   public void onReady() {
      // Skips the callback when ActivityUtil reports the activity as no longer valid, for example
      // after it has been closed.
      if(ActivityUtil.isActivityValid(this)) {
         this.waitingForConfig = false;
         this.navigateNext();
      }
   }

   public IdentityCheckPresenter initPresenter() {
      return new IdentityCheckPresenter(this);
   }

   public final void navigateNext() {
      // The config is read again here because onReady carries no data; if it is still null, the
      // outcome is a login failure.
      if(ConfigStore.getInstance().getIdConfig() == null) {
         ListenerDispatcher.onLoginFailed("");
         this.finish();
      } else {
         if(CloudGameHelper.getInstance().isCloudPackage(this)) {
            CloudGameHelper.getInstance().init(this, new CloudGameHelper.CloudCallback() {
               public void onResult(boolean success, String token) {
                  if(success) {
                     Intent loginIntent = new Intent(GetConfigActivity.this, LoginActivity.class);
                     GetConfigActivity.this.startActivity(loginIntent);
                  } else {
                     ListenerDispatcher.onLoginFailed("");
                  }

                  GetConfigActivity.this.finish();
               }
            });
         } else {
            this.startActivity(new Intent(this, LoginActivity.class));
            // Messages pushed with the config show over the login screen.
            List<PushInfo> pushList = ConfigStore.getInstance().getPushList();
            // The login screen is started first, and each pushed item then opens its own message
            // screen over it, in list order; a null list opens none.
            for (int i = 0; pushList != null && i < pushList.size(); i++) {
               this.startActivity(new Intent(this, MessageActivity.class).putExtra("pushinfo", pushList.get(i)));
            }
            this.finish();
         }

      }
   }

   public int getLayoutResId() {
      return Res.Layout2.activityGetConfig;
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.rootView = this.findViewById(Res.Id.rootLayout);
      this.loadingView = new ViewActionHelper(this.rootView);
      if(ConfigStore.getInstance().getIdConfig() == null) {
         this.loadingView.showMessage("初始化数据加载中...");
         this.waitingForConfig = true;
         this.mPresenter.checkIdentity();
      } else {
         this.navigateNext();
      }

   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back while loading reports the failure but still falls through to the default key
      // handling, which normally closes the activity.
      if(keyCode == KeyEvent.KEYCODE_BACK && this.waitingForConfig) {
         ListenerDispatcher.onLoginFailed("");
      }

      return super.onKeyDown(keyCode, event);
   }

   public void onFailure(String msg) {
      if(ActivityUtil.isActivityValid(this)) {
         this.waitingForConfig = false;
         ListenerDispatcher.onLoginFailed("");
         this.finish();
      }
   }
}
