/*
 * Reports one event through SdkManager's stats reporter and checks the upload the server receives.
 * The body decrypts with AesCrypto to JSON holding the app id, a timestamp-based sign, the channel
 * and the event records. The test then waits for the local save dir to empty, since sent records
 * are deleted.
 */
package app.tagent;

import static org.junit.Assert.assertEquals;

import app.crypto.AesCrypto;

import com.caltalia.framework.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;

import sdk.core.SdkManager;
import stub.server.StandInServer;
import testing.Flow;

/** Event statistics, started by SdkManager.init: counted events reach the stats address of jz_api.json. */
@RunWith(RobolectricTestRunner.class)
public class StatsJobTest {

    @Test
    public void countedEventIsUploadedEncryptedWithTheAppIdAndSign() throws Exception {
        StandInServer server = Flow.server();
        Flow.initSdk();

        HashMap<String, String> event = new HashMap<>();
        event.put("ev_ac", "pay");
        SdkManager.statsReporter.report(event);
        Flow.waitFor("the stats upload", () -> !server.statsReceived().isEmpty());

        JSONObject payload = new JSONObject(new AesCrypto().decrypt(server.statsReceived().get(0)));
        assertEquals("1001", payload.getString("appid"));
        // The sign is the MD5 of app id, ts and app key joined, as in "1001" + ts + "key". Taking
        // ts from the payload keeps the check independent of the clock.
        assertEquals(MD5Util.getMd5("1001" + payload.getLong("ts") + "key"), payload.getString("sign"));
        assertEquals(SdkManager.getChannelId(), payload.getString("channel"));
        JSONObject record = payload.getJSONArray("data").getJSONObject(0);
        // The event map becomes one line of key=value pairs joined by a backtick, with ev_vl=1
        // present although only ev_ac was put in.
        assertEquals("ev_ac=pay`ev_vl=1", record.getJSONArray("events").getString(0));
        // The sent record's file is gone, so nothing is sent twice.
        Flow.waitFor("the sent file deleted", () -> new File(TagentUtils.getSaveDir(SdkManager.getAppContext())).list().length == 0);
    }
}
