/*
 * Drives the Honor and OPPO push modules through TestApp.call, which calls a module method by name
 * and queues its answers in Answers for next() to read in order. The brand set through ShadowBuild
 * decides whether the push stubs accept the device, and Robolectric's default brand is one they
 * reject. Between calls, state is carried only by the stubs: HonorPushClient keeps its context
 * after init, and the Honor token, the notify switch and the OPPO register id are kept in
 * SharedPreferences.
 */
package com.nordetia.cbgo.push;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nordetia.cbgo.TestApp;
import com.nordetia.cbgo.TestApp.Answers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * HonorPushClient is one per process and each test class runs in its own (see the pom): no other
 * test here inits it, so its first call finds it not yet initialized.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void startApp() {
        TestApp.start();
    }

    @Test
    public void honorPushGivesTheTokenAfterInitAndKeepsTheNotifyState() throws Exception {
        // Set first, because the stub's init keeps the client's context only on a HONOR device.
        ShadowBuild.setBrand("HONOR");
        Answers answers = new Answers();
        TestApp.call("HonorPush", "getPushToken", answers);
        Map<?, ?> beforeInit = (Map<?, ?>) answers.next();
        // Init has not run yet, so the stub answers onFailure and the module reports code 500;
        // only the message prefix is checked.
        assertEquals(500, beforeInit.get("code"));
        assertTrue(((String) beforeInit.get("msg")).startsWith("Get Token failed. Code: "));

        TestApp.call("HonorPush", "init", answers);
        Map<?, ?> init = (Map<?, ?>) answers.next();
        assertEquals(200, init.get("code"));
        // The stub makes the token, a UUID without dashes, so the token is never empty.
        assertFalse(((String) init.get("data")).isEmpty());

        TestApp.call("HonorPush", "getNotifyState", answers);
        // False is the stub's default, because each Robolectric test starts with empty
        // SharedPreferences.
        assertEquals(Map.of("code", 200, "data", false), answers.next());
        TestApp.call("HonorPush", "turnOnNotifyState", answers);
        assertEquals(Map.of("code", 200, "data", "成功"), answers.next());
        TestApp.call("HonorPush", "getNotifyState", answers);
        assertEquals(Map.of("code", 200, "data", true), answers.next());
    }

    @Test
    public void honorPushInitFailsOnOtherDevices() throws Exception {
        Answers answers = new Answers();
        TestApp.call("HonorPush", "init", answers);
        // Robolectric resets ShadowBuild between tests, so this test always sees the default
        // brand, whichever test ran first.
        assertEquals(Map.of("code", 500, "msg", "该设备不支持荣耀推送"), answers.next());
    }

    @Test
    public void oppoPushRegistersOnOppoDevicesOnly() throws Exception {
        Answers answers = new Answers();
        TestApp.call("OppoPush", "init", answers);
        assertEquals(Map.of("code", 500, "msg", "该设备不支持Oppo推送"), answers.next());

        ShadowBuild.setBrand("OPPO");
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so that the network can be restored before the second init.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestApp.call("OppoPush", "init", answers);
        // With no active network, the stub calls onRegister with ERROR_NO_NETWORK, -1, and the
        // module turns that into code 500.
        assertEquals(Map.of("code", 500, "msg", "注册失败code=-1"), answers.next());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The stub was initialized on the OPPO brand in the call before, so with the network back,
        // register answers code 0 and a new id.
        TestApp.call("OppoPush", "init", answers);
        Map<?, ?> registered = (Map<?, ?>) answers.next();
        assertEquals(200, registered.get("code"));
        assertEquals("注册成功code=0", registered.get("msg"));
        assertFalse(((String) registered.get("data")).isEmpty());
    }
}
