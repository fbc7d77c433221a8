/*
 * Resolves Android resource ids from their names at run time. init stores the application context
 * and seeds an ordered list of package names with the app's own package, and addPackageName
 * appends more names to that list. getId asks Resources.getIdentifier about each package in turn
 * and keeps the first non-zero id. Each nested holder fills its static int fields through getId
 * when the JVM first initializes that holder, so init, and any addPackageName call, must come
 * before a holder field is read. A name that no package defines leaves its field at 0.
 */
package app.sdk.core.common.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Looks up resource ids by name across the registered package names
 */
public final class Res {
    /**
     * Application context set by init; every lookup goes through its Resources. It stays null
     * until init runs.
     */
    private static Context sContext;
    /**
     * Package names searched in insertion order. The first entry is the package of the context
     * passed to the first init call. Duplicates are not filtered, so adding a name twice only
     * repeats a search that already missed or already won.
     */
    private static ArrayList<String> sPackageNames;

    /**
     * Must run before addPackageName and before any holder class is touched. A second call
     * replaces the context but keeps the list, so the package seeded by the first call stays first
     * in the search order.
     */
    public static void init(Context context) {
        // The application context is kept rather than the one passed, so a caller may pass an
        // Activity without the static field keeping that Activity reachable.
        sContext = context.getApplicationContext();
        // The list is built only once. Later init calls neither clear names added through
        // addPackageName nor add the host package a second time.
        if (sPackageNames == null) {
            sPackageNames = new ArrayList<String>();
            // Seeding with the caller's own package makes the app's resources win over any package
            // added later.
            sPackageNames.add(context.getPackageName());
        }
    }

    /**
     * Appends to the end of the search order, so the new package only supplies names that every
     * earlier package lacks. It relies on init having created the list. Holders that were already
     * initialized keep their values; only a holder first read after this call sees the added
     * package.
     */
    public static void addPackageName(String packageName) {
        sPackageNames.add(packageName);
    }

    /**
     * Returns the id of the named resource of the given type (such as "layout", "id" or "string")
     * from the first package that has it, or 0. Example: with packages [host, second] and
     * "dialog_base" defined only in second, the host lookup yields 0 and the id from second is
     * returned. If both packages define it, the host's id is returned and second is never asked.
     */
    private static int getId(String id, String className) {
        for (String packageName : sPackageNames) {
            // getIdentifier reports a miss as 0 rather than throwing, which is what lets the loop
            // fall through to the next package.
            int resId = sContext.getResources().getIdentifier(id, className, packageName);
            // Any non-zero value counts as a hit; later packages are not compared, so order alone
            // decides between two packages that define the same name.
            if (resId != 0) {
                return resId;
            }
        }
        // 0 is not a valid resource id, so a field holding it marks a name that none of the
        // registered packages defines.
        return 0;
    }

    /**
     * Reads a declare-styleable entry by reflection from each package's generated R$styleable
     * class. It returns the static field's value: an int[] for a styleable itself, or a boxed
     * Integer for one of its attribute indexes. It returns null when no package has a field of
     * that name.
     */
    private static final Object getStyleable(String id) {
        // Declared outside the loop, but each pass assigns it afresh from the current package
        // name.
        Class<?> clazz = null;
        for (String packageName : sPackageNames) {
            try {
                // Class.forName signals a package without that class by throwing
                // ClassNotFoundException; the catch below turns that into a move to the next
                // package.
                clazz = Class.forName(packageName + ".R$styleable");
                if (clazz == null) {
                    continue;
                }
                // getFields lists public fields, inherited ones included; the entries of
                // R$styleable are public static, so the name match below can reach them.
                Field[] fields = clazz.getFields();
                for (Field f : fields) {
                    if (f.getName().equals(id)) {
                        // get(null) works because the field is static. The first package holding a
                        // matching field wins, as in getId.
                        return f.get(null);
                    }
                }
            } catch (Exception e) {
                // Any reflection failure, such as a missing class or a field that cannot be read,
                // skips only this package instead of ending the search.
                continue;
            }
        }
        return null;
    }

    /**
     * Layout ids looked up with type "layout". As in every holder here, the fields are filled
     * once, when the JVM initializes the class on first access to any of them, so all of them
     * resolve together against the package list as it stands at that moment.
     */
    public static final class Layout {
        public static int activity_apply_detail = getId("activity_apply_detail", "layout");
        public static int activity_apply_rebate = getId("activity_apply_rebate", "layout");
        public static int activity_bind_coin_detail = getId("activity_bind_coin_detail", "layout");
        public static int dialog_privacy = getId("dialog_privacy", "layout");
        public static int dialog_recharge = getId("dialog_recharge", "layout");
        public static int dialog_service = getId("dialog_service", "layout");
    }

