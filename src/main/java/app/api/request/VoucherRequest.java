/*
 * Prices a payment with a coupon (cmd 206) and, when no coupon is given, looks up the first usable
 * one (cmd 305) in the same send. The 206 reply sets paidMoney and couponMoney and marks success.
 * The 305 reply stores the first voucher that has canuse 1 and a non-empty coupon name in
 * voucherInfo. Only the 206 reply sets success, so success reflects the price check and says
 * nothing about the voucher search.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;

import com.google.gson.Gson;
import com.caltalia.sdk.common.entity.VoucherInfo;
import sdk.core.SdkManager;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherRequest extends BaseRequest {
    public Double paidMoney;//应付金额
    public Double originalMoney;//原始金额
    public Double discountMoney;//充值折扣金额
    public Double couponMoney;//优惠券折扣金额
    public VoucherInfo voucherInfo;

    // 核实优惠券价格 cmd=206
    // 未指定优惠券时查询可用优惠券 cmd=305
    public VoucherRequest requestVoucher(int money, String currency, String coupon) {
        ArrayList<Hashtable<String, Object>> tasks = new ArrayList<>();

        Hashtable<String, Object> task = new Hashtable<>();
        task.put("cmd", 206);
        task.put("money", money);
        // currency is put unchecked, unlike coupon, so a null currency makes Hashtable.put throw.
        task.put("currency", currency);
        task.put("coupon", coupon == null ? "" : coupon);

        tasks.add(task);

        // An empty or null coupon adds the 305 lookup; when a coupon is given, only the price
        // check is sent.
        if (TextUtils.isEmpty(coupon)) {
            Hashtable<String, Object> task2 = new Hashtable<>();
            task2.put("cmd", 305);
            // The lookup is scoped to this app's id, taken from SdkManager.
            task2.put("toappid", SdkManager.getAppId());
            task2.put("money", money);
            tasks.add(task2); //查询可用的优惠券
        }

        ApiEndpoint apiEndpoint = new ApiTask();
        sendRequest(apiEndpoint, tasks);
        return this;
    }


    public Double getOriginalMoney() {
        return originalMoney;
    }

    public Double getDiscountMoney() {
        return discountMoney;
    }

    public Double getCouponMoney() {
        return couponMoney;
    }

    public Double getPaidMoney() {
        return paidMoney;
    }

    public VoucherInfo getVoucherInfo() {
        return voucherInfo;
    }


    public void setPaidMoney(Double paidMoney) {
        this.paidMoney = paidMoney;
    }

    public void setCouponMoney(Double couponMoney) {
        this.couponMoney = couponMoney;
    }

    public void setVoucherInfo(VoucherInfo voucherInfo) {
        this.voucherInfo = voucherInfo;
    }


    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        switch (requestCode) {
            case 206: { //核实优惠券价格
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject root = new JSONObject(response);
                        // money and discount are read as strings and parsed; a missing key or an
                        // empty or non-numeric value leaves the check failed.
                        setPaidMoney(Double.parseDouble(root.getString("money")));
                        // If money parses but discount does not, paidMoney is already updated
                        // while success stays unset. For example, a reply with money "5.5" and
                        // discount "0.5" gives paidMoney 5.5 and couponMoney 0.5.
                        setCouponMoney(Double.parseDouble(root.getString("discount")));
                        setSuccess(true);
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 305: { //查询可用的优惠券
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject root = new JSONObject(response);
                        // A missing or non-array list leaves voucherInfo as it was.
                        JSONArray array = root.optJSONArray("list");
                        if (array != null) {
                            Gson gson = new Gson();
                            VoucherInfo[] infos = gson.fromJson(array.toString(), VoucherInfo[].class);
                            // An empty array clears voucherInfo. A non-empty array with no usable
                            // entry keeps the previous voucher. For example, with [{canuse 0},
                            // {canuse 1, couponName "A"}] the second entry is chosen.
                            if (infos != null && infos.length > 0) {
                                for (VoucherInfo info : infos) {
                                    if (info != null && info.getCanuse() == 1 && !TextUtils.isEmpty(info.getCouponName())) {
                                        setVoucherInfo(info); //使用第一个可用的优惠券
                                        break;
                                    }
                                }
                            } else {
                                setVoucherInfo(null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparsable JSON clears any voucher picked earlier, so callers see null
                        // rather than a stale value.
                        setVoucherInfo(null);
                    }
                }
                break;
            }
        }
        return true;
    }

    public class ApiTask extends ApiEndpoint {
        @Override
        public String getBaseUrl() {
            return ApiUrls.getUnionBaseUrl();
        }
    }
}
