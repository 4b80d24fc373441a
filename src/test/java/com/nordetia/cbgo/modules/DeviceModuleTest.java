/*
 * Checks DeviceModule's push tokens on device brands faked with ShadowBuild. Without a matching
 * brand, getHonorToken answers a fixed unsupported message and getHmsToken answers text starting
 * "ApiException: ". Once the brand is set, each call answers a token, and asking again returns the
 * same one. HonorPush.getPushToken then wraps that Honor token in a map with code 200.
 */
package com.nordetia.cbgo.modules;

import com.nordetia.cbgo.TestApp;
import com.nordetia.cbgo.TestApp.Answers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DeviceModuleTest {

    @Test
    public void deviceModuleAnswersTokensOnSupportedDevicesOnly() throws Exception {
        TestApp.start();
        // One Answers serves every call; each next() takes the oldest answer, so calls and reads
        // must alternate.
        Answers answers = new Answers();
        TestApp.call("DeviceModule", "getHonorToken", answers);
        assertEquals("不支持荣耀push", answers.next());
        TestApp.call("DeviceModule", "getHmsToken", answers);
        assertTrue(((String) answers.next()).startsWith("ApiException: "));

        // Setting the brand alone switches getHonorToken from the refusal to a real token.
        ShadowBuild.setBrand("HONOR");
        TestApp.call("DeviceModule", "getHonorToken", answers);
        String honorToken = (String) answers.next();
        TestApp.call("DeviceModule", "getHonorToken", answers);
        // A second request must return the identical token, not a new one.
        assertEquals(honorToken, answers.next());
        TestApp.call("HonorPush", "getPushToken", answers);
        assertEquals(Map.of("code", 200, "data", honorToken), answers.next());

        // The manufacturer, not the brand, decides whether getHmsToken stops failing.
        ShadowBuild.setManufacturer("HUAWEI");
        TestApp.call("DeviceModule", "getHmsToken", answers);
        String hmsToken = (String) answers.next();
        assertFalse(hmsToken.startsWith("ApiException"));
        TestApp.call("DeviceModule", "getHmsToken", answers);
        assertEquals(hmsToken, answers.next());
    }
}