    /**
     * Another holder of layout ids. Field names are either copies of the resource name or
     * camel-case forms of it (activityFeedback reads "activity_feedback"), so the string argument,
     * not the field name, is the resource being looked up.
     */
    public static final class Layout2 {
        public static int activity_identity_before_register = getId("activity_identity_before_register", "layout");
        public static int activity_identity_full = getId("activity_identity_full", "layout");
        public static int activity_login = getId("activity_login", "layout");
        public static int activity_modify_pwd_full = getId("activity_modify_pwd_full", "layout");
        public static int activity_my_voucher = getId("activity_my_voucher", "layout");
        public static int activity_recharge = getId("activity_recharge", "layout");
        public static int activity_service_center = getId("activity_service_center", "layout");
        public static int activity_service_center2 = getId("activity_service_center2", "layout");
        public static int activity_vip = getId("activity_vip", "layout");
        public static int activityFeedback = getId("activity_feedback", "layout");
        public static int activityGameWeb = getId("activity_game_web", "layout");
        public static int activityGetConfig = getId("activity_get_config", "layout");
        public static int announcementItem = getId("announcement_item", "layout");
        public static int bindPhoneFull = getId("bind_phone_full", "layout");
        public static int chooseSubAccount = getId("choose_sub_account", "layout");
        public static int chooseVoucher = getId("choose_voucher", "layout");
        public static int couponChoose = getId("coupon_choose", "layout");
        public static int couponItem = getId("coupon_item", "layout");
        public static int dialog_message_content = getId("dialog_message_content", "layout");
        public static int dialog_offline_force = getId("dialog_offline_force", "layout");
        public static int dialog_online_control = getId("dialog_online_control", "layout");
        public static int dialog_online_control_identity = getId("dialog_online_control_identity", "layout");
        public static int dialogAddSubAccount = getId("dialog_add_sub_account", "layout");
        public static int dialogBase = getId("dialog_base", "layout");
        public static int dialogGift = getId("dialog_gift", "layout");
        public static int dialogIdentityCollect = getId("dialog_identity_collect", "layout");
        public static int dialogText = getId("dialog_text", "layout");
        public static int faq = getId("faq", "layout");
        public static int faqItem = getId("faq_item", "layout");
        public static int fragment_register = getId("fragment_register", "layout");
        public static int giftItem = getId("gift_item", "layout");
        public static int item_message = getId("item_message", "layout");
        public static int item_rebate = getId("item_rebate", "layout");
        public static int item_rebate_record = getId("item_rebate_record", "layout");
        public static int item_recharge_option = getId("item_recharge_option", "layout");
        public static int item_recharge_way = getId("item_recharge_way", "layout");
        public static int item_sub_account = getId("item_sub_account", "layout");
        public static int itemVoucher = getId("item_voucher", "layout");
        public static int messageItem = getId("message_item", "layout");
        public static int noData = getId("no_data", "layout");
        public static int noDataClickable = getId("no_data_clickable", "layout");
        public static int payActivity = getId("pay_activity", "layout");
        public static int payResultQueryActivity = getId("pay_result_query_activity", "layout");
        public static int popupUserList = getId("popup_user_list", "layout");
        public static int service_dialog = getId("service_dialog", "layout");
        public static int service_msg_list = getId("service_msg_list", "layout");
        public static int update_dialog = getId("update_dialog", "layout");
        public static int userItem = getId("user_item", "layout");
    }

    /**
     * Lower-case holder of layout ids. It is initialized on its own first access, independently of
     * Layout and Layout2, so each of the three may see a different package list if packages are
     * added in between.
     */
    public static final class layout {
        public static int activity_personal_center = getId("activity_personal_center", "layout");
        public static int activity_personal_msg = getId("activity_personal_msg", "layout");
        public static int activity_rebate_main = getId("activity_rebate_main", "layout");
        public static int activity_rebind_phone_full = getId("activity_rebind_phone_full", "layout");
        public static int empty_view = getId("empty_view", "layout");
        public static int faq_list = getId("faq_list", "layout");
        public static int float_collapsed_view = getId("float_collapsed_view", "layout");
        public static int float_view = getId("float_view", "layout");
        public static int gift_view = getId("gift_view", "layout");
        public static int header_rebate_history = getId("header_rebate_history", "layout");
        public static int message_header = getId("message_header", "layout");
        public static int rebate_header = getId("rebate_header", "layout");
        public static int rebate_main = getId("rebate_main", "layout");
        public static int refresh_list = getId("refresh_list", "layout");
    }

