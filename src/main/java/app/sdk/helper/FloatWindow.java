/*
 * Shows a draggable floating ball with an expandable menu as an application window over the
 * current activity, plus a small gift window that follows the ball. The constructor reads the gift
 * switch, sizes the screen, builds window parameters and views and registers a receiver for show
 * and hide broadcasts; attach then adds the windows and detach removes them and unregisters the
 * receiver. After that the touch listener drives everything: a tap toggles the menu, a drag moves
 * the ball while the menu is closed, and each release schedules an AutoHideTask that tucks the
 * ball half off the nearer edge unless another touch arrives first. topActivity and visible are
 * static, so all instances share them.
 */
package app.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.UserSession;
import app.sdk.core.common.util.ActivityUtil;
import app.storage.DeviceInfo;
import app.sdk.core.common.util.Res;

import com.caltalia.framework.base.BaseBroadcastReceiver;
import com.caltalia.framework.utils.BroadcastUtil;
import com.caltalia.sdk.common.entity.AppBoxInfo;
import com.caltalia.sdk.common.entity.IdConfigInfo;
import com.caltalia.sdk.common.entity.RedPointInfo;
import com.caltalia.sdk.ui.widget.RedPointImageView;

import sdk.core.ConfigStore;
import sdk.core.ListenerDispatcher;

/**
 * 悬浮球
 */
public class FloatWindow {

    public WindowManager windowManager;
    public int touchSlop;

    /**
     * Set by each constructor and cleared by detach; getActivity hands it to every page jump and
     * isShowingIn compares against it.
     */
    public static Activity topActivity;
    public static boolean visible;
    public boolean attached;
    public final int[] screenSize;

    public FrameLayout rootView;
    public View giftView;
    public LinearLayout collapsedPanel;
    public FrameLayout voucherItem;
    public FrameLayout rebateItem;
    public FrameLayout personalItem;
    public FrameLayout serviceItem;
    public FrameLayout appBoxItem;
    public LinearLayout expandedPanel;

    public WindowManager.LayoutParams collapsedParams;
    public WindowManager.LayoutParams expandedParams;
    public WindowManager.LayoutParams giftParams;

    public RedPointImageView redPointView;
    public RedPointInfo redPointInfo;
    /**
     * True only when ConfigStore has an id config with the gift package enabled; while false,
     * updateLayout keeps the gift window hidden.
     */
    public boolean giftPackage = false;
    /** The SHOW/HIDE receiver, unregistered on detach. */
    public BaseBroadcastReceiver receiver;

    /**
     * Counts touch-downs; each AutoHideTask keeps the value it was created with and acts only if
     * no touch has happened since.
     */
    public int clickCount;
    public static Activity getActivity() {
        return topActivity;
    }

    public FloatWindow(Activity top) {
        // Writes the static field, so the newest instance's activity replaces the one that
        // getActivity returns for every instance.
        this.topActivity = top;
        IdConfigInfo configInfo = ConfigStore.getInstance().getIdConfig();
        giftPackage = configInfo != null && configInfo.giftPackage;

        int[] size = DeviceInfo.getScreenSize();
        // If the first value is the smaller one the pair is swapped, so screenSize[0] is always
        // the longer side: {1080, 2340} becomes {2340, 1080}, and every x limit below then uses
        // 2340.
        if (size[0] < size[1]) {
            screenSize = new int[]{size[1], size[0]};
        } else {
            screenSize = size;
        }
        initLayoutParams();
        initViews();

        registerReceiver();
    }

    public final void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.caltalia.sdk.SHOW_FLOAT_VIEW");
        filter.addAction("com.caltalia.sdk.HIDE_FLOAT_VIEW");

