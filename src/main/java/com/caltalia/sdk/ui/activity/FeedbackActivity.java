/*
 * Collects a feedback text and a contact entry and hands them to the presenter, which answers
 * through the view callbacks. onCreate sets the title and a title-bar button that opens a service
 * dialog, then binds the views. The loading overlay wraps the scroll view, so initViews has to run
 * before any presenter callback uses it. On success the overlay is dismissed, a toast is shown and
 * the screen closes; on failure only the overlay is dismissed and the typed text stays for another
 * try.
 */
package com.caltalia.sdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import app.sdk.helper.ViewActionHelper;
import app.sdk.core.common.util.Res;
import app.presenter.FeedbackPresenter;
import app.dialog.ServiceDialog;

import com.caltalia.sdk.common.base.BaseTitleActivity;

public class FeedbackActivity extends BaseTitleActivity<FeedbackPresenter> implements FeedbackPresenter.FeedbackView, View.OnClickListener {
   public ScrollView scrollView;
   public EditText contentEdit;
   public EditText contactEdit;
   public Button submitButton;
   public ViewActionHelper loadingView;

   /**
    * Supplies the presenter used through mPresenter in onClick; it is given this activity as its
    * view.
    */
   public FeedbackPresenter initPresenter() {
      return new FeedbackPresenter(this);
   }

   public final void initViews() {
      this.scrollView = (ScrollView)this.findViewById(Res.Id.scrollView);
      this.contentEdit = (EditText)this.findViewById(Res.Id.contentEdit);
      this.contactEdit = (EditText)this.findViewById(Res.Id.contactEdit);
      this.submitButton = (Button)this.findViewById(Res.Id.confirmButton);
      this.submitButton.setOnClickListener(this);
      // The overlay is built over the scroll view that holds the form, so it covers the inputs
      // while a submit is running.
      this.loadingView = new ViewActionHelper(this.scrollView);
   }

   public int getLayoutResId() {
      return Res.Layout2.activityFeedback;
   }

   public void showSubmitting() {
      this.loadingView.showMessage("正在提交...");
   }

   public void onSubmitSuccess() {
      this.loadingView.dismiss();
      this.showToast("");
      this.finish();
   }

   public void onSubmitFailed() {
      this.loadingView.dismiss();
   }

   public void onClick(View v) {
      if(v == this.submitButton) {
         String contact = this.contactEdit.getText().toString();
         String content = this.contentEdit.getText().toString();
         // No check is done here, so empty text in either field still reaches the presenter.
         this.mPresenter.submitFeedback(contact, content);
      }

   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setTitleText(this.getString(Res.StringRes.feedbackTitle));
      this.addTitleButton(Res.Id.btn_title_service, new View.OnClickListener() {
         public void onClick(View v) {
            (new ServiceDialog(FeedbackActivity.this)).show();
         }
      });
      this.initViews();
   }
}