    /**
     * View ids, type "id". Several fields here are aliases: two or more field names read the same
     * resource name and therefore hold the same value.
     */
    public static final class Id {
        public static int account_input = getId("account_input", "id");
        public static int action = getId("action", "id");
        public static int addBtn = getId("addBtn", "id");
        public static int agree_button = getId("agree_button", "id");
        public static int agreement_check = getId("agreement_check", "id");
        public static int amount = getId("amount", "id");
        public static int amount_grid = getId("amount_grid", "id");
        public static int amount_input = getId("amount_input", "id");
        public static int amount_refresh = getId("amount_refresh", "id");
        public static int available_label = getId("available_label", "id");
        /**
         * back_button reads "titleButton", so it equals titleButton and helpBtn below; a view
         * declared with the id back_button is not what this field resolves to.
         */
        public static int back_button = getId("titleButton", "id");
        public static int backBtn = getId("backBtn", "id");
        public static int balance_text = getId("balance_text", "id");
        public static int bindBtn = getId("bindBtn", "id");
        public static int body_layout = getId("body_layout", "id");
        public static int bonus = getId("bonus", "id");
        public static int btn_more = getId("btn_more", "id");
        public static int btn_submit = getId("btn_submit", "id");
        public static int btn_title_service = getId("btn_title_service", "id");
        public static int btn_toggle_new_password = getId("btn_toggle_new_password", "id");
        public static int btn_toggle_old_password = getId("btn_toggle_old_password", "id");
        public static int button_divider = getId("button_divider", "id");
        public static int call_button = getId("call_button", "id");
        public static int cancel_button = getId("cancel_button", "id");
        public static int cancelButton = getId("cancelButton", "id");
        public static int check_box = getId("check_box", "id");
        public static int clear_account = getId("clear_account", "id");
        public static int clear_password = getId("clear_password", "id");
        public static int close_icon = getId("close_icon", "id");
        public static int closeBtn = getId("closeBtn", "id");
        public static int closeButton = getId("closeButton", "id");
        public static int code_input = getId("code_input", "id");
        public static int code_row = getId("code_row", "id");
        public static int codeInput = getId("codeInput", "id");
        public static int confirm_button = getId("confirm_button", "id");
        public static int confirmButton = getId("confirmButton", "id");
        public static int contactEdit = getId("contactEdit", "id");
        public static int content = getId("content", "id");
        public static int content_layout = getId("content_layout", "id");
        public static int content_text = getId("content_text", "id");
        public static int contentEdit = getId("contentEdit", "id");
        public static int copy_email_button = getId("copy_email_button", "id");
        public static int copy_qq_button = getId("copy_qq_button", "id");
        public static int copy_role_button = getId("copy_role_button", "id");
        public static int copy_wx_button = getId("copy_wx_button", "id");
        public static int countView = getId("countView", "id");
        public static int couponAmount = getId("couponAmount", "id");
        public static int couponCheck = getId("couponCheck", "id");
        public static int couponValidity = getId("couponValidity", "id");
        public static int custom_amount_label = getId("custom_amount_label", "id");
        public static int custom_amount_toggle = getId("custom_amount_toggle", "id");
        public static int desc = getId("desc", "id");
        public static int dial_button = getId("dial_button", "id");
        public static int dialogButtonLayout = getId("dialogButtonLayout", "id");
        public static int dialogButtonsContainer = getId("dialogButtonsContainer", "id");
        public static int dialogContentLayout = getId("dialogContentLayout", "id");
        public static int dialogPrimaryButton = getId("dialogPrimaryButton", "id");
        public static int dialogSecondaryButton = getId("dialogSecondaryButton", "id");
        public static int dialogText = getId("dialogText", "id");
        public static int dialogTitle = getId("dialogTitle", "id");
        public static int dialogTitleLayout = getId("dialogTitleLayout", "id");
        public static int disagree_button = getId("disagree_button", "id");
        public static int discount = getId("discount", "id");
        public static int divider = getId("divider", "id");
        public static int email_row = getId("email_row", "id");
        public static int email_text = getId("email_text", "id");
        public static int enter_tip = getId("enter_tip", "id");
        public static int et_id_card = getId("et_id_card", "id");
        public static int et_id_number = getId("et_id_number", "id");
        public static int et_name = getId("et_name", "id");
        public static int et_new_password = getId("et_new_password", "id");
        public static int et_old_password = getId("et_old_password", "id");
        public static int et_remark = getId("et_remark", "id");
        public static int et_role = getId("et_role", "id");
        public static int et_role_name = getId("et_role_name", "id");
        public static int et_server_name = getId("et_server_name", "id");
        public static int failed_layout = getId("failed_layout", "id");
        public static int faq_layout = getId("faq_layout", "id");
        public static int faqAnswer = getId("faqAnswer", "id");
        public static int faqArrow = getId("faqArrow", "id");
        public static int faqContentLayout = getId("faqContentLayout", "id");
        public static int faqTip = getId("faqTip", "id");
        public static int faqTitle = getId("faqTitle", "id");
        public static int flag = getId("flag", "id");
        public static int fragmentContainer = getId("fragmentContainer", "id");
        public static int getCodeBtn = getId("getCodeBtn", "id");
        public static int giftAction = getId("giftAction", "id");
        public static int giftCode = getId("giftCode", "id");
        public static int giftConfirmButton = getId("giftConfirmButton", "id");
        public static int giftContent = getId("giftContent", "id");
        public static int giftIcon = getId("giftIcon", "id");
        public static int giftName = getId("giftName", "id");
        public static int giftPercent = getId("giftPercent", "id");
        public static int giftProgress = getId("giftProgress", "id");
        public static int giftProgressLayout = getId("giftProgressLayout", "id");
        public static int giftTitle = getId("giftTitle", "id");
        public static int giftValue = getId("giftValue", "id");
        public static int header_image = getId("header_image", "id");
        /**
         * Also reads "titleButton", giving the same id as back_button and titleButton.
         */
        public static int helpBtn = getId("titleButton", "id");
        public static int hidden_row = getId("hidden_row", "id");
        public static int hotline_row = getId("hotline_row", "id");
        public static int hotline_text = getId("hotline_text", "id");
        public static int hotTag = getId("hotTag", "id");
        public static int icon = getId("icon", "id");
        public static int idNumberEdit = getId("idNumberEdit", "id");
        public static int introLinkView = getId("introLinkView", "id");
        public static int introTextView = getId("introTextView", "id");
        public static int item_layout = getId("item_layout", "id");
        public static int iv_avatar = getId("iv_avatar", "id");
        public static int iv_vip_bg = getId("iv_vip_bg", "id");
        public static int iv_vip_level = getId("iv_vip_level", "id");
        public static int join_qq_group_button = getId("join_qq_group_button", "id");
        public static int jump = getId("jump", "id");
        public static int label = getId("label", "id");
        public static int layout_content = getId("layout_content", "id");
        public static int layout_items = getId("layout_items", "id");
        public static int layout_root = getId("layout_root", "id");
        /**
         * level_icon and levelIcon both resolve "levelIcon" and so hold one id.
         */
        public static int level_icon = getId("levelIcon", "id");
        public static int levelIcon = getId("levelIcon", "id");
        public static int license_link = getId("license_link", "id");
        public static int line = getId("line", "id");
        public static int loading_anchor = getId("loading_anchor", "id");
        public static int loading_layout = getId("loading_layout", "id");
        public static int loadingContainer = getId("loadingContainer", "id");
        public static int loginBtn = getId("loginBtn", "id");
        public static int main_container = getId("main_container", "id");
        public static int messageContent = getId("messageContent", "id");
        public static int messageLayout = getId("messageLayout", "id");
        public static int messageTitle = getId("messageTitle", "id");
        public static int money = getId("money", "id");
        public static int name = getId("name", "id");
        public static int nameEdit = getId("nameEdit", "id");
        public static int newTag = getId("newTag", "id");
        public static int numberText = getId("numberText", "id");
        public static int online_chat_layout = getId("online_chat_layout", "id");
        public static int open_qiwei_button = getId("open_qiwei_button", "id");
        public static int open_qq_button = getId("open_qq_button", "id");
        public static int option_layout = getId("option_layout", "id");
        public static int password_input = getId("password_input", "id");
        public static int password_toggle = getId("password_toggle", "id");
        /**
         * pay_button and pay_way_list read "payButton" and "payWayList", the same names as
         * payButton and payWayList just below, so each pair holds one id.
         */
        public static int pay_button = getId("payButton", "id");
        public static int pay_way_list = getId("payWayList", "id");
        public static int payButton = getId("payButton", "id");
        public static int payWayList = getId("payWayList", "id");
        public static int pb_level = getId("pb_level", "id");
        public static int phone_button = getId("phone_button", "id");
        public static int phone_divider = getId("phone_divider", "id");
        public static int phone_layout = getId("phone_layout", "id");
        public static int phone_online_text = getId("phone_online_text", "id");
        public static int phone_row = getId("phone_row", "id");
        public static int phone_text = getId("phone_text", "id");
        public static int phone_tip_text = getId("phone_tip_text", "id");
        public static int phoneInput = getId("phoneInput", "id");
        public static int priceLabel = getId("priceLabel", "id");
        public static int productName = getId("productName", "id");
        public static int progressBar = getId("progressBar", "id");
        public static int qiwei_name_text = getId("qiwei_name_text", "id");
        public static int qq_button = getId("qq_button", "id");
        public static int qq_divider = getId("qq_divider", "id");
        public static int qq_group_divider = getId("qq_group_divider", "id");
        public static int qq_group_layout = getId("qq_group_layout", "id");
        public static int qq_group_row = getId("qq_group_row", "id");
        public static int qq_group_text = getId("qq_group_text", "id");
        public static int qq_group_tip_text = getId("qq_group_tip_text", "id");
        public static int qq_layout = getId("qq_layout", "id");
        public static int qq_number_text = getId("qq_number_text", "id");
        public static int qq_row = getId("qq_row", "id");
        public static int qq_text = getId("qq_text", "id");
        public static int qq_tip_text = getId("qq_tip_text", "id");
        public static int qrcode_container = getId("qrcode_container", "id");
        public static int qrcode_image = getId("qrcode_image", "id");
        public static int rate = getId("rate", "id");
        public static int recent_tag = getId("recent_tag", "id");
        /**
         * recharge_content resolves the plain "content" id, giving the same value as the content
         * field above.
         */
        public static int recharge_content = getId("content", "id");
        public static int recharge_label = getId("recharge_label", "id");
        public static int recycler = getId("recycler", "id");
        public static int retry_button = getId("retry_button", "id");
        public static int reward = getId("reward", "id");
        public static int role_info_text = getId("role_info_text", "id");
        public static int rootLayout = getId("rootLayout", "id");
        public static int row_end = getId("row_end", "id");
        public static int row_middle = getId("row_middle", "id");
        public static int save_qrcode_button = getId("save_qrcode_button", "id");
        public static int scroll_content = getId("scroll_content", "id");
        public static int scroll_view = getId("scroll_view", "id");
        public static int scrollContent = getId("scrollContent", "id");
        public static int scrollView = getId("scrollView", "id");
        public static int selected_amount_text = getId("selected_amount_text", "id");
        public static int send_code_button = getId("send_code_button", "id");
        public static int status = getId("status", "id");
        public static int status_text = getId("status_text", "id");
        public static int subAccountNameInput = getId("subAccountNameInput", "id");
        public static int submit_button = getId("submit_button", "id");
        public static int success_layout = getId("success_layout", "id");
        public static int summary = getId("summary", "id");
        public static int sv_container = getId("sv_container", "id");
        public static int tab1 = getId("tab1", "id");
        public static int tab1_icon = getId("tab1_icon", "id");
        public static int tab1_title = getId("tab1_title", "id");
        public static int tab2 = getId("tab2", "id");
        public static int tab2_icon = getId("tab2_icon", "id");
        public static int tab2_title = getId("tab2_title", "id");
        public static int tab_container = getId("tab_container", "id");
        public static int tab_layout = getId("tab_layout", "id");
        public static int timeText = getId("timeText", "id");
        public static int tipsText = getId("tipsText", "id");
        public static int title = getId("title", "id");
        public static int title1 = getId("title1", "id");
        public static int title2 = getId("title2", "id");
        public static int titleButton = getId("titleButton", "id");
        public static int tv_account = getId("tv_account", "id");
        public static int tv_app_name = getId("tv_app_name", "id");
        public static int tv_apply_time = getId("tv_apply_time", "id");
        public static int tv_bind_coin = getId("tv_bind_coin", "id");
        public static int tv_content = getId("tv_content", "id");
        public static int tv_current_user = getId("tv_current_user", "id");
        public static int tv_desc = getId("tv_desc", "id");
        public static int tv_description = getId("tv_description", "id");
        public static int tv_exp = getId("tv_exp", "id");
        public static int tv_level = getId("tv_level", "id");
        public static int tv_level_info = getId("tv_level_info", "id");
        public static int tv_message = getId("tv_message", "id");
        public static int tv_money = getId("tv_money", "id");
        public static int tv_offline_tip = getId("tv_offline_tip", "id");
        public static int tv_remark = getId("tv_remark", "id");
        public static int tv_role = getId("tv_role", "id");
        public static int tv_role_name = getId("tv_role_name", "id");
        public static int tv_server_name = getId("tv_server_name", "id");
        public static int tv_skip = getId("tv_skip", "id");
        public static int tv_tip = getId("tv_tip", "id");
        public static int tv_tip_info = getId("tv_tip_info", "id");
        public static int tv_title = getId("tv_title", "id");
        public static int tv_title_right = getId("tv_title_right", "id");
        public static int tv_update_time = getId("tv_update_time", "id");
        public static int tvNoDataPrompt = getId("tvNoDataPrompt", "id");
        public static int update_action_layout = getId("update_action_layout", "id");
        public static int update_button = getId("update_button", "id");
        public static int update_content = getId("update_content", "id");
        public static int update_progress_bar = getId("update_progress_bar", "id");
        public static int update_progress_layout = getId("update_progress_layout", "id");
        public static int update_progress_text = getId("update_progress_text", "id");
        public static int update_title = getId("update_title", "id");
        /**
         * user_name_text and userName both resolve "userName".
         */
        public static int user_name_text = getId("userName", "id");
        public static int userAction = getId("userAction", "id");
        public static int userDivider = getId("userDivider", "id");
        public static int userName = getId("userName", "id");
        public static int userRecyclerView = getId("userRecyclerView", "id");
        public static int view_pager = getId("view_pager", "id");
        public static int voucherAction = getId("voucherAction", "id");
        public static int voucherContainer = getId("voucherContainer", "id");
        public static int voucherDesc = getId("voucherDesc", "id");
        public static int voucherFrame = getId("voucherFrame", "id");
        public static int voucherIcon = getId("voucherIcon", "id");
        public static int voucherInfo = getId("voucherInfo", "id");
        public static int voucherLayout = getId("voucherLayout", "id");
        public static int voucherNote = getId("voucherNote", "id");
        public static int voucherProgress = getId("voucherProgress", "id");
        public static int voucherSpace = getId("voucherSpace", "id");
        public static int voucherText = getId("voucherText", "id");
        public static int voucherTitle = getId("voucherTitle", "id");
        public static int voucherValue = getId("voucherValue", "id");
        public static int watermark = getId("watermark", "id");
        public static int webView = getId("webView", "id");
        public static int wx_button = getId("wx_button", "id");
        public static int wx_divider = getId("wx_divider", "id");
        public static int wx_layout = getId("wx_layout", "id");
        public static int wx_text = getId("wx_text", "id");
        public static int wx_tip_text = getId("wx_tip_text", "id");
    }

