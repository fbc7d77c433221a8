/*
 * Runs one registration screen whose behaviour depends on a register type read from the fragment
 * arguments; types 0, 1 and 2 each get distinct handling. onCreate stores the hosting
 * LoginActivity and the type, which onViewCreated needs to bind views, pick the header, hints, tab
 * styling and code row, and then call initListeners to wire the clear buttons and the password
 * toggle. A submit click validates the fields in a fixed order and passes the type, account,
 * password and code to the activity's presenter. Callbacks from SmsCodePresenter drive the
 * progress dialog and the send-code countdown. DataLoadPresenter callbacks drive the loading
 * overlay and fill in the generated credentials; for type 2 the page is captured on submit so that
 * saveScreenshot can store it later.
 */
package app.login.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.presenter.DataLoadPresenter;
import app.presenter.SmsCodePresenter;
import app.api.ApiUrls;
import app.sdk.helper.JumpHelper;
import app.sdk.helper.ViewActionHelper;
import app.sdk.core.common.util.ActivityUtil;
import app.storage.Initializer;
import app.sdk.core.common.util.Res;
import sdk.core.ConfigStore;
import sdk.core.SdkManager;

import com.caltalia.framework.base.BaseMvpFragment;
import com.caltalia.framework.utils.FileUtil;
import com.caltalia.framework.utils.ImageUtil;
import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.ui.activity.LoginActivity;

/**
 * mPresenter, built by initPresenter, is the DataLoadPresenter that backs the loading overlay; SMS
 * sending uses a separate SmsCodePresenter.
 */
