package sdk.pay.result;

import java.util.Map;

/**
 * Reads the result map returned by Alipay's payV2: resultStatus (9000 paid, 6001 cancelled, 8000
 * pending, 6002 network error, other failed) and result.
 */
public class PayResultParser {
    private String resultStatus;
    private String result;

    public PayResultParser(Map<String, String> rawResult) {
        // A null map leaves both fields null, so each getter then returns null.
        if (rawResult == null) {
            return;
        }
        // A key missing from the map also leaves its field null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultInfo() {
        return result;
    }
}
