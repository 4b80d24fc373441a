/*
 * Boots MainActivity through Robolectric, reaches the React context through MainApplication's
 * host, and invokes native module methods by their JS names. Answers is passed wherever a module
 * expects a callback or promise, and it queues each value for the test to take in arrival order.
 */
package com.nordetia.cbgo;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;

/** Starts the app as its launcher does and calls its modules as JS does. */
public final class TestApp {

    private TestApp() {
    }

    public static MainActivity start() {
        // setup() drives create, start and resume, so modules called afterwards see a current
        // activity.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static ReactContext reactContext() {
        // Call start() first; before that the host may not have built its context.
        return ((MainApplication) RuntimeEnvironment.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext();
    }

    public static void call(String module, String method, Object... args) {
        reactContext().callNativeMethod(module, method, args);
    }

    /** What JS gets back through a callback or a promise, a map as a plain map. */
    public static class Answers implements Callback, Promise {
        private final LinkedBlockingQueue<Object> values = new LinkedBlockingQueue<>();

        @Override
        public void invoke(Object... args) {
            // Each callback argument is queued on its own, so a two-argument callback needs two
            // next() calls.
            for (Object arg : args) {
                resolve(arg);
            }
        }

        @Override
        public void resolve(Object value) {
            // Maps become HashMaps so tests can compare them with Map.of; LinkedBlockingQueue.add
            // throws on null, so a null value fails here.
            values.add(value instanceof WritableMap ? ((WritableMap) value).toHashMap() : value);
        }

        public Object next() throws InterruptedException {
            // Waits up to 10 seconds for the oldest value, then fails the test.
            Object value = values.poll(10, TimeUnit.SECONDS);
            assertNotNull("no answer reached JS", value);
            return value;
        }
    }
}
