/*
 * Hosts a web page in a WebView inside the titled activity and exposes a JavaScript bridge to it.
 * onCreate reads the URL and an optional fixed title from the intent, then configures the WebView
 * and loads the page. The Chrome client feeds the progress bar and the title, and the page client
 * routes link taps and posts load results to the handler. Bridge calls arrive on a WebView
 * background thread, so goBack and showTitle reach views through runOnUiThread or the handler,
 * which drops every message once onDestroy sets destroyed. Data calls return JSON strings built
 * from the session, common params or device info, or an empty string on failure.
 */
package com.caltalia.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.net.ApiEndpoint;
import app.sdk.helper.JumpHelper;
import sdk.core.SdkManager;
import app.account.UserSession;
import app.sdk.core.common.util.ActivityUtil;
import app.storage.DeviceInfo;
import app.sdk.core.common.util.Res;

import com.google.gson.Gson;
import com.caltalia.framework.base.BasePresenter;
import com.caltalia.framework.debug.LogUtil;
import com.caltalia.framework.utils.NetWorkUtil;
import com.caltalia.sdk.common.base.BaseTitleActivity;
import com.caltalia.sdk.common.entity.JumpInfo;
import com.caltalia.sdk.common.user.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWebActivity extends BaseTitleActivity {
   /**
    * Replaced by the intent extra and by each loadUrl call; the link router compares link hosts
    * against it, and it never holds the appended common params.
    */
   public String url = "";
   public WebView webView;
   /**
    * Set by the page through showTitle; while true, showProgress leaves the progress bar hidden.
    */
   public boolean titleHidden;
   /**
    * Set in onDestroy so messages still queued in the handler, such as the delayed page-loaded
    * one, do nothing afterwards.
    */
   public boolean destroyed;
   public ProgressBar progressBar;
   /**
    * Taken from the intent; when present it replaces every title the page reports.
    */
   public String fixedTitle;
   public String pageTitle;
   /**
    * Reset at the start of each loadUrl and set by onReceivedError; onPageFinished uses it to
    * choose between the page-loaded and the hide-progress message.
    */
   public boolean loadError;
   // what: 0 page loaded, 1 show progress, 2 hide progress, 3 load url, 4 title visibility
   public Handler handler = new Handler() {
      // The handler is created with the activity on the main thread, so bridge calls and WebView
      // callbacks can change views by posting messages here.
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         if(!GameWebActivity.this.destroyed) {
            switch(msg.what) {
            case 0:
               GameWebActivity.this.onPageLoaded();
               break;
            case 1:
               GameWebActivity.this.showProgress();
               break;
            case 2:
               GameWebActivity.this.hideProgress();
               break;
            case 3:
               String url = (String)msg.obj;
               GameWebActivity.this.webView.loadUrl(url);
               break;
            case 4:
               // An arg1 of 0 hides both the title bar and the progress bar; any other value only
               // shows the title bar and leaves the progress bar as it is.
               if(msg.arg1 == 0) {
                  GameWebActivity.this.progressBar.setVisibility(View.GONE);
                  GameWebActivity.this.titleBar.setVisibility(View.GONE);
               } else {
                  GameWebActivity.this.titleBar.setVisibility(View.VISIBLE);
               }
            }
         }

      }
   };

   /**
    * Missing extras, or a missing web_url, leave nothing usable to load, and loadUrl then skips
    * the request so the page stays blank.
    */
   public final void readIntentExtras() {
      Bundle b = this.getIntent().getExtras();
      if(b != null) {
         this.url = b.getString("web_url");
         this.fixedTitle = b.getString("fixed_title");
         LogUtil.d("GameWebActivity", "mUrl is " + this.url);
      }

   }

   public final void initViews() {
      this.progressBar = (ProgressBar)this.findViewById(Res.Id.progressBar);
      this.webView = (WebView)this.findViewById(Res.Id.webView);
      // Configuration comes before the first load so the bridge, both clients and the settings are
      // already in place for that page.
      this.configureWebView();
      this.loadUrl(this.url);
   }

   @SuppressLint({"AddJavascriptInterface", "NewApi"})
   public final void configureWebView() {
      this.webView.addJavascriptInterface(new JavaWebExternal(), "");
      this.webView.setWebChromeClient(new ProgressChromeClient());
      this.webView.setWebViewClient(new PageWebViewClient());
      this.webView.setHorizontalScrollBarEnabled(false);

      int version = android.os.Build.VERSION.SDK_INT;
      // 仅允许在 4.4（Kitkat）以上版本的WebView中开启，且只在可调试的构建中开启
      if (version >= android.os.Build.VERSION_CODES.KITKAT) {
         // Remote debugging of page content is turned on only when the app is built debuggable.
         WebView.setWebContentsDebuggingEnabled((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
      }

      if(version <= Build.VERSION_CODES.GINGERBREAD_MR1) {
         this.webView.setVerticalScrollBarEnabled(false);
      }

      if(version >= Build.VERSION_CODES.LOLLIPOP) {
         CookieManager cookieManager = CookieManager.getInstance();
         // For apps targeting Lollipop or later a WebView rejects third-party cookies by default,
         // so they are allowed here for embedded content.
         cookieManager.setAcceptThirdPartyCookies(webView, true);
      }

      WebSettings settings = this.webView.getSettings();
      settings.setJavaScriptEnabled(true);
      settings.setDefaultTextEncodingName("utf-8");
      settings.setUseWideViewPort(true);
      settings.setLoadWithOverviewMode(true);
      // Appends the app version name and the channel id, joined by a slash, to the default user
      // agent, so every request from the page carries them.
      settings.setUserAgentString(settings.getUserAgentString() + "" + DeviceInfo.getVersionName() + "/" +SdkManager.getChannelId());
      String cacheDirPath = this.getCacheDir().getAbsolutePath();
      settings.setAppCachePath(cacheDirPath);
      // 开启APP缓存
      try {
         settings.setAppCacheEnabled(true);
         // Once app cache is enabled, the path first set to the cache directory is replaced by a
         // private app directory; if enabling throws, the cache-directory path stays in effect.
         cacheDirPath = this.getDir("cache", MODE_PRIVATE).getAbsolutePath();
         settings.setAppCachePath(cacheDirPath);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // 开启 database storage API 功能
      try {
         settings.setDatabaseEnabled(true);
         cacheDirPath = this.getDir("database", MODE_PRIVATE).getAbsolutePath();
         settings.setDatabasePath(cacheDirPath);
      } catch (Exception e) {
         e.printStackTrace();
      }

      //是否自动加载图片
      settings.setLoadsImagesAutomatically(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
      settings.setDomStorageEnabled(true);
      // Without a network, cached pages are used even when stale and the network is tried only
      // when nothing is cached; the mode is chosen once at setup and not updated when connectivity
      // changes.
      if (NetWorkUtil.isNetworkAvailable()) {
         settings.setCacheMode(WebSettings.LOAD_DEFAULT);
      } else {
         settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
      }
      LogUtil.d("GameWebActivity", "mode:" + this.webView.getSettings().getCacheMode());
   }

   public final void hideProgress() {
      this.progressBar.setVisibility(View.GONE);
   }

   public void showProgress() {
      // The page can hide the title area through the bridge, and the progress bar then stays
      // hidden as well.
      if(!this.titleHidden) {
         this.progressBar.setVisibility(View.VISIBLE);
      }

   }

   public final void onPageLoaded() {
      this.progressBar.setVisibility(View.GONE);
      // Before KitKat, automatic image loading is off during configuration and is turned on here
      // after the page finishes, so images load only once the rest of the page is shown.
      if(this.webView != null && !this.webView.getSettings().getLoadsImagesAutomatically()) {
         this.webView.getSettings().setLoadsImagesAutomatically(true);
      }

   }

   public final void loadUrl(String url) {
      if(!TextUtils.isEmpty(url) && this.webView != null) {
         // The new URL is stored before loading so that a later link tap compares its host with
         // the latest page.
         this.url = url;
         if(this.url.toLowerCase().contains("".toLowerCase()) || this.url.toLowerCase().contains("".toLowerCase())) {
            // The boolean passed to buildQueryString is true only when the URL has no '?' yet; the
            // result is appended to a local copy that is loaded, while the stored url stays
            // without it.
            if(this.url.contains("?")) {
               url = this.url + ApiEndpoint.buildQueryString(false, ApiEndpoint.getCommonParams());
            } else {
               url = this.url + ApiEndpoint.buildQueryString(true, ApiEndpoint.getCommonParams());
            }
         }

         this.loadError = false;
         // Shows the progress bar through the handler; message 0 or 2 hides it again after the
         // page finishes.
         this.handler.sendEmptyMessage(1);
         this.webView.loadUrl(url);
      }

   }

   public void closeActivity() {
      this.finish();
   }

   public String getUserInfoJson() {
      // Returns an empty string when nobody is logged in, when the current user is null or when
      // reading it throws; otherwise Gson serializes the whole UserInfo object.
      if(UserSession.isLoggedIn()) {
         try {
            UserInfo info = UserSession.getCurrentUser();
            if(info != null) {
               Gson gson = new Gson();
               return gson.toJson(info);
            }
         } catch (Exception ex) {
            ex.printStackTrace();
            return "";
         }
      }

      return "";
   }

   public String getCommonParamsJson() {
      try {
         // Wraps the common param map in a JSONObject; any failure gives an empty string.
         return new JSONObject(ApiEndpoint.getCommonParams()).toString();
      } catch (Exception ex) {
         ex.printStackTrace();
         return "";
      }
   }

   public String getDeviceInfoJson() {
      // Platform is always 1; only a JSONException is caught here, and it makes the method return
      // an empty string.
      try {
         JSONObject json = new JSONObject();
         json.put("platform", 1);
         json.put("mid", ActivityUtil.getMid());
         json.put("imei", DeviceInfo.getImei(this));
         json.put("mac", ActivityUtil.getMac());
         json.put("model", DeviceInfo.getModel());
         json.put("", DeviceInfo.getBrand());
         json.put("", DeviceInfo.getOsVersion());
         json.put("", DeviceInfo.getScreenResolution());
         json.put("", DeviceInfo.getVersionName());
         json.put("", DeviceInfo.getVersionCode());
         json.put("", SdkManager.getChannelId());
         return json.toString();
      } catch (JSONException ex) {
         ex.printStackTrace();
         return "";
      }
   }

   /**
    * Maps the network type name to a code for the page: "wifi" gives 1, three other names give 2
    * to 4, and an empty or unknown name gives 0. The first switch matches on hash codes and then
    * confirms with equals, because different strings can share a hash; the second switch turns the
    * matched index into the code.
    */
   public int getNetType() {
      String netWorkType = NetWorkUtil.getNetworkType();
      if(!TextUtils.isEmpty(netWorkType)) {
         // 65535 marks no match, which falls through the second switch to the final return of 0.
         char c = 65535;
         switch(netWorkType.hashCode()) {
         case -1031248960:
            if(netWorkType.equals("")) {
               c = 2;
            }
            break;
         case 3649301:
            if(netWorkType.equals("wifi")) {
               c = 0;
            }
            break;
         case 585744376:
            if(netWorkType.equals("")) {
               c = 3;
            }
            break;
         case 585747299:
            if(netWorkType.equals("")) {
               c = 1;
            }
         }

         switch(c) {
         case 0:
            return 1;
         case 1:
            return 2;
         case 2:
            return 3;
         case 3:
            return 4;
         }
      }

      return 0;
   }

   public void openNativePage(String url) {
      // Any failure while parsing or jumping is printed and swallowed, so a bad link leaves the
      // current page as it is.
      try {
         JumpInfo jumpInfo = JumpInfo.parse(url);
         JumpHelper.jump(jumpInfo);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   public void webGoBack() {
      if(this.webView.canGoBack()) {
         this.webView.goBack();
      }

   }

   public void showPageToast(String msg) {
      this.showToast(msg);
   }

   public void openInBrowser(String url) {
      ActivityUtil.openBrowser(url);
   }

   public void dialPhone(String phone) {
      ActivityUtil.callPhone(phone);
   }

   public void copyToClipboard(String text) {
      ActivityUtil.copyText(text);
   }

   public void openInstalledApp(String packageName) {
      ActivityUtil.openApp(this, packageName);
   }

   public void openInGameWeb(String url) {
      JumpHelper.openGameWeb(url);
   }

   public void applyScreenMode(int mode) {
      // Mode 1 gives sensor landscape, 2 follows the sensor, and any other value gives portrait;
      // the change is applied only when ActivityUtil allows setting orientation.
      int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      if(mode == 1) {
         orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
      } else if(mode == 2) {
         orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
      }

      if (ActivityUtil.canSetOrientation()) {
         this.setRequestedOrientation(orientation);
      }
   }

   public void setTitleVisibility(int i) {
      // titleHidden is set at once on the calling thread, so showProgress honours it even before
      // message 4 is handled on the main thread.
      this.titleHidden = i == 0;
      Message msg = new Message();
      msg.what = 4;
      msg.arg1 = i;
      this.handler.sendMessage(msg);
   }

   public int getLayoutResId() {
      return Res.Layout2.activityGameWeb;
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.readIntentExtras();
      this.setTitleText("");
      this.initViews();
   }

   public void onDestroy() {
      super.onDestroy();
      // destroyed is set before the WebView is torn down, so handler messages posted during
      // teardown are ignored; webView is null from here on.
      this.destroyed = true;
      if(this.webView != null) {
         // Child views are removed and loading is stopped before destroy, and the field is cleared
         // afterwards.
         this.webView.removeAllViews();
         this.webView.stopLoading();
         this.webView.destroy();
         this.webView = null;
      }

   }

   /**
    * This screen uses no presenter, so the base class receives null.
    */
   public BasePresenter initPresenter() {
      return null;
   }

   public void onBackPressed() {
      // Back walks the page history first and closes the screen only when no earlier page is left.
      if(this.webView.canGoBack()) {
         this.webView.goBack();
      } else {
         this.finish();
      }

   }

   public class JavaWebExternal {
      @JavascriptInterface
      public void goBack() {
         LogUtil.d("GameWebActivity", "goBack");
         // WebView navigation has to happen on the UI thread, so going back is posted there
         // instead of running on the bridge thread.
         GameWebActivity.this.runOnUiThread(GameWebActivity.this::webGoBack);
      }

      @JavascriptInterface
      public void showToast(String msg) {
         LogUtil.d("GameWebActivity", "showToast");
         GameWebActivity.this.showPageToast(msg);
      }

      @JavascriptInterface
      public void openBrowser(String url) {
         LogUtil.d("GameWebActivity", "openBrowser");
         GameWebActivity.this.openInBrowser(url);
      }

      @JavascriptInterface
      public void openUrl(String url) {
         LogUtil.d("GameWebActivity", "openUrl");
         GameWebActivity.this.openInGameWeb(url);
      }

      @JavascriptInterface
      public void callPhone(String kefuPhone) {
         LogUtil.d("GameWebActivity", "callPhone");
         GameWebActivity.this.dialPhone(kefuPhone);
      }

      @JavascriptInterface
      public void copyText(String text) {
         LogUtil.d("GameWebActivity", "copyText");
         GameWebActivity.this.copyToClipboard(text);
      }

      @JavascriptInterface
      public void openApp(String pkname) {
         LogUtil.d("GameWebActivity", "openApp");
         GameWebActivity.this.openInstalledApp(pkname);
      }

      @JavascriptInterface
      public String getUserInfo() {
         LogUtil.d("GameWebActivity", "getUserInfo");
         return GameWebActivity.this.getUserInfoJson();
      }

      @JavascriptInterface
      public int getNetType() {
         LogUtil.d("GameWebActivity", "getNetType");
         return GameWebActivity.this.getNetType();
      }

      @JavascriptInterface
      public void showTitle(int show) {
         LogUtil.d("GameWebActivity", "setIsNav");
         GameWebActivity.this.setTitleVisibility(show);
      }

      @JavascriptInterface
      public void setScreenMode(int mode) {
         LogUtil.d("GameWebActivity", "setScreenMode");
         GameWebActivity.this.applyScreenMode(mode);
      }

      @JavascriptInterface
      public void jumpToNativePage(String url) {
         LogUtil.d("GameWebActivity", "jumpToNativePage");
         GameWebActivity.this.openNativePage(url);
      }

      @JavascriptInterface
      public void finish() {
         LogUtil.d("GameWebActivity", "finish");
         GameWebActivity.this.closeActivity();
      }

      @JavascriptInterface
      public String getCommonParam() {
         LogUtil.d("GameWebActivity", "getCommonParam");
         return GameWebActivity.this.getCommonParamsJson();
      }

      @JavascriptInterface
      public String getDeviceInfo() {
         LogUtil.d("GameWebActivity", "getDeviceInfo");
         return GameWebActivity.this.getDeviceInfoJson();
      }
   }

   public class ProgressChromeClient extends WebChromeClient {
      public void onProgressChanged(WebView view, int newProgress) {
         super.onProgressChanged(view, newProgress);
         LogUtil.d("GameWebActivity", "newProgress:" + newProgress);
         GameWebActivity.this.progressBar.setProgress(newProgress);
      }

      public void onReceivedTitle(WebView view, String title) {
         super.onReceivedTitle(view, title);
         LogUtil.d("GameWebActivity", "Title:" + title);
         if(!TextUtils.isEmpty(title)) {
            // With a fixed title "Help" and a page title "Home", both pageTitle and the title bar
            // become "Help"; with no fixed title both become "Home". Empty page titles are
            // ignored.
            GameWebActivity.this.pageTitle = TextUtils.isEmpty(GameWebActivity.this.fixedTitle) ? title : GameWebActivity.this.fixedTitle;
            GameWebActivity.this.setTitleText(TextUtils.isEmpty(GameWebActivity.this.fixedTitle) ? title : GameWebActivity.this.fixedTitle);
         }
      }

      @SuppressLint({"NewApi"})
      public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
         // Grants twice the space the page asks for each time the limit is reached; for example, a
         // request for 5 MB raises the quota to 10 MB.
         quotaUpdater.updateQuota(requiredStorage * 2L);
      }
   }

   public class PageWebViewClient extends WebViewClient {
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
         LogUtil.d("GameWebActivity", "shouldOverrideUrlLoading url is " + url);
         // Anything that is not an http or https link returns false, which lets the WebView load
         // it itself.
         if(!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("https"))) {
            // Only links on the loaded page's host stay here with the bridge; others open in the browser.
            if(TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(GameWebActivity.this.url).getHost())) {
               // Same-host links go through loadUrl, so they get the common params and the
               // progress bar.
               GameWebActivity.this.loadUrl(url);
            } else {
               GameWebActivity.this.openInBrowser(url);
            }
            // Returning true tells the WebView the link was handled here, so it does not load the
            // URL itself.
            return true;
         } else {
            return false;
         }
      }

      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
         super.onReceivedError(view, errorCode, description, failingUrl);
         // Marks the current load as failed; onPageFinished still fires and then only hides the
         // progress bar.
         GameWebActivity.this.loadError = true;
      }

      public void onPageFinished(WebView view, String url) {
         super.onPageFinished(view, url);
         LogUtil.d("GameWebActivity", "Loaded Url is " + view.getUrl());
         if(!GameWebActivity.this.loadError && !TextUtils.isEmpty(url)) {
            // Message 0 is posted 400 ms later to hide the bar and enable images; if the screen is
            // destroyed before then, the handler drops it.
            GameWebActivity.this.handler.sendEmptyMessageDelayed(0, 400L);
         } else {
            GameWebActivity.this.handler.sendEmptyMessage(2);
         }

      }
   }
}
