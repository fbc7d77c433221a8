/*
 * A dialog-style screen that collects a real name and an ID number for the user passed in the
 * intent and submits them through the presenter. onCreate reads the user, a force flag, tips text
 * and an optional query flag; when needquery is 1 it first asks the presenter for the existing
 * status. The presenter answers through showResult after a submit, showStatus after a query, or
 * showError. The first two set the registered flag and store the user either in the local account
 * cache or in the session. A static flag tracks whether the dialog is showing; it is set in
 * onCreate and cleared in finish.
 */
package com.caltalia.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.sdk.helper.ViewActionHelper;
import app.account.AccountCache;
import app.account.UserSession;
import app.sdk.core.common.util.Res;
import app.presenter.AccountPresenter;

import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.base.BaseDialogActivity;
import com.caltalia.sdk.common.user.UserInfo;

public class IdentityCollectActivity extends BaseDialogActivity<AccountPresenter> implements AccountPresenter.AccountView, View.OnClickListener {
   /**
    * Static, so it reflects the most recent instance: set true in onCreate and cleared in finish,
    * including the early finish when no user was passed.
    */
   public static boolean visible;
   public UserInfo userInfo;
   public View contentView;
   public TextView tipsText;
   public EditText nameEdit;
   public EditText idNumberEdit;
   public Button confirmButton;
   public Button cancelButton;
   public ImageView closeButton;
   /**
    * When true, the close button is hidden and Back is swallowed, so the dialog can only be left
    * through the cancel button or a successful submit.
    */
   public boolean forceCollect;
   public String identityTips;
   public ViewActionHelper loadingView;

   public void showLoading() {
      this.loadingView.showEmpty();
   }

   public View createContentView() {
      // Kept in contentView because the loading overlay is attached to it at the end of onCreate.
      this.contentView = View.inflate(this, Res.Layout2.dialogIdentityCollect, null);
      return this.contentView;
   }

   public AccountPresenter initPresenter() {
      return new AccountPresenter(this);
   }

   public void finish() {
      super.finish();
      visible = false;
   }

   public void onClick(View v) {
      if(v == this.confirmButton) {
         String name = this.nameEdit.getText().toString();
         String cardNumber = this.idNumberEdit.getText().toString();
         // Only emptiness is checked here; the ID number format is not validated before submit.
         if(TextUtils.isEmpty(name)) {
            ToastUtil.show("姓名不能为空");
            return;
         }

         if(TextUtils.isEmpty(cardNumber)) {
            ToastUtil.show("身份证号码不能为空");
            return;
         }

         String username = this.userInfo.getUserName();
         String token = this.userInfo.getToken();
         // The stored username and token identify whose record the presenter updates.
         this.mPresenter.submit(username, token, name, cardNumber);
      } else if(v == this.cancelButton || v == this.closeButton) {
         this.finish();
      }

   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      visible = true;
      // Without this parcelable user there is no name or token to submit, so the dialog closes at
      // once.
      this.userInfo = this.getIntent().getParcelableExtra("curr_userinfo");
      if(this.userInfo == null) {
         ToastUtil.show("数据错误，没有用户数据");
         this.finish();
      } else {
         this.forceCollect = this.getIntent().getBooleanExtra("force_collect", false);
         this.identityTips = this.getIntent().getStringExtra("identity_tips");
         this.tipsText = (TextView)this.findViewById(Res.Id.tipsText);
         this.nameEdit = (EditText)this.findViewById(Res.Id.nameEdit);
         this.idNumberEdit = (EditText)this.findViewById(Res.Id.idNumberEdit);
         this.confirmButton = (Button)this.findViewById(Res.Id.confirmButton);
         this.cancelButton = (Button)this.findViewById(Res.Id.cancelButton);
         this.closeButton = (ImageView)this.findViewById(Res.Id.closeButton);
         this.closeButton.setVisibility(this.forceCollect?View.GONE:View.VISIBLE);
         if(!TextUtils.isEmpty(this.identityTips)) {
            this.tipsText.setText(this.identityTips);
         }

         this.confirmButton.setOnClickListener(this);
         this.cancelButton.setOnClickListener(this);
         this.closeButton.setOnClickListener(this);
         // Defaults to -1 when absent, so the status query runs only when the caller passes
         // exactly 1.
         int needquery = this.getIntent().getIntExtra("needquery", -1);
         if(1 == needquery) {
            this.mPresenter.queryStatus(this.userInfo.getUserName(), this.userInfo.getToken());
         }

         this.loadingView = new ViewActionHelper(this.contentView);
      }
   }

   public boolean onKeyDown(int keyCode, KeyEvent event) {
      if(keyCode == KeyEvent.KEYCODE_BACK && this.forceCollect) {
         return true;
      }

      return super.onKeyDown(keyCode, event);
   }

   public void showResult(String name, String idNumber) {
      this.userInfo.setIsIdentityReg(1);
      this.userInfo.setCardName(name);
      this.userInfo.setCardNumber(idNumber);
      // A user restored from the local account cache is written back there; otherwise the session
      // copy is updated.
      if(this.userInfo != null && this.userInfo.isLocalCache()) {
         AccountCache.save(this.userInfo);
      } else {
         UserSession.saveUserInfo(this.userInfo);
      }

      ToastUtil.show("");
      BroadcastUtil.sendBroadcast(new Intent(""));
      this.finish();
   }

   /**
    * Shows an existing registration as read-only: the fields are filled and disabled and confirm
    * is turned off, so the same data cannot be submitted again.
    */
   public void showStatus(String name, String idNumber) {
      this.userInfo.setIsIdentityReg(1);
      if(this.userInfo != null && this.userInfo.isLocalCache()) {
         AccountCache.save(this.userInfo);
      } else {
         UserSession.saveUserInfo(this.userInfo);
      }

      this.loadingView.dismiss();
      this.nameEdit.setText(name);
      this.idNumberEdit.setText(idNumber);
      this.nameEdit.setEnabled(false);
      this.idNumberEdit.setEnabled(false);
      this.confirmButton.setEnabled(false);
      this.confirmButton.setText("");
   }

   public void showError(String msg) {
      this.loadingView.dismiss();
      ToastUtil.show(msg);
   }
}