    /**
     * Lower-case holder of view ids. Some names also appear in Id (iv_avatar, layout_content,
     * scroll_view, tab_layout, view_pager, btn_submit). Both copies resolve to the same id as long
     * as no package is added between the first uses of the two holders.
     */
    public static final class id {
        public static int appbox_label = getId("appbox_label", "id");
        public static int btn_submit = getId("btn_submit", "id");
        public static int close_button = getId("close_button", "id");
        public static int collapsed_float_image = getId("collapsed_float_image", "id");
        public static int et_captcha = getId("et_captcha", "id");
        public static int et_code = getId("et_code", "id");
        public static int et_phone = getId("et_phone", "id");
        public static int expanded_panel = getId("expanded_panel", "id");
        public static int float_point_image = getId("float_point_image", "id");
        public static int item_app_box = getId("item_app_box", "id");
        public static int item_personal_center = getId("item_personal_center", "id");
        public static int item_rebate = getId("item_rebate", "id");
        public static int item_service = getId("item_service", "id");
        public static int item_voucher = getId("item_voucher", "id");
        public static int iv_avatar = getId("iv_avatar", "id");
        public static int iv_float = getId("iv_float", "id");
        public static int iv_level = getId("iv_level", "id");
        public static int layout_bind_coin = getId("layout_bind_coin", "id");
        public static int layout_content = getId("layout_content", "id");
        public static int layout_email = getId("layout_email", "id");
        public static int layout_float_toggle = getId("layout_float_toggle", "id");
        public static int layout_gift = getId("layout_gift", "id");
        public static int layout_logout = getId("layout_logout", "id");
        public static int layout_modify_password = getId("layout_modify_password", "id");
        public static int layout_phone = getId("layout_phone", "id");
        public static int layout_qq = getId("layout_qq", "id");
        public static int layout_recharge = getId("layout_recharge", "id");
        public static int layout_service = getId("layout_service", "id");
        public static int layout_vip = getId("layout_vip", "id");
        public static int layout_wechat = getId("layout_wechat", "id");
        public static int message_badge = getId("message_badge", "id");
        public static int message_time = getId("message_time", "id");
        public static int message_title = getId("message_title", "id");
        public static int rebate_button = getId("rebate_button", "id");
        public static int rebate_tip = getId("rebate_tip", "id");
        public static int rebate_tips_container = getId("rebate_tips_container", "id");
        public static int rebate_tips_list = getId("rebate_tips_list", "id");
        public static int scroll_view = getId("scroll_view", "id");
        public static int service_button = getId("service_button", "id");
        public static int tab_layout = getId("tab_layout", "id");
        public static int title_text = getId("title_text", "id");
        public static int tv_amount_available = getId("tv_amount_available", "id");
        public static int tv_amount_total = getId("tv_amount_total", "id");
        public static int tv_bind_label = getId("tv_bind_label", "id");
        public static int tv_coin_balance = getId("tv_coin_balance", "id");
        public static int tv_copy_email = getId("tv_copy_email", "id");
        public static int tv_copy_qq = getId("tv_copy_qq", "id");
        public static int tv_copy_wechat = getId("tv_copy_wechat", "id");
        public static int tv_float_status = getId("tv_float_status", "id");
        public static int tv_intro = getId("tv_intro", "id");
        public static int tv_old_phone = getId("tv_old_phone", "id");
        public static int tv_phone = getId("tv_phone", "id");
        public static int tv_send_new_code = getId("tv_send_new_code", "id");
        public static int tv_send_old_code = getId("tv_send_old_code", "id");
        public static int tv_service_email = getId("tv_service_email", "id");
        public static int tv_service_qq = getId("tv_service_qq", "id");
        public static int tv_service_wechat = getId("tv_service_wechat", "id");
        public static int tv_unread_count = getId("tv_unread_count", "id");
        public static int tv_vip_name = getId("tv_vip_name", "id");
        public static int view_pager = getId("view_pager", "id");
    }