public class RegisterTabFragment extends BaseMvpFragment<DataLoadPresenter> implements View.OnClickListener, SmsCodePresenter.SmsCodeView, DataLoadPresenter.DataLoadView {
   /**
    * Wraps loadingAnchor and is created in onViewCreated, so showLoading, hideLoading, showError
    * and showResult need the view to exist first; onHiddenChanged checks it for null because it
    * can run before that.
    */
   public ViewActionHelper loadingHelper;
   /**
    * Non-cancelable dialog that showSending shows and that onSmsSent or onSendFailed dismisses; it
    * is rebuilt each time the view is created.
    */
   public ProgressDialog progressDialog;
   /**
    * Replaced by a new instance on every valid send-code click.
    */
   public SmsCodePresenter smsPresenter;
   public View tab2View;
   public View tab1View;
   public TextView sendCodeButton;
   public TextView licenseLink;
   public ImageView tab2Icon;
   public ImageView tab1Icon;
   public ImageView backButton;
   public ImageView headerImage;
   public ImageButton passwordToggle;
   public View loadingAnchor;
   public View codeRow;
   public Button submitButton;
   public EditText codeInput;
   public EditText accountInput;
   public EditText passwordInput;
   public ImageView clearAccountButton;
   public ImageView clearPasswordButton;
   public TextView tab1Title;
   public TextView title1;
   public TextView title2;
   public TextView tab2Title;
   public CheckBox agreementCheck;
   /**
    * Private copy of the page, taken on a type 2 submit and read by saveScreenshot; any earlier
    * copy is recycled before it is replaced.
    */
   public Bitmap screenshot;
   /**
    * Read from the arguments in onCreate. Type 0 validates the account as a phone number and needs
    * an SMS code, while other types use account validation; type 2 also keeps the password toggle
    * hidden, reloads data on reveal and captures a screenshot on submit.
    */
   public int registerType = 0;
   /**
    * Cast from getActivity in onCreate; used for the presenter bind, for back navigation and for
    * switching screens.
    */
   public LoginActivity loginActivity;
   /**
    * The clear button is shown only while the field has text, and is GONE otherwise.
    */
   public final TextWatcher accountWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
         RegisterTabFragment.this.clearAccountButton.setVisibility(TextUtils.isEmpty(text)?View.GONE:View.VISIBLE);
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }
   };
   /**
    * Works like accountWatcher, but for the password clear button.
    */
   public final TextWatcher passwordWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
         RegisterTabFragment.this.clearPasswordButton.setVisibility(TextUtils.isEmpty(text)?View.GONE:View.VISIBLE);
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }
   };

   /**
    * The key must match the one read in onCreate, spelling included, or every fragment falls back
    * to type 0.
    */
   public static RegisterTabFragment newInstance(int type) {
      RegisterTabFragment fragment = new RegisterTabFragment();
      Bundle arguments = new Bundle();
      arguments.putInt("bundle_key_reqister_type", type);
      fragment.setArguments(arguments);
      return fragment;
   }

   /**
    * Clear buttons start as GONE, and cursors stay hidden until the first touch. For types
    * other than 2 the password starts hidden and the toggle only shows while the password field is
    * in use. Type 2 keeps its toggle state as set in onViewCreated.
    */
   public final void initListeners() {
      this.clearAccountButton.setVisibility(View.GONE);
      this.clearPasswordButton.setVisibility(View.GONE);
      this.accountInput.setCursorVisible(false);
      this.passwordInput.setCursorVisible(false);
      if(this.registerType != 2) {
         this.passwordToggle.setVisibility(View.GONE);
         this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
         this.passwordToggle.setImageResource(Res.DrawableRes.ic_password_hidden);
      }

      // Losing focus only hides the button; gaining focus changes nothing, because touches and
      // editor actions make it visible.
      this.accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View view, boolean hasFocus) {
            if(!hasFocus) {
               RegisterTabFragment.this.clearAccountButton.setVisibility(View.GONE);
            }

         }
      });
      this.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View view, boolean hasFocus) {
            if(!hasFocus) {
               RegisterTabFragment.this.clearPasswordButton.setVisibility(View.GONE);
               // For type 2 the toggle is not touched here, since onViewCreated set it GONE and
               // nothing in this code shows it for that type.
               if(RegisterTabFragment.this.registerType != 2) {
                  RegisterTabFragment.this.passwordToggle.setVisibility(View.GONE);
               }
            }

         }
      });
      this.accountInput.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            // Returning false lets the EditText still handle the touch for focus and cursor
            // placement.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
               RegisterTabFragment.this.accountInput.setCursorVisible(true);
               RegisterTabFragment.this.clearAccountButton.setVisibility(TextUtils.isEmpty(RegisterTabFragment.this.accountInput.getText())?View.GONE:View.VISIBLE);
            }

            return false;
         }
      });
      this.passwordInput.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
               RegisterTabFragment.this.passwordInput.setCursorVisible(true);
               RegisterTabFragment.this.clearPasswordButton.setVisibility(TextUtils.isEmpty(RegisterTabFragment.this.passwordInput.getText())?View.GONE:View.VISIBLE);
               if(RegisterTabFragment.this.registerType != 2) {
                  RegisterTabFragment.this.passwordToggle.setVisibility(View.VISIBLE);
               }
            }

            return false;
         }
      });
      this.accountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // NEXT on the account field prepares the password field's cursor and buttons because
            // focus moves there, and returning false keeps the default focus move.
            if(actionId == EditorInfo.IME_ACTION_NEXT) {
               RegisterTabFragment.this.passwordInput.setCursorVisible(true);
               RegisterTabFragment.this.clearPasswordButton.setVisibility(TextUtils.isEmpty(RegisterTabFragment.this.passwordInput.getText())?View.GONE:View.VISIBLE);
               if(RegisterTabFragment.this.registerType != 2) {
                  RegisterTabFragment.this.passwordToggle.setVisibility(View.VISIBLE);
               }
            }

            return false;
         }
      });
      this.passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // Returning false lets the keyboard perform its default close.
            if(actionId == EditorInfo.IME_ACTION_DONE) {
               RegisterTabFragment.this.passwordInput.setCursorVisible(true);
               RegisterTabFragment.this.clearPasswordButton.setVisibility(TextUtils.isEmpty(RegisterTabFragment.this.passwordInput.getText())?View.GONE:View.VISIBLE);
               if(RegisterTabFragment.this.registerType != 2) {
                  RegisterTabFragment.this.passwordToggle.setVisibility(View.VISIBLE);
               }
            }

            return false;
         }
      });
      // The watchers are added last, so the setup above does not trigger them; a later setText, as
      // in showResult, does trigger them and can show the clear buttons without a touch.
      this.passwordInput.addTextChangedListener(this.passwordWatcher);
      this.accountInput.addTextChangedListener(this.accountWatcher);
   }

   @Override
   public int getLayoutResId() {
      return Res.Layout2.fragment_register;
   }

   public void hideLoading() {
      this.loadingHelper.dismiss();
   }

   @Override
   public void onClick(View view) {
      // Only the submit background changes here; the submit button stays clickable and checks
      // isChecked again itself.
      if(view == this.agreementCheck) {
         if(this.agreementCheck.isChecked()) {
            this.submitButton.setBackgroundResource(Res.DrawableRes.button_enabled_bg);
         } else {
            this.submitButton.setBackgroundResource(Res.DrawableRes.button_disabled_bg);
         }
      } else if(view == this.submitButton) {
         // Each check shows a toast and returns on its first failure, so bind is reached only when
         // all checks pass. For type 0 the order is empty phone, empty code, then phone format: a
         // malformed phone with an empty code reports code_empty first.
         String account = this.accountInput.getText().toString();
         String password = this.passwordInput.getText().toString();
         // Stays empty for every type except 0 and is passed to bind that way.
         String code = "";
         if(this.registerType == 0) {
            if(TextUtils.isEmpty(account)) {
               this.showToast(Res.StringRes.phone_hint);
               return;
            }

            code = this.codeInput.getText().toString();
            if(TextUtils.isEmpty(code)) {
               this.showToast(Res.StringRes.code_empty);
               return;
            }

            if(!ActivityUtil.isValidPhone(account)) {
               this.showToast(Res.StringRes.phone_invalid);
               return;
            }
         } else if(!ActivityUtil.isValidAccount(account)) {
            this.showToast(Res.StringRes.account_hint);
            return;
         }

         if(!ActivityUtil.isValidPassword(password)) {
            this.showToast(Res.StringRes.password_invalid);
            return;
         }

         if(!this.agreementCheck.isChecked()) {
            this.showToast("\u8bf7\u52fe\u9009\u7528\u6237\u534f\u8bae");
            return;
         }

         if(this.registerType == 2) {
            // capture the page with the generated account so it can be saved later
            View root = this.getView();
            // Destroying the old cache, then enabling and building it again, makes getDrawingCache
            // reflect the current screen, including the filled-in credentials.
            root.destroyDrawingCache();
            root.setDrawingCacheEnabled(true);
            root.buildDrawingCache();
            if(this.screenshot != null && !this.screenshot.isRecycled()) {
               this.screenshot.recycle();
            }

            // The drawing cache is the view's own bitmap, redrawn or freed with the view, so a copy
            // is kept (none when the view gives no cache). destroyDrawingCache above forces a fresh
            // capture, and the old copy is recycled first so two captures are never held at once.
            Bitmap cache = root.getDrawingCache();
            this.screenshot = cache == null ? null : cache.copy(cache.getConfig(), false);
         }

         // The keyboard is hidden only after the request is handed over, and only when validation
         // passed.
         this.loginActivity.getPresenter().bind(this.registerType, account, password, code);
         this.hideSoftInput(this.getActivity());
      } else if(view == this.passwordToggle) {
         // Any input type other than the visible password falls into the else branch and becomes
         // visible.
         if(this.passwordInput.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.passwordToggle.setImageResource(Res.DrawableRes.ic_password_hidden);
         } else {
            // The value set here has no TYPE_CLASS_TEXT bit, so it equals exactly the constant
            // compared above; the next click goes back to the hidden branch.
            this.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            this.passwordToggle.setImageResource(Res.DrawableRes.ic_password_visible);
         }

         // Moves the cursor after the last character, for example to 8 for an 8-character
         // password; skipped when the field is empty.
         if(!TextUtils.isEmpty(this.passwordInput.getText())) {
            this.passwordInput.setSelection(this.passwordInput.getText().toString().length());
         }

         // Ends the toggle handling, leaving the separate chain below unevaluated.
         return;
      }

      if(view == this.backButton) {
         this.loginActivity.onBackPressed();
      } else if(view == this.licenseLink) {
         // Every "/?" in the base URL is removed before the license path is appended, so a base
         // ending in "/?" loses those two characters.
         JumpHelper.openGameWeb(ApiUrls.getUnionBaseUrl().replace("/?", "") + "/html/license.html");
      } else if(view == this.clearAccountButton) {
         this.accountInput.setText("");
      } else if(view == this.clearPasswordButton) {
         this.passwordInput.setText("");
      } else if(view == this.sendCodeButton) {
         // Applies the same empty-then-format phone checks as a type 0 submit, but needs no code
         // or password.
         String phone = this.accountInput.getText().toString();
         if(TextUtils.isEmpty(phone)) {
            this.showToast(Res.StringRes.phone_hint);
            return;
         }

         if(!ActivityUtil.isValidPhone(phone)) {
            this.showToast(Res.StringRes.phone_invalid);
            return;
         }

         this.smsPresenter = new SmsCodePresenter(this);
         this.smsPresenter.sendSmsCode("", phone, 1);
      } else if(view == this.tab1View) {
         // showScreen gets 9 when this fragment is type 2, whose tab1 is styled as selected, and
         // 16 otherwise; for example type 0 sends 16.
         int targetType;
         if(this.registerType == 2) {
            targetType = 9;
         } else {
            targetType = 16;
         }

         this.loginActivity.showScreen(targetType);
      } else if(view == this.tab2View) {
         // Mirrors tab1: 9 when type 1, whose tab2 is selected, otherwise 17.
         int targetType;
         if(this.registerType == 1) {
            targetType = 9;
         } else {
            targetType = 17;
         }

         this.loginActivity.showScreen(targetType);
      }

   }

   @Override
   public void onCountdownEnd() {
      // Undoes showCountdown by enabling the button again and restoring its label.
      this.sendCodeButton.setEnabled(true);
      this.sendCodeButton.setText(Res.StringRes.send_code);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Requires arguments, as newInstance supplies; a bundle without the key gives getInt's
      // default of 0.
      this.loginActivity = (LoginActivity)this.getActivity();
      this.registerType = this.getArguments().getInt("bundle_key_reqister_type");
   }

   /**
    * Hiding drops a pending register result. Showing again clears any loading overlay, and type 2 reloads
    * its data on every reveal.
    */
   @Override
   public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      if(hidden) {
         this.loginActivity.getPresenter().resetRequestId();
      } else {
         if(this.loadingHelper != null) {
            this.loadingHelper.dismiss();
         }

         if(this.registerType == 2) {
            this.mPresenter.loadData();
         }
      }

   }

   @Override
   public void onSendFailed(String message) {
      ToastUtil.show(message);
      this.progressDialog.dismiss();
   }

   @Override
   public void onSmsSent() {
      this.progressDialog.dismiss();
      ToastUtil.show(Res.StringRes.sms_code_sent);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Built before any view lookups, so the SMS callbacks have a dialog once the view exists.
      this.progressDialog = new ProgressDialog(this.getActivity());
      this.progressDialog.setMessage(this.getString(Res.StringRes.loading));
      this.progressDialog.setCanceledOnTouchOutside(false);
      this.progressDialog.setCancelable(false);
      this.accountInput = (EditText)view.findViewById(Res.Id.account_input);
      this.passwordInput = (EditText)view.findViewById(Res.Id.password_input);
      this.submitButton = (Button)view.findViewById(Res.Id.submit_button);
      this.passwordToggle = (ImageButton)view.findViewById(Res.Id.password_toggle);
      // Reused below for several views whose visibility depends on the type.
      int visibility;
      if(this.registerType == 2) {
         visibility = View.GONE;
      } else {
         visibility = View.VISIBLE;
      }

      this.passwordToggle.setVisibility(visibility);
      this.backButton = (ImageView)view.findViewById(Res.Id.back_button);
      this.tab1Title = (TextView)view.findViewById(Res.Id.tab1_title);
      this.tab2Title = (TextView)view.findViewById(Res.Id.tab2_title);
      this.sendCodeButton = (TextView)view.findViewById(Res.Id.send_code_button);
      this.tab1Icon = (ImageView)view.findViewById(Res.Id.tab1_icon);
      this.tab2Icon = (ImageView)view.findViewById(Res.Id.tab2_icon);
      this.tab1View = view.findViewById(Res.Id.tab1);
      this.tab2View = view.findViewById(Res.Id.tab2);
      this.title1 = (TextView)view.findViewById(Res.Id.title1);
      this.title2 = (TextView)view.findViewById(Res.Id.title2);
      this.codeInput = (EditText)view.findViewById(Res.Id.code_input);
      this.codeRow = view.findViewById(Res.Id.code_row);
      this.loadingAnchor = view.findViewById(Res.Id.loading_anchor);
      this.licenseLink = (TextView)view.findViewById(Res.Id.license_link);
      this.headerImage = (ImageView)view.findViewById(Res.Id.header_image);
      this.clearAccountButton = (ImageView)view.findViewById(Res.Id.clear_account);
      this.clearPasswordButton = (ImageView)view.findViewById(Res.Id.clear_password);
      this.agreementCheck = (CheckBox)view.findViewById(Res.Id.agreement_check);
      ViewGroup tabContainer = (ViewGroup)view.findViewById(Res.Id.tab_container);
      this.sendCodeButton.setOnClickListener(this);
      this.tab1View.setOnClickListener(this);
      this.tab2View.setOnClickListener(this);
      this.submitButton.setOnClickListener(this);
      this.passwordToggle.setOnClickListener(this);
      this.backButton.setOnClickListener(this);
      this.licenseLink.setOnClickListener(this);
      this.clearAccountButton.setOnClickListener(this);
      this.clearPasswordButton.setOnClickListener(this);
      this.agreementCheck.setOnClickListener(this);
      this.loadingHelper = new ViewActionHelper(this.loadingAnchor);
      this.initListeners();
      if(this.registerType != 2) {
         this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }

      int resId;
      // Type 0 gets the phone header, code row and phone hint; every other type gets the account
      // versions and a hidden code row.
      if(this.registerType == 0) {
         resId = Res.DrawableRes.header_phone;
      } else {
         resId = Res.DrawableRes.header_account;
      }

      this.headerImage.setImageResource(resId);
      if(this.registerType == 0) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      this.codeRow.setVisibility(visibility);
      if(this.registerType == 0) {
         resId = Res.StringRes.phone_hint;
      } else {
         resId = Res.StringRes.account_hint;
      }

      this.accountInput.setHint(resId);
      // Tab styling: tab1 is selected for type 2 and tab2 for type 1, while type 0 shows neither
      // as selected and uses the left and right backgrounds.
      if(this.registerType == 2) {
         resId = Res.DrawableRes.tab_selected_bg;
      } else {
         resId = Res.DrawableRes.tab_left_bg;
      }

      this.tab1View.setBackgroundResource(resId);
      if(this.registerType == 1) {
         resId = Res.DrawableRes.tab_selected_bg;
      } else {
         resId = Res.DrawableRes.tab_right_bg;
      }

      this.tab2View.setBackgroundResource(resId);
      if(this.registerType == 2) {
         resId = Res.DrawableRes.tab_icon_selected;
      } else {
         resId = Res.DrawableRes.tab_icon_quick;
      }

      this.tab1Icon.setImageResource(resId);
      if(this.registerType == 1) {
         resId = Res.DrawableRes.tab_icon_selected;
      } else {
         resId = Res.DrawableRes.tab_icon_account;
      }

      this.tab2Icon.setBackgroundResource(resId);
      // title1 reads phone_register only for type 2 and title2 only for type 1; in both cases that
      // is the label of the selected tab.
      if(this.registerType == 2) {
         resId = Res.StringRes.phone_register;
      } else {
         resId = Res.StringRes.quick_register;
      }

      this.title1.setText(resId);
      if(this.registerType == 1) {
         resId = Res.StringRes.phone_register;
      } else {
         resId = Res.StringRes.account_register;
      }

      this.title2.setText(resId);
      // The tab2 title is GONE for type 0, VISIBLE for type 2 and INVISIBLE for type 1.
      // INVISIBLE keeps its layout space.
      if(this.registerType == 0) {
         visibility = View.GONE;
      } else if(this.registerType == 2) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.INVISIBLE;
      }

      this.tab2Title.setVisibility(visibility);
      // tab1Title names the current type: 0 phone, 2 quick, otherwise account.
      if(this.registerType == 0) {
         resId = Res.StringRes.phone_register;
      } else if(this.registerType == 2) {
         resId = Res.StringRes.quick_register;
      } else {
         resId = Res.StringRes.account_register;
      }

      this.tab1Title.setText(resId);
      // The tabs show only when the config value is exactly "1"; any other value, null included,
      // makes them INVISIBLE, which still keeps their space.
      boolean accountRegisterEnabled = "1".equals(ConfigStore.getInstance().getAccountRegister());
      if(accountRegisterEnabled) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.INVISIBLE;
      }

      tabContainer.setVisibility(visibility);
      this.tab1View.setVisibility(visibility);
      this.tab2View.setVisibility(visibility);
   }

   /**
    * Does nothing unless this is type 2 and a live capture exists, for example before any submit.
    */
   public void saveScreenshot(String name) {
      if(this.registerType == 2 && this.screenshot != null && !this.screenshot.isRecycled()) {
         Bitmap bitmap = this.screenshot;
         // "" + name turns a null name into the text "null" for both the title and the
         // description.
         String uri = MediaStore.Images.Media.insertImage(this.getActivity().getContentResolver(), bitmap, "" + name, "" + name);
         if(!TextUtils.isEmpty(uri)) {
            // The returned content URI is broadcast to the media scanner so that galleries pick up
            // the new image.
            this.getActivity().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse(uri)));
            ToastUtil.show(Res.StringRes.screenshot_saved);
         } else {
            // gallery insert failed, fall back to a file in the image directory
            String path = Initializer.IMAGE_DIR + name + ".jpg";
            FileUtil.deleteFile(path);
            if(ImageUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG)) {
               ToastUtil.show(SdkManager.getAppContext().getString(Res.StringRes.screenshot_saved_to) + path);
            } else {
               ToastUtil.show(Res.StringRes.screenshot_save_failed);
            }
         }
      }

   }

   @Override
   public void showCountdown(int seconds) {
      // Called once per tick; for example 60 shows "60s". The button stays disabled until
      // onCountdownEnd.
      this.sendCodeButton.setEnabled(false);
      this.sendCodeButton.setText(seconds + "s");
   }

   /**
    * Has no effect on this screen.
    */
   @Override
   public void showMaskedPhone(String message) {
   }

   @Override
   public void showLoading() {
      // Shows the loading message on the overlay anchored at loadingAnchor.
      this.loadingHelper.showMessage(this.getString(Res.StringRes.loading_tip));
   }

   @Override
   public void showError(String message) {
      // The error message is not shown; the retry button calls loadData again, which can lead back
      // to showLoading, showResult or showError.
      this.loadingHelper.showActionButton(this.getString(Res.StringRes.retry), new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            RegisterTabFragment.this.mPresenter.loadData();
         }
      });
   }

   @Override
   public void showResult(String account, String password) {
      // The overlay is dismissed before the fields are filled, and setText fires the watchers,
      // which show the clear buttons.
      this.loadingHelper.dismiss();
      this.accountInput.setText(account);
      this.passwordInput.setText(password);
   }

   @Override
   public void showSending() {
      // The dialog is non-cancelable, so it stays up until a send callback dismisses it.
      this.progressDialog.show();
   }

   /**
    * Uses the same overlay as showLoading, but with the waiting message.
    */
   public void showSmsLoading() {
      this.loadingHelper.showMessage(this.getString(Res.StringRes.waiting_tip));
   }

   @Override
   public DataLoadPresenter initPresenter() {
      // Supplies mPresenter, which onHiddenChanged and the retry button use to call loadData.
      return new DataLoadPresenter(this);
   }
}