        // Keeping the receiver in a field lets detach unregister the same object.
        BroadcastUtil.registerMultiReceiver(receiver = new BaseBroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                String action = intent.getAction();
                if ("com.caltalia.sdk.SHOW_FLOAT_VIEW".equals(action)) {
                    setVisible(true);
                } else if ("com.caltalia.sdk.HIDE_FLOAT_VIEW".equals(action)) {
                    setVisible(false);
                }
            }
        }, filter);
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(topActivity);
        rootView = (FrameLayout) inflater.inflate(Res.layout.float_view, null);
        expandedPanel = rootView.findViewById(Res.id.expanded_panel);
        voucherItem = rootView.findViewById(Res.id.item_voucher);
        rebateItem = rootView.findViewById(Res.id.item_rebate);
        serviceItem = rootView.findViewById(Res.id.item_service);
        personalItem = rootView.findViewById(Res.id.item_personal_center);
        appBoxItem = rootView.findViewById(Res.id.item_app_box);
        TextView appBoxLabel = rootView.findViewById(Res.id.appbox_label);

        // Each menu item opens its page through JumpHelper with the current top activity and then
        // toggles the expanded panel.
        voucherItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                JumpHelper.openVoucher(getActivity());
                togglePanel();
            }
        });

        rebateItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                JumpHelper.openRebateMain(getActivity());
                togglePanel();
            }
        });

        serviceItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                JumpHelper.openServiceCenter2(getActivity());
                togglePanel();
            }
        });

        personalItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                JumpHelper.openPersonalCenter(getActivity(), redPointInfo);
                togglePanel();
            }
        });

        appBoxItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                JumpHelper.openAppBox(getActivity());
                togglePanel();
            }
        });

        // The app box item is shown only when ConfigStore has app box info, whose title then
        // becomes its label.
        AppBoxInfo appBoxInfo = ConfigStore.getInstance().getAppBoxInfo();
        if (appBoxInfo != null) {
            appBoxLabel.setText(appBoxInfo.getAppBoxTitle());
        } else {
            appBoxLabel.setText(topActivity.getString(Res.string.app_box));
        }
        appBoxItem.setVisibility(appBoxInfo == null ? View.GONE : View.VISIBLE);

        redPointView = rootView.findViewById(Res.id.float_point_image);
        redPointView.setRedPointOffset(DeviceInfo.dpToPx(20.0F));
        giftView = inflater.inflate(Res.layout.gift_view, null);
        collapsedPanel = (LinearLayout) inflater.inflate(Res.layout.float_collapsed_view, null);
        ImageView collapsedImage = collapsedPanel.findViewById(Res.id.collapsed_float_image);
        // Measuring with UNSPECIFIED specs before any view is attached makes the measured sizes
        // usable in attach, in the drag clamps and in AutoHideTask.
        giftView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        redPointView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        collapsedPanel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Unlike the menu items, the gift opens the personal center without toggling the panel.
        giftView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                JumpHelper.openPersonalCenter(getActivity(), redPointInfo);
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            public int downX;
            public int downY;
            public boolean dragging = false;

            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Incrementing here invalidates any pending AutoHideTask, whose token no
                        // longer matches.
                        ++clickCount;
                        this.dragging = false;

                        this.downX = (int) event.getRawX();
                        this.downY = (int) event.getRawY();

                        // Pulls the ball fully onto the screen at its nearer edge: with width 2340
                        // and a 200 px root view, x 1500 is past 1170 and becomes 2140, while x
                        // -60 becomes 0.
                        if (expandedParams.x <= screenSize[0] / 2) {
                            expandedParams.x = 0;
                        } else {
                            expandedParams.x = screenSize[0] - rootView.getMeasuredWidth();
                        }
                        updateLayout(rootView, expandedParams);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Movement within touchSlop counts as a tap until the finger leaves it;
                        // then it stays a drag.
                        if (this.dragging || Math.abs(event.getRawX() - downX) > touchSlop || Math.abs(event.getRawY() - downY) > touchSlop) {
                            this.dragging = true;
                            // 面板收起时才允许拖动
                            if (isPanelHidden()) {
                                // Centers the view under the finger, then clamps x to
                                // 0..width-viewWidth and y to statusBar..height-viewHeight; for
                                // example, a finger at (50, 20) with a 200x300 view and a 60 px
                                // status bar gives x -50 raised to 0 and y -130 raised to 60.
                                int scrollX = (int) event.getRawX() - rootView.getMeasuredWidth() / 2;
                                int scrollY = (int) event.getRawY() - rootView.getMeasuredHeight() / 2;
                                if (scrollX < 0) {
                                    scrollX = 0;
                                }
                                if (scrollX > screenSize[0] - rootView.getMeasuredWidth()) {
                                    scrollX = screenSize[0] - rootView.getMeasuredWidth();
                                }

                                int topY = ActivityUtil.getStatusBarHeight(getActivity());
                                if (scrollY < topY) {
                                    scrollY = topY;
                                }
                                if (scrollY > screenSize[1] - rootView.getMeasuredHeight()) {
                                    scrollY = screenSize[1] - rootView.getMeasuredHeight();
                                }
                                expandedParams.x = scrollX;
                                expandedParams.y = scrollY;

                                updateLayout(rootView, expandedParams);
                            }
                        } else {
                            this.dragging = false;
                        }
                        // Returning true consumes the move while dragging; a move still inside the
                        // slop is not consumed.
                        return this.dragging;
                    case MotionEvent.ACTION_UP:
                        // A tap toggles the menu; a finished drag always docks the ball at x 0,
                        // the left edge, whichever side the finger ended on.
                        if (!this.dragging) {
                            togglePanel();
                        } else {
                            this.dragging = false;
                            expandedParams.x = 0;
                            updateLayout(rootView, expandedParams);
                        }

                        //3s后自动隐藏
                        ListenerDispatcher.postDelayed(new AutoHideTask(clickCount), 3000);
                        break;
                }
                return false;
            }
        });
    }

    public final void initLayoutParams() {
        // "window" is the name of the window service, so this is the activity's WindowManager.
        this.windowManager = (WindowManager) topActivity.getSystemService("window");
        this.expandedParams = new WindowManager.LayoutParams();
        // All three windows share type, format, flags and top-left gravity, so x and y are pixel
        // offsets from the screen's top-left corner.
        this.expandedParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        this.expandedParams.format = PixelFormat.RGBA_8888;
        this.expandedParams.flags = 262696;
        this.expandedParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.expandedParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.expandedParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.giftParams = new WindowManager.LayoutParams();
        this.giftParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        this.giftParams.format = PixelFormat.RGBA_8888;
        this.giftParams.flags = 262696;
        this.giftParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.giftParams.width = DeviceInfo.dpToPx(40.0F);
        this.giftParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        this.collapsedParams = new WindowManager.LayoutParams();
        this.collapsedParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        this.collapsedParams.format = PixelFormat.RGBA_8888;
        this.collapsedParams.flags = 262696;
        this.collapsedParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.collapsedParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        this.collapsedParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Ten density-independent pixels converted to pixels: at density 3.0 the slop is 30 px.
        this.touchSlop = (int) (displayMetrics.density * 10.0F);
    }

    public static void updateLayout(final FloatWindow floatWindow, View view, WindowManager.LayoutParams params) {
        floatWindow.updateLayout(view, params);
    }

    public final void updateLayout(View view, WindowManager.LayoutParams params) {
        // Separate try blocks mean that if updating the ball window throws, for example before the
        // views are added, the gift window is still repositioned and its visibility still set.
        try {
            windowManager.updateViewLayout(view, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Anchors the gift to the ball: x is ball x plus the red-point width minus 5 dp, y is
            // ball y plus half the red-point height minus 28 dp.
            giftParams.x = params.x + redPointView.getWidth() - DeviceInfo.dpToPx(5.0F);
            giftParams.y = params.y + redPointView.getMeasuredHeight() / 2 - DeviceInfo.dpToPx(28.0F);

            windowManager.updateViewLayout(giftView, giftParams);
            // The gift is hidden whenever ball x is negative, as in the half-tucked left position
            // set by attach and AutoHideTask, or when the gift package is off.
            giftView.setVisibility(params.x < 0 || !giftPackage ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void attach() {
        // Nothing is shown to a logged-out user; because attached stays false, a later call can
        // still attach.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        // The attached flag keeps the same views from being added twice, which WindowManager
        // rejects.
        if (!this.attached) {
            this.attached = true;
            // Starts half hidden at the left edge and vertically centered: with height 1080 and a
            // 120 px red point, x is -60 and y is 480.
            expandedParams.x = -redPointView.getMeasuredWidth() / 2;
            expandedParams.y = (screenSize[1] - redPointView.getMeasuredHeight()) / 2;

            this.giftParams.x = DeviceInfo.dpToPx(55.0F);
            this.giftParams.y = screenSize[1]/2 - giftView.getMeasuredHeight();
            this.windowManager.addView(this.giftView, this.giftParams);

            this.windowManager.addView(this.rootView, this.expandedParams);

            // The gift starts hidden; only updateLayout can show it.
            this.giftView.setVisibility(View.GONE);

            setVisible(true);
        }
    }

    public void detach() {
        if (this.attached) {
            this.attached = false;
            this.windowManager.removeView(this.rootView);
            this.windowManager.removeView(this.giftView);
            // Clears the shared static activity, so isShowingIn is false for every activity until
            // another FloatWindow is constructed.
            this.topActivity = null;
        }
        // Runs even when not attached, so the receiver from the constructor is also released for a
        // window that was never attached.
        BroadcastUtil.unregisterReceiver(receiver);
    }

    public void setVisible(boolean visible) {
        // Before attach, show and hide broadcasts have no effect and visible keeps its value.
        if (this.attached) {
            if (visible) {
                this.rootView.setVisibility(View.VISIBLE);
            } else {
                // Hiding also hides the gift, but showing does not restore it; the gift comes back
                // only through updateLayout.
                this.rootView.setVisibility(View.GONE);
                giftView.setVisibility(View.GONE);
            }
            this.visible = visible;
        }
    }

    public static boolean isVisible() {
        return visible;
    }

    public final boolean isPanelHidden() {
        // A null panel counts as not hidden, so a drag never moves the ball in that case.
        return expandedPanel != null && expandedPanel.getVisibility() == View.GONE;
    }

    public final void togglePanel() {
        if (expandedPanel != null) {
            expandedPanel.setVisibility(expandedPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public static boolean isShowingIn(Activity activity) {
        return topActivity != null && topActivity == activity;
    }

    //悬浮球自动隐藏
    public class AutoHideTask implements Runnable {
        public final int token;

        public AutoHideTask(int index) {
            token = index;
        }

        public void run() {
            if (token == clickCount) {
                // Tucks the ball half off its nearer edge using the red-point width: on a 2340 px
                // screen with a 120 px red point, the left position is x -60 and the right is x
                // 2280; the menu is then closed.
                if (expandedParams.x <= screenSize[0] / 2) {
                    expandedParams.x = -redPointView.getMeasuredWidth() / 2;
                } else {
                    expandedParams.x = screenSize[0] - redPointView.getMeasuredWidth() / 2;
                }
                updateLayout(rootView, expandedParams);
                expandedPanel.setVisibility(View.GONE);
            }
        }
    }
}
