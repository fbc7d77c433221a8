package app.api.request;

import app.api.ApiUrls;

import app.net.ApiEndpoint;
import app.net.BaseRequest;

import java.util.ArrayList;
import java.util.Hashtable;

public class OrderDetailRequest extends BaseRequest {
    /**
     * Sends cmd 10702 with the order id to the app base URL. Nothing is parsed here, so the
     * outcome comes only from the base class.
     */
    public OrderDetailRequest requestOrderDetail(String orderId) {
        ArrayList<Hashtable<String, Object>> params = new ArrayList<Hashtable<String, Object>>();
        Hashtable<String, Object> orderParams = new Hashtable<String, Object>();
        orderParams.put("cmd", 10702);
        orderParams.put("id", orderId);
        params.add(orderParams);
        send(new ApiEndpoint() {
            @Override
            public String getBaseUrl() {
                return ApiUrls.getAppBaseUrl();
            }
        }, params);
        return this;
    }
}
