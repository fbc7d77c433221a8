/*
 * Fetches a page of GiftInfo items with command 603 through the queryPage overload that takes no
 * base URL; the cast holds only if queryPage returns this same object.
 */
package app.api.request;

import com.caltalia.sdk.common.entity.GiftInfo;

public class GiftRequest extends PagedRequest<GiftInfo> {
    public GiftRequest queryGift(int page, String lastId, int size) {
        return (GiftRequest) queryPage(603, page, lastId, size, GiftInfo.class);
    }
}
