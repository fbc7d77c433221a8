package app.api.request;

/**
 * Pays an order from the user's bind-coin balance (cmd 204): the coin-balance payment with its own
 * cmd, pay type and balance.
 */
public class PayOrderRequest extends PayCoinRequest {

    public PayOrderRequest() {
        // Sends 204, pay type 99998, and reads the balance from "bindcoin".
        super(204, 99998, "bindcoin");
    }

    public int getBindCoin() {
        return getCoinAmount();
    }

    public PayOrderRequest createPayOrder(long appId, int target, int money, String apporderid,
            String serverid, String role, String rolename, String ext,
            String servername, String rolelevel, String currency,
            String coupon, String discountmoney) {
        // Returns this for chaining; createCoinOrder's result is the same object.
        createCoinOrder(appId, target, money, apporderid, serverid, role, rolename, ext,
                servername, rolelevel, currency, coupon, discountmoney);
        return this;
    }
}
