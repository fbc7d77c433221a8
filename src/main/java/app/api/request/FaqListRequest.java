/*
 * Fetches one page of FAQ entries (cmd 806) from the union base URL, after adding optype to the
 * shared paged parameters.
 */
package app.api.request;

import app.api.ApiUrls;

import com.caltalia.sdk.common.entity.FaqInfo;

public class FaqListRequest extends PagedRequest<FaqInfo> {

    public static int defaultOpType;

    // 查询常见问题列表
    public FaqListRequest queryFaq(int page, String lastId, int pagesize, int optype) {
        putParam("optype", optype);
        return (FaqListRequest) super.queryPage(ApiUrls.getUnionBaseUrl(), 806, page, lastId, pagesize, FaqInfo.class);
    }

}
