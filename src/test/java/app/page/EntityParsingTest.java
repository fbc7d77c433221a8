/*
 * Plain JUnit checks of two JSON parsers: PageResult.fromJson with an element class, and
 * UserInfo.fromJson on a login reply.
 */
package app.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltalia.sdk.common.entity.GiftInfo;
import com.caltalia.sdk.common.user.UserInfo;

import org.junit.Test;

/** The parsing rules that the list screens and the login replies rest on. */
public class EntityParsingTest {

    @Test
    public void pageOfGiftsIsTypedWithItsPagingFields() {
        String json = "{\"total\":12,\"lastid\":\"g7\",\"hasnext\":1,\"list\":["
                + "{\"gid\":\"g6\",\"giftname\":\"新手礼包\"},{\"gid\":\"g7\",\"giftname\":\"VIP礼包\"}]}";

        // The class passed in sets the type of each list entry, which the instanceof check
        // confirms.
        PageResult page = PageResult.fromJson(json, GiftInfo.class);

        assertEquals(12, page.getTotal());
        assertEquals("g7", page.getLastId());
        // hasnext is read back as the number 1, not as a boolean.
        assertEquals(1, page.hasNext());
        assertEquals(2, page.getList().size());
        assertTrue(page.getList().get(1) instanceof GiftInfo);
        assertEquals("VIP礼包", ((GiftInfo) page.getList().get(1)).getGiftName());
    }

    @Test
    public void loginReplyGivesTheUserAndTheShownNameAlias() {
        // showname is read back through getUserName and phone through getBindPhoneNum.
        UserInfo user = UserInfo.fromJson(
                "{\"userid\":\"1001\",\"showname\":\"player1\",\"token\":\"t-1\",\"phone\":\"13800000000\"}");

        assertEquals("1001", user.getUserId());
        assertEquals("player1", user.getUserName());
        assertEquals("t-1", user.getToken());
        assertEquals("13800000000", user.getBindPhoneNum());
    }
}
