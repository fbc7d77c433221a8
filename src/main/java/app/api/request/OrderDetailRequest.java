package app.api.request;

import app.api.ApiUrls;

import app.net.ApiEndpoint;
import app.net.BaseRequest;

import java.util.ArrayList;
import java.util.Hashtable;

public class OrderDetailRequest extends BaseRequest {
    /**
     * Sends cmd 10702 with the voucher id to the app base URL. Nothing is parsed here, so the
     * outcome comes only from the base class.
     */
    public OrderDetailRequest claimVoucher(String voucherId) {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> voucherParams = new Hashtable<String, Object>();
        voucherParams.put("cmd", 10702);
        voucherParams.put("id", voucherId);
        params.add(voucherParams);
        send(new ApiEndpoint() {
            @Override
            public String getBaseUrl() {
                return ApiUrls.getAppBaseUrl();
            }
        }, params);
        return this;
    }
}
