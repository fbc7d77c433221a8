/*
 * Resolves Android resource ids by name at runtime instead of through a generated R class,
 * searching a list of package names in order. init must run before any nested class is first
 * touched, because each nested class computes all its fields with findIdentifier in its static
 * initializer, and that needs appContext and packageNames to be set. Each id is looked up once,
 * when its class is first loaded, and is not refreshed afterwards.
 */
package com.elbeto.sdk.resource;

import android.content.Context;

import java.util.ArrayList;

public final class ResourceHelper {
    /**
     * Application-wide context stored by init; it stays null until init has run.
     */
    private static Context appContext;
    /**
     * Packages searched in order, so the earliest package that defines a name wins; null until the
     * first init call.
     */
    private static ArrayList<String> packageNames;

    // Looks the resource up in each registered package; 0 if none has it.
    private static int findIdentifier(String name,String type){
        // Stays 0 when the package list is empty, so callers get the same value as for a name that
        // was not found.
        int identifier = 0;
        for (String packageName : packageNames) {
            identifier = appContext.getResources().getIdentifier(name, type, packageName);
            // getIdentifier returns 0 for a name missing from that package, so any non-zero value
            // ends the search.
            if(identifier!=0){
               return identifier;
            }
        }
        // Reached only when no package matched, so the value here is 0.
        return identifier;
    }

    public static void init(Context context){
        // The application context is kept rather than the argument itself, so a static field never
        // holds an Activity after it is destroyed.
        appContext=context.getApplicationContext();
        // Only the first call builds the list. Later calls replace appContext but do not add their
        // package name again, so the list never gets duplicates.
        if (packageNames == null) {
            packageNames = new ArrayList<>();
            packageNames.add(context.getPackageName());
        }
    }

    /**
     * Every field is resolved when this class is first accessed. If that happens before init,
     * findIdentifier hits a null list and class initialization fails. A name that matches no
     * package gives an id of 0.
     */
    public static final class Id {
        public static int payButton=findIdentifier("jz_btn_pay","id");
        public static int passwordInput=findIdentifier("jz_et_password","id");
        public static int usernameInput=findIdentifier("jz_et_username","id");
        public static int layerBackImage=findIdentifier("jz_layer_back_image","id");
        public static int layerTitleText=findIdentifier("jz_layer_title_text","id");
        public static int alipayText=findIdentifier("jz_tv_alipay","id");
        public static int dialogMessage=findIdentifier("jz_tv_dialog_message","id");
        public static int gotoLoginText=findIdentifier("jz_tv_goto_login","id");
        public static int gotoRegisterText=findIdentifier("jz_tv_goto_register","id");
        public static int payIntroText=findIdentifier("jz_tv_pay_intro","id");
        public static int payMoneyText=findIdentifier("jz_tv_pay_money","id");
        public static int useTestAccountText=findIdentifier("jz_tv_use_test_account","id");
        public static int wechatText=findIdentifier("jz_tv_wechat","id");
        public static int statusBarView=findIdentifier("jz_v_status_bar","id");
        public static int commonDialogBottomBar =findIdentifier("jz_common_dialog_bottom_bar","id");
        public static int commonDialogCancelButton=findIdentifier("jz_common_dialog_btn_cancel","id");
        public static int commonDialogButtonDivider =findIdentifier("jz_common_dialog_btn_divider","id");
        public static int commonDialogOkButton=findIdentifier("jz_common_dialog_btn_ok","id");
        public static int commonDialogContent=findIdentifier("jz_common_dialog_content","id");
        public static int commonDialogTitleBar=findIdentifier("jz_common_dialog_title_bar","id");
        public static int commonDialogTitleText=findIdentifier("jz_common_dialog_title_text","id");

        // Looked up but not kept
        static {
            findIdentifier("jz_tv_money","id");
            findIdentifier("jz_common_title_bar","id");
        }
    }

    /**
     * Layout ids resolved the same way as Id, with the type "layout" passed to getIdentifier.
     */
    public static final class Layout {
        public static int activityDebugPay =findIdentifier("jz_activity_debug_pay","layout");
        public static int commonDialogText=findIdentifier("jz_common_dialog_text","layout");
        public static int commonDialog=findIdentifier("jz_common_dialog","layout");
        public static int debugLoginDialog=findIdentifier("jz_dialog_debug_login","layout");
        public static int debugRegisterDialog=findIdentifier("jz_dialog_debug_register","layout");
        public static int paySelectDialog=findIdentifier("jz_dialog_pay_select","layout");

        // Looked up but not kept
        static {
            findIdentifier("jz_common_title_bar","layout");
            findIdentifier("jz_dialog_debug_pay","layout");
        }
    }

    /**
     * Color ids resolved once, when this class first loads. As with the other classes, any name
     * that is not found gives 0.
     */
    public static final class Color {
        public static int gray666=findIdentifier("jz_color_666666","color");
        public static int yellowColor=findIdentifier("jz_color_FDBD00","color");
        public static int orangeColor=findIdentifier("jz_color_FF8500","color");
        public static int orangeAltColor=findIdentifier("jz_color_FF8B01","color");

        // Looked up but not kept
        static {
            findIdentifier("jz_color_00C0FF","color");
            findIdentifier("jz_color_333333","color");
            findIdentifier("jz_color_DDDDDD","color");
            findIdentifier("jz_color_transparent","color");
            findIdentifier("jz_color_white","color");
            findIdentifier("jz_common_black","color");
            findIdentifier("jz_title_color","color");
        }
    }

    /**
     * Style id resolved once, when this class is first loaded. It uses the same package search as
     * the other classes.
     */
    public final static class Style {
        public static int dialogStyle=findIdentifier("JzSDKUnionDialog","style");

        // Looked up but not kept
        static {
            findIdentifier("JzSDKUnion","style");
            findIdentifier("JzSDKUnion.Permission","style");
            findIdentifier("JzSDKUnion.Divider","style");
            findIdentifier("JzSDKUnion.Divider.Horizontal","style");
            findIdentifier("JzSDKUnion.Divider.Vertical","style");
            findIdentifier("JzSDKUnion.TranslucentStatus","style");
        }
    }
}