    /**
     * String ids, type "string". Several fields alias one string name. The values are ids to pass
     * to getString or setText, not the text itself.
     */
    public static final class StringRes {
        public static int account_hint = getId("account_hint", "string");
        public static int account_register = getId("account_register", "string");
        /**
         * accountLabel reads "user_name_label", the same id as user_name_label further down.
         */
        public static int accountLabel = getId("user_name_label", "string");
        public static int amount_empty = getId("amount_empty", "string");
        public static int amount_too_small = getId("amount_too_small", "string");
        public static int apkParseFailed = getId("apkParseFailed", "string");
        public static int apply_rebate_success = getId("apply_rebate_success", "string");
        public static int apply_rebate_title = getId("apply_rebate_title", "string");
        public static int balance_label = getId("balance_label", "string");
        public static int bind_coin_detail_title = getId("bind_coin_detail_title", "string");
        public static int bindPhoneTitle = getId("bindPhoneTitle", "string");
        public static int bindSuccess = getId("bindSuccess", "string");
        public static int bonus_label = getId("bonus_label", "string");
        public static int code_empty = getId("code_empty", "string");
        /**
         * codeEmpty is an alias of code_empty and resolves the same name.
         */
        public static int codeEmpty = getId("code_empty", "string");
        public static int currency_unit = getId("currency_unit", "string");
        public static int discount_label = getId("discount_label", "string");
        public static int discountDialogContent = getId("discountDialogContent", "string");
        public static int discountDialogPrimary = getId("discountDialogPrimary", "string");
        public static int discountDialogRecharge = getId("discountDialogRecharge", "string");
        public static int discountDialogTitle = getId("discountDialogTitle", "string");
        public static int empty_phone_tip = getId("empty_phone_tip", "string");
        public static int feedbackTitle = getId("feedbackTitle", "string");
        public static int fileNotExist = getId("fileNotExist", "string");
        /**
         * getCode resolves "get_code"; send_code further down reads the same name.
         */
        public static int getCode = getId("get_code", "string");
        public static int gift_code_copied = getId("gift_code_copied", "string");
        public static int gift_config_unavailable = getId("gift_config_unavailable", "string");
        public static int gift_dialog_download = getId("gift_dialog_download", "string");
        public static int gift_dialog_open_app = getId("gift_dialog_open_app", "string");
        public static int gift_dialog_primary = getId("gift_dialog_primary", "string");
        public static int gift_dialog_title = getId("gift_dialog_title", "string");
        public static int gift_list_empty = getId("gift_list_empty", "string");
        public static int giftCodeLabel = getId("giftCodeLabel", "string");
        public static int giftCodeTitle = getId("giftCodeTitle", "string");
        public static int giftCodeToast = getId("giftCodeToast", "string");
        public static int giftDialogButton = getId("giftDialogButton", "string");
        public static int giftDialogTitle = getId("giftDialogTitle", "string");
        public static int giftFinished = getId("giftFinished", "string");
        public static int giftReceive = getId("giftReceive", "string");
        public static int giftReceived = getId("giftReceived", "string");
        public static int giftValueDefault = getId("giftValueDefault", "string");
        public static int giftValueLabel = getId("giftValueLabel", "string");
        public static int installInProgress = getId("installInProgress", "string");
        /**
         * loading, retry and pleaseWait here resolve the same names as loading, retry and
         * please_wait in the lower-case string holder.
         */
        public static int loading = getId("loading", "string");
        public static int loading_tip = getId("loading_tip", "string");
        public static int login_cancelled = getId("login_cancelled", "string");
        public static int my_gift_title = getId("my_gift_title", "string");
        public static int my_voucher = getId("my_voucher", "string");
        public static int my_voucher_title = getId("my_voucher_title", "string");
        public static int no_pay_way = getId("no_pay_way", "string");
        public static int no_role_info = getId("no_role_info", "string");
        public static int password_invalid = getId("password_invalid", "string");
        public static int pay_cancelled = getId("pay_cancelled", "string");
        public static int pay_failed = getId("pay_failed", "string");
        public static int pay_success = getId("pay_success", "string");
        public static int pay_way_quick = getId("pay_way_quick", "string");
        public static int pay_way_web = getId("pay_way_web", "string");
        public static int payingWait = getId("payingWait", "string");
        /**
         * paySuccess, payWayQuick and payWayWeb read the same names as pay_success, pay_way_quick
         * and pay_way_web above.
         */
        public static int paySuccess = getId("pay_success", "string");
        public static int payTitle = getId("payTitle", "string");
        public static int payWayBalance = getId("payWayBalance", "string");
        public static int payWayQuick = getId("pay_way_quick", "string");
        public static int payWaySdk = getId("payWaySdk", "string");
        public static int payWayWeb = getId("pay_way_web", "string");
        public static int phone_hint = getId("phone_hint", "string");
        public static int phone_invalid = getId("phone_invalid", "string");
        public static int phone_register = getId("phone_register", "string");
        /**
         * phoneEmpty reads "phone_hint" and phoneInvalid reads "phone_invalid", giving the same
         * ids as phone_hint and phone_invalid above.
         */
        public static int phoneEmpty = getId("phone_hint", "string");
        public static int phoneInvalid = getId("phone_invalid", "string");
        public static int pleaseWait = getId("please_wait", "string");
        public static int qrcode_save_failed = getId("qrcode_save_failed", "string");
        public static int qrcode_saved_to_file = getId("qrcode_saved_to_file", "string");
        public static int qrcode_saved_to_gallery = getId("qrcode_saved_to_gallery", "string");
        public static int query_retry = getId("query_retry", "string");
        public static int quick_register = getId("quick_register", "string");
        public static int rebate_record_prefix = getId("rebate_record_prefix", "string");
        public static int rebate_unit = getId("rebate_unit", "string");
        public static int recharge_title = getId("recharge_title", "string");
        public static int reload = getId("reload", "string");
        public static int remark_too_long = getId("remark_too_long", "string");
        public static int retry = getId("retry", "string");
        public static int role_info_copied = getId("role_info_copied", "string");
        public static int role_info_format = getId("role_info_format", "string");
        public static int role_name_format = getId("role_name_format", "string");
        public static int screenshot_save_failed = getId("screenshot_save_failed", "string");
        public static int screenshot_saved = getId("screenshot_saved", "string");
        public static int screenshot_saved_to = getId("screenshot_saved_to", "string");
        public static int send_code = getId("get_code", "string");
        public static int server_name_format = getId("server_name_format", "string");
        public static int service_title = getId("service_title", "string");
        public static int sms_code_sent = getId("sms_code_sent", "string");
        /**
         * smsSent is an alias of sms_code_sent.
         */
        public static int smsSent = getId("sms_code_sent", "string");
        public static int subAccountTitle = getId("subAccountTitle", "string");
        public static int tab_voucher_first = getId("tab_voucher_first", "string");
        public static int tab_voucher_second = getId("tab_voucher_second", "string");
        public static int tab_voucher_third = getId("tab_voucher_third", "string");
        public static int title_vip = getId("title_vip", "string");
        public static int title_voucher = getId("title_voucher", "string");
        public static int toast_account_ready = getId("toast_account_ready", "string");
        public static int user_name_label = getId("user_name_label", "string");
        public static int waiting_tip = getId("waiting_tip", "string");
        public static int watermarkPrefix = getId("watermarkPrefix", "string");
        public static int wx_copied = getId("wx_copied", "string");
    }

