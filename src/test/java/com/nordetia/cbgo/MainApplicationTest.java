/*
 * Starts the app under Robolectric and checks that the React host registered exactly nine native
 * modules, under these JS names and in this order, with the started MainActivity as the context's
 * current activity.
 */
package com.nordetia.cbgo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startRegistersTheNineModulesUnderTheirJsNames() {
        MainActivity activity = TestApp.start();

        List<String> names = Arrays.asList("MapModule", "ToastModule", "UtilModule", "IntentModule",
                "AlipayModule", "WechatModule", "DeviceModule", "HonorPush", "OppoPush");
        List<String> registered = List.copyOf(TestApp.reactContext().getNativeModules().keySet());
        System.out.println("Registered native modules: " + registered);
        // List equality is order-sensitive, so adding or moving a module breaks this test; the
        // printed list shows the actual order.
        assertEquals(names, registered);
        assertSame(activity, TestApp.reactContext().getCurrentActivity());
    }
}
