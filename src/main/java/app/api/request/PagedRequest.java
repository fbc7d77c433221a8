/*
 * Base class for paged list queries. A subclass adds its own keys with putParam and then calls
 * queryPage. queryPage writes cmd, page, lastid and pagesize into the shared params table, appends
 * that table to requestList and sends the list to the given base URL. onResponse turns a matching
 * reply into a PageResult of itemClass items and sends anything else to the onFailed hook. onError
 * records the error only for this query's own cmd.
 */
package app.api.request;

import android.text.TextUtils;

import app.api.ApiUrls;
import app.net.ApiEndpoint;
import app.net.BaseRequest;
import app.page.PageResult;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 这里是分页请求类，需要继承进行具体的分页请求
 */
public class PagedRequest<M> extends BaseRequest {
    /**
     * Raw Class handed to PageResult.fromJson to build page items; must match M or item casts
     * fail later.
     */
    public Class itemClass;
    public PageResult<M> pageResult;
    /**
     * One table per instance: keys put by putParam or an earlier queryPage stay until they are
     * overwritten.
     */
    public final Hashtable<String, Object> params = new Hashtable<>();
    /**
     * Each queryPage call appends the same params table again, so a second call on one instance
     * sends a list that holds the table twice.
     */
    public final ArrayList<Hashtable<String, Object>> requestList = new ArrayList<>();

    /**
     * Stored so that onResponse and onError can tell this query's replies apart from replies for
     * other cmds.
     */
    public int requestCode; //请求的cmd编号

    public void setPageResult(PageResult<M> pageResult) {
        this.pageResult = pageResult;
    }

    public PageResult<M> getPageResult() {
        return pageResult;
    }

    /**
     * 查询某一页
     *
     * @param requestCode 要查询的api编号
     * @param page        页号
     * @param lastId      查询的起始位置
     * @param pageSize    每页多少个
     * @param itemClass   页内项目类名 eg. {@code Class<GiftInfo>}
     * @return this request
     */
    public PagedRequest queryPage(int requestCode, int page, String lastId, int pageSize, Class itemClass) {
        // Same query against the union base URL.
        return queryPage(ApiUrls.getUnionBaseUrl(), requestCode, page, lastId, pageSize, itemClass);
    }

    public PagedRequest queryPage(final String baseUrl, int requestCode, int page, String lastId, int pageSize, Class itemClass) {
        this.requestCode = requestCode;
        this.itemClass = itemClass;

        // These four keys are written after any putParam calls, so they overwrite subclass values
        // that use the same names.
        params.put("cmd", requestCode); //cmd用于指定要调用的接口
        params.put("page", page);
        // lastId must be non-null, because Hashtable.put rejects null; an empty string is the
        // no-cursor value used elsewhere in these requests.
        params.put("lastid", lastId);
        params.put("pagesize", pageSize);

        requestList.add(params);

        // The anonymous endpoint captures the final baseUrl, so each query can target its own host
        // without a named subclass.
        ApiEndpoint apiEndpoint = new ApiEndpoint() {
            @Override
            public String getBaseUrl() {
                return baseUrl;
            }

        };
        sendRequest(apiEndpoint, requestList);

        return this;
    }

    public void putParam(String key, Object value) {
        this.params.put(key, value);
    }

    public void setParam(String key, Object value) {
        putParam(key, value);
    }

    @Override
    public boolean onResponse(int requestCode, String response, String msg) {
        // A reply for another cmd, or an empty reply for this cmd, goes to onFailed, and true is
        // returned in both cases.
        if (requestCode == this.requestCode && !TextUtils.isEmpty(response)) {
            setPageResult(PageResult.fromJson(response, itemClass));
            setSuccess(true);
        } else {
            onFailed(requestCode, response, msg);
        }
        return true;
    }

    @Override
    public boolean onError(int requestCode, int error, String msg) {
        if (requestCode == this.requestCode) {
            setErrorCode(error);
            setMessage(msg);
            setSuccess(false);
            // Returns false only for this query's cmd, after storing the code and message and
            // clearing success; errors for other cmds return true untouched.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Empty by default; subclasses override it to react to non-matching or empty replies.
     */
    public void onFailed(int requestCode, String response, String msg) {

    }

}