    /**
     * Lower-case holder of string ids. Its tip fields reuse names that StringRes also looks up,
     * such as "code_empty", "phone_hint" and "phone_invalid".
     */
    public static final class string {
        public static int app_box = getId("app_box", "string");
        public static int bind_phone = getId("bind_phone", "string");
        public static int current_phone = getId("current_phone", "string");
        public static int empty_rebate_record = getId("empty_rebate_record", "string");
        public static int empty_tip = getId("empty_tip", "string");
        public static int float_off = getId("float_off", "string");
        public static int float_on = getId("float_on", "string");
        public static int get_code = getId("get_code", "string");
        public static int loading = getId("loading", "string");
        public static int not_bound = getId("not_bound", "string");
        public static int pay_failed = getId("pay_failed", "string");
        /**
         * pay_succeed resolves "pay_success"; the field name and the resource name differ.
         */
        public static int pay_succeed = getId("pay_success", "string");
        public static int personal_center = getId("personal_center", "string");
        public static int please_wait = getId("please_wait", "string");
        public static int rebate_empty = getId("rebate_empty", "string");
        public static int rebate_footer_tip = getId("rebate_footer_tip", "string");
        public static int rebate_history = getId("rebate_history", "string");
        public static int rebate_title = getId("rebate_title", "string");
        public static int rebind_phone = getId("rebind_phone", "string");
        public static int rebind_success = getId("rebind_success", "string");
        public static int retry = getId("retry", "string");
        public static int tab_faq = getId("tab_faq", "string");
        public static int tab_rebate = getId("tab_rebate", "string");
        public static int tip_empty_captcha = getId("tip_empty_captcha", "string");
        /**
         * tip_empty_code, tip_empty_phone and tip_invalid_phone resolve "code_empty", "phone_hint"
         * and "phone_invalid", not names built from the field names.
         */
        public static int tip_empty_code = getId("code_empty", "string");
        public static int tip_empty_phone = getId("phone_hint", "string");
        public static int tip_float_hidden = getId("tip_float_hidden", "string");
        public static int tip_float_shown = getId("tip_float_shown", "string");
        public static int tip_invalid_phone = getId("phone_invalid", "string");
        public static int tip_new_code_sent = getId("tip_new_code_sent", "string");
        public static int tip_old_code_sent = getId("tip_old_code_sent", "string");
    }

