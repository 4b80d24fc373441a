/*
 * Robolectric tests of WebviewActivity as JS reaches it. Each test starts MainActivity, asks
 * IntentModule to open the screen, and builds the activity from the intent that MainActivity
 * recorded. Helpers then drive the WebView's clients directly: shouldOverrideUrlLoading for
 * navigation, onShowFileChooser for uploads and onPermissionRequest for camera access. Results are
 * read back from the shadows of the WebView, the activity and the toasts. The upload tests keep
 * the order the code needs: file request, then permission answer, then the capture result handed
 * back with receiveResult.
 */
package com.nordetia.cbgo.esign;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordetia.cbgo.MainActivity;
import com.nordetia.cbgo.R;
import com.nordetia.cbgo.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /**
     * IntentModule starts screens from this activity, so its shadow holds the next started intent.
     */
    private MainActivity mainActivity;

    @Before
    public void startApp() {
        mainActivity = TestApp.start();
    }

    /** JS opens the screen through IntentModule, as the app does. */
    private ActivityController<WebviewActivity> openFromJs(String url) {
        // Arguments are the activity class name, the page URL and the title.
        TestApp.call("IntentModule", "startActivityFromJS", WebviewActivity.class.getName(), url, "e签宝");
        // getNextStartedActivity removes the intent it returns. setup() runs the lifecycle to
        // resumed, so the WebView and its clients exist before the test uses them.
        return Robolectric.buildActivity(WebviewActivity.class, shadowOf(mainActivity).getNextStartedActivity()).setup();
    }

    private static ShadowWebView webview(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webview));
    }

    private static boolean navigate(Activity activity, String url) {
        WebView view = activity.findViewById(R.id.webview);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // True means the activity handled the URL itself instead of letting the WebView load it.
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void openedFromJsOrByTheRealNameLinkLoadsThePage() {
        WebviewActivity activity = openFromJs("https://esign.example/sign?id=1").get();
        assertEquals("https://esign.example/sign?id=1", webview(activity).getLastLoadedUrl());

        // The page URL travels encoded in the realnameUrl parameter, so its own "?" and "=" stay
        // inside that parameter and come out decoded as the page to load.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("esign://demo/realBack?realnameUrl="
                + Uri.encode("https://esign.example/real?step=2")));
        ActivityController<WebviewActivity> linked = Robolectric.buildActivity(WebviewActivity.class, link).setup();
        assertEquals("https://esign.example/real?step=2", webview(linked.get()).getLastLoadedUrl());
        // A new link delivered to the running activity loads its URL too, so step 3 replaces step
        // 2.
        linked.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("esign://demo/realBack?realnameUrl="
                + Uri.encode("https://esign.example/real?step=3"))));
        assertEquals("https://esign.example/real?step=3", webview(linked.get()).getLastLoadedUrl());

        // A link with the alipays scheme is not loaded; the activity hands it on as an ACTION_VIEW
        // intent, read here from the application's shadow.
        openFromJs("alipays://platformapi/startapp?appId=1");
        Intent alipay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, alipay.getAction());
        assertEquals("alipays://platformapi/startapp?appId=1", alipay.getDataString());
    }

    @Test
    public void faceVerifyCallbackTellsJsAndCloses() {
        WebviewActivity passed = openFromJs("https://esign.example/face").get();
        // A URL containing FACE_CALLBACK_PC is claimed, its passed parameter is reported to JS and
        // the screen closes.
        assertTrue(navigate(passed, "https://esign.example/FACE_CALLBACK_PC?passed=true"));
        assertTrue(passed.isFinishing());

        WebviewActivity failed = openFromJs("https://esign.example/face").get();
        navigate(failed, "https://esign.example/FACE_CALLBACK_PC?passed=false");

        // The recorded JS calls keep their order: the first activity reports success, the second
        // fail.
        assertEquals(Arrays.asList(Arrays.asList("emit", "REAL_NAME_IDENTIFY", "success"),
                Arrays.asList("emit", "REAL_NAME_IDENTIFY", "fail")), TestApp.reactContext().getJSCalls());
    }

    @Test
    public void signAndRealNameCallbacksToastAndClose() {
        // Pairs of callback URL and the toast text it must produce; tsignCode=0 and
        // signResult=true both mean a finished signing.
        String[][] callbacks = {
                {"js://signCallback?tsignCode=0", "签署结果： 签署成功"},
                {"esign://demo/signBack?signResult=true", "签署结果：  signResult = true"},
                {"js://tsignRealBack?status=true", "认证成功"},
                {"esign://demo/realBack?status=true", "认证成功"},
        };
        for (String[] callback : callbacks) {
            // Each round needs a fresh activity because the previous one has finished.
            WebviewActivity activity = openFromJs("https://esign.example/sign").get();
            assertTrue(navigate(activity, callback[0]));
            assertEquals(callback[1], ShadowToast.getTextOfLatestToast());
            // The URL is the assertion message, so a failure names the callback that did not close
            // the screen.
            assertTrue(callback[0], activity.isFinishing());
        }
    }

    @Test
    public void linksLoadInsideOrOpenOutsideAndBackGoesBackOrCloses() {
        WebviewActivity activity = openFromJs("https://esign.example/sign").get();
        // Web links stay inside the WebView and the call still returns true.
        assertTrue(navigate(activity, "https://esign.example/next"));
        assertEquals("https://esign.example/next", webview(activity).getLastLoadedUrl());
        // Other schemes leave the app as a started intent carrying the same URL.
        assertTrue(navigate(activity, "alipays://platformapi/startapp"));
        assertEquals("alipays://platformapi/startapp", shadowOf(activity).getNextStartedActivity().getDataString());

        // setCanGoBack stubs the history. With history, back goes back once and the screen stays
        // open; without it, the screen closes.
        webview(activity).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, webview(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        webview(activity).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /**
     * Stub chooser parameters with one accept type; the helper reads only getAcceptTypes, and
     * createIntent returns null.
     */
    private static WebChromeClient.FileChooserParams accepting(String acceptType) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{acceptType}; }
            @Override public boolean isCaptureEnabled() { return true; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    /** The page asks for a file; the recording that answers it is returned as the camera would. */
    private static List<Uri[]> requestFile(WebviewActivity activity, String acceptType) {
        List<Uri[]> received = new ArrayList<>();
        WebView view = activity.findViewById(R.id.webview);
        // Each answer is added to the list, so a null answer shows up as a null element and the
        // list size counts the answers.
        ValueCallback<Uri[]> callback = received::add;
        // onShowFileChooser must return true, claiming the request, for video and other types
        // alike.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, callback, accepting(acceptType)));
        return received;
    }

    private static void cameraAnswers(WebviewActivity activity, int resultCode, Uri video) {
        // Takes the last startActivityForResult and checks that it is a video capture with the
        // front camera extra equal to 1.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        assertEquals(1, capture.intent.getIntExtra("android.intent.extras.CAMERA_FACING", -1));
        // receiveResult delivers the result to onActivityResult with the request code that intent
        // was started with; the data carries the Uri or null.
        shadowOf(activity).receiveResult(capture.intent, resultCode, new Intent().setData(video));
    }

    @Test
    public void videoFileRequestRecordsWithTheFrontCameraAndAnswersThePage() {
        WebviewActivity activity = openFromJs("https://esign.example/face").get();
        // CAMERA is not granted yet, so the request first produces a permission prompt.
        List<Uri[]> received = requestFile(activity, "video/*");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The grant has to come before onRequestPermissionsResult, because recordVideo checks the
        // permission again and would otherwise answer null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(WebviewActivity.REQUEST_PERMISSION_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Uri video = Uri.parse("content://media/external/video/media/7");
        cameraAnswers(activity, Activity.RESULT_OK, video);
        // The single Uri comes back wrapped in a one-element array.
        assertArrayEquals(new Uri[]{video}, received.get(0));

        // a request that the helper leaves to the activity is answered too; cancelling gives null
        List<Uri[]> other = requestFile(activity, "image/*");
        // CAMERA is already granted, so no prompt is shown. cameraAnswers still expects a video
        // capture here, and a cancel with no data answers null exactly once.
        cameraAnswers(activity, Activity.RESULT_CANCELED, null);
        assertEquals(1, other.size());
        assertNull(other.get(0));
    }

    @Test
    public void deniedCameraEndsThePageFileRequestEmpty() {
        WebviewActivity activity = openFromJs("https://esign.example/sign").get();
        // CAMERA was never granted in this test.
        List<Uri[]> received = requestFile(activity, "image/*");
        // A denial answers the page's request once, with null, so the page stops waiting.
        activity.onRequestPermissionsResult(WebviewActivity.REQUEST_PERMISSION_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, received.size());
        assertNull(received.get(0));
    }

    /** A camera request from the page shown, or from a frame of another origin. */
    private static String[] permissionAnswer(WebviewActivity activity, String origin) {
        // "none" remains if the handler neither grants nor denies; an array lets the anonymous
        // request write it.
        String[] answer = {"none"};
        WebView view = activity.findViewById(R.id.webview);
        shadowOf(view).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            @Override public Uri getOrigin() { return Uri.parse(origin); }
            @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { answer[0] = "granted"; }
            @Override public void deny() { answer[0] = "denied"; }
        });
        return answer;
    }

    @Test
    public void onlyThePageShownGetsTheCamera() {
        WebviewActivity activity = openFromJs("https://esign.example/face").get();
        // An origin matching the loaded page gets the camera; any other origin is denied.
        assertArrayEquals(new String[]{"granted"}, permissionAnswer(activity, "https://esign.example/"));
        assertArrayEquals(new String[]{"denied"}, permissionAnswer(activity, "https://ads.example/"));
    }

    @Test
    public void pageJsInterfaceFinishesAndShares() throws Exception {
        WebviewActivity activity = openFromJs("https://esign.example/sign").get();
        // The page's bridge object is registered under the name InJavaScript.
        Object jsInterface = webview(activity).getJavascriptInterface("InJavaScript");

        Method sharelink = jsInterface.getClass().getMethod("sharelink", String.class);
        // setAccessible lets reflection invoke the method even when the interface's class is not
        // public.
        sharelink.setAccessible(true);
        sharelink.invoke(jsInterface, "https://cbgo.example/invite");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a share intent whose text is the link prefixed with "share this:".
        assertEquals("share this:https://cbgo.example/invite", share.getStringExtra(Intent.EXTRA_TEXT));

        Method finish = jsInterface.getClass().getMethod("finish");
        finish.setAccessible(true);
        finish.invoke(jsInterface);
        // The finish only shows up after the main looper runs its pending work, so the check comes
        // after idle().
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
