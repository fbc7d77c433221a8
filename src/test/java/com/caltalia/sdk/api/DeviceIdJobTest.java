/*
 * Brings the SDK up through the union plug-in with an OAID and an IMEI already available. Before
 * onAgreePrivacy, the OAID and device id read empty. After it, both are filled in and the OAID is
 * also in the account store. The phone state permission and the telephony shadow supply the IMEI,
 * set both without a slot and for slot 0, so either lookup finds it.
 */
package com.caltalia.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import app.storage.AccountManager;
import app.storage.DeviceInfo;
import app.storage.SdkInitializer;

import com.elbeto.sdk.union.plugin.JzSdkPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Flow;

/** No device id is read before the player's consent; the host's onAgreePrivacy starts the OAID lookup. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdJobTest {

    @Test
    public void consentStartsTheOaidLookupAndKeepsTheId() {
        Flow.server();
        Application app = RuntimeEnvironment.getApplication();
        b.b.b.c.setOaidForTest("A1B2-oaid");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(0, "860000000000001"); // one SIM, in the first slot
        JzSdkPlugin plugin = new JzSdkPlugin(app);
        // The plug-in's lifecycle calls follow the host's order: application create, then SDK
        // init, with consent coming only later.
        plugin.onApplicationCreate(app);
        plugin.onUSDKInit();

        assertFalse(b.b.b.d.a());
        // Both ids read as empty strings, not null, while consent is missing.
        assertEquals("", SdkInitializer.getInstance().getOaid());
        assertEquals("", DeviceInfo.getDeviceId(app));

        // Consent alone starts the lookup. The asserts after it run with no wait, so the ids must
        // be in place when onAgreePrivacy returns.
        plugin.onAgreePrivacy();
        assertTrue(b.b.b.d.a());
        assertEquals("A1B2-oaid", SdkInitializer.getInstance().getOaid());
        assertEquals("A1B2-oaid", AccountManager.getInstance().getOaid());
        assertEquals("860000000000001", DeviceInfo.getDeviceId(app));
        assertEquals("860000000000001", DeviceInfo.getImei(app));
    }
}