    /**
     * Drawable ids, type "drawable". Many fields come in alias pairs or groups that resolve one
     * drawable name.
     */
    public static final class DrawableRes {
        public static int button_disabled_bg = getId("button_disabled_bg", "drawable");
        public static int button_enabled_bg = getId("button_enabled_bg", "drawable");
        /**
         * buttonBackground and buttonBackgroundDisabled repeat the names read by button_enabled_bg
         * and button_disabled_bg above.
         */
        public static int buttonBackground = getId("button_enabled_bg", "drawable");
        public static int buttonBackgroundDisabled = getId("button_disabled_bg", "drawable");
        /**
         * default_avatar reads "ic_default_avatar", the same drawable as
         * drawable.ic_default_avatar.
         */
        public static int default_avatar = getId("ic_default_avatar", "drawable");
        public static int dialogButtonPrimaryBg = getId("dialog_button_primary_bg", "drawable");
        public static int dialogButtonSecondaryBg = getId("dialog_button_secondary_bg", "drawable");
        public static int dialogButtonSingleBg = getId("dialog_button_single_bg", "drawable");
        public static int faqArrowCollapsed = getId("faq_arrow_collapsed", "drawable");
        public static int faqArrowExpanded = getId("faq_arrow_expanded", "drawable");
        public static int giftPlaceholder = getId("gift_placeholder", "drawable");
        public static int header_account = getId("header_account", "drawable");
        public static int header_phone = getId("header_phone", "drawable");
        public static int ic_password_hidden = getId("ic_password_hidden", "drawable");
        public static int ic_password_visible = getId("ic_password_visible", "drawable");
        public static int ic_pay_quick = getId("ic_pay_quick", "drawable");
        public static int ic_pay_web = getId("ic_pay_web", "drawable");
        /**
         * ic_pwd_hidden and ic_pwd_visible resolve the same names as ic_password_hidden and
         * ic_password_visible.
         */
        public static int ic_pwd_hidden = getId("ic_password_hidden", "drawable");
        public static int ic_pwd_visible = getId("ic_password_visible", "drawable");
        /**
         * ic_vip_level_N, icLevelN and vip_level_N all read "vip_level_N" for N from 0 to 6, so
         * the three groups hold the same seven ids. For example, ic_vip_level_3, icLevel3 and
         * vip_level_3 all come from "vip_level_3".
         */
        public static int ic_vip_level_0 = getId("vip_level_0", "drawable");
        public static int ic_vip_level_1 = getId("vip_level_1", "drawable");
        public static int ic_vip_level_2 = getId("vip_level_2", "drawable");
        public static int ic_vip_level_3 = getId("vip_level_3", "drawable");
        public static int ic_vip_level_4 = getId("vip_level_4", "drawable");
        public static int ic_vip_level_5 = getId("vip_level_5", "drawable");
        public static int ic_vip_level_6 = getId("vip_level_6", "drawable");
        public static int icLevel0 = getId("vip_level_0", "drawable");
        public static int icLevel1 = getId("vip_level_1", "drawable");
        public static int icLevel2 = getId("vip_level_2", "drawable");
        public static int icLevel3 = getId("vip_level_3", "drawable");
        public static int icLevel4 = getId("vip_level_4", "drawable");
        public static int icLevel5 = getId("vip_level_5", "drawable");
        public static int icLevel6 = getId("vip_level_6", "drawable");
        public static int icon_placeholder = getId("icon_placeholder", "drawable");
        public static int icPayBalance = getId("ic_pay_balance", "drawable");
        public static int icPayQuick = getId("ic_pay_quick", "drawable");
        public static int icPaySdk = getId("ic_pay_sdk", "drawable");
        public static int icPayWeb = getId("ic_pay_web", "drawable");
        public static int qrcode_placeholder = getId("qrcode_placeholder", "drawable");
        /**
         * single_button_bg is an alias of dialogButtonSingleBg.
         */
        public static int single_button_bg = getId("dialog_button_single_bg", "drawable");
        public static int tab_icon_account = getId("tab_icon_account", "drawable");
        public static int tab_icon_quick = getId("tab_icon_quick", "drawable");
        public static int tab_icon_selected = getId("tab_icon_selected", "drawable");
        public static int tab_left_bg = getId("tab_left_bg", "drawable");
        public static int tab_right_bg = getId("tab_right_bg", "drawable");
        public static int tab_selected_bg = getId("tab_selected_bg", "drawable");
        public static int vip_level_0 = getId("vip_level_0", "drawable");
        public static int vip_level_1 = getId("vip_level_1", "drawable");
        public static int vip_level_2 = getId("vip_level_2", "drawable");
        public static int vip_level_3 = getId("vip_level_3", "drawable");
        public static int vip_level_4 = getId("vip_level_4", "drawable");
        public static int vip_level_5 = getId("vip_level_5", "drawable");
        public static int vip_level_6 = getId("vip_level_6", "drawable");
        public static int voucherActionDisabled = getId("voucher_action_disabled", "drawable");
        public static int voucherActionEnabled = getId("voucher_action_enabled", "drawable");
        public static int voucherActionStateTwo = getId("voucher_action_state_two", "drawable");
        public static int voucherBgActive = getId("voucher_bg_active", "drawable");
        public static int voucherBgInactive = getId("voucher_bg_inactive", "drawable");
        public static int voucherStampModeTwo = getId("voucher_stamp_mode_two", "drawable");
        public static int voucherStampStateThree = getId("voucher_stamp_state_three", "drawable");
        public static int voucherStampStateTwo = getId("voucher_stamp_state_two", "drawable");
    }

    /**
     * Lower-case drawable holder. ic_vip_0 to ic_vip_6 read "vip_level_0" to "vip_level_6", the
     * same names as the level fields in DrawableRes.
     */
    public static final class drawable {
        public static int ic_default_avatar = getId("ic_default_avatar", "drawable");
        public static int ic_float_off = getId("ic_float_off", "drawable");
        public static int ic_float_on = getId("ic_float_on", "drawable");
        public static int ic_vip_0 = getId("vip_level_0", "drawable");
        public static int ic_vip_1 = getId("vip_level_1", "drawable");
        public static int ic_vip_2 = getId("vip_level_2", "drawable");
        public static int ic_vip_3 = getId("vip_level_3", "drawable");
        public static int ic_vip_4 = getId("vip_level_4", "drawable");
        public static int ic_vip_5 = getId("vip_level_5", "drawable");
        public static int ic_vip_6 = getId("vip_level_6", "drawable");
    }

    /**
     * Color ids, type "color". These are resource ids, so the color value itself still has to be
     * read from Resources.
     */
    public static final class ColorRes {
        public static int bind_coin_amount = getId("bind_coin_amount", "color");
        public static int bind_coin_expire = getId("bind_coin_expire", "color");
        public static int buttonText = getId("buttonText", "color");
        public static int buttonTextDisabled = getId("buttonTextDisabled", "color");
        public static int dialog_background = getId("dialog_background", "color");
        public static int disagree_background = getId("disagree_background", "color");
        public static int divider = getId("divider", "color");
        public static int list_background = getId("list_background", "color");
        public static int status_active = getId("status_active", "color");
        public static int status_inactive = getId("status_inactive", "color");
        public static int title_menu_text = getId("title_menu_text", "color");
        public static int voucherAmountText = getId("voucherAmountText", "color");
        public static int voucherBackground = getId("voucherBackground", "color");
        public static int voucherHeaderBg = getId("voucherHeaderBg", "color");
    }

    /**
     * Single-field holder of a color id. As with the other holders, reading the field initializes
     * the class and runs its one lookup.
     */
    public static final class color {
        public static int page_background = getId("page_background", "color");
    }

    /**
     * Animation ids, type "anim".
     */
    public static final class AnimRes {
        public static int enter_anim = getId("enter_anim", "anim");
        public static int loading_rotate = getId("loading_rotate", "anim");
    }

    /**
     * Array ids, type "array"; the currency codes and the currency symbols are two separate
     * arrays, each looked up by its own name.
     */
    public static final class ArrayRes {
        public static int currencyCodes = getId("currencyCodes", "array");
        public static int currencySymbols = getId("currencySymbols", "array");
    }

    /**
     * Style ids, type "style"; dialog_style and dialogTheme both resolve "dialogTheme", so both
     * hold one id.
     */
    public static final class StyleRes {
        public static int dialog_style = getId("dialogTheme", "style");
        public static int dialogTheme = getId("dialogTheme", "style");
    }
}
