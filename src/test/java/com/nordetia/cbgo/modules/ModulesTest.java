/*
 * Robolectric tests of MapModule, ToastModule, UtilModule, IntentModule and AlipayModule, each
 * called through TestApp.call as JS would. MainActivity is started first so the modules have a
 * current activity. Answers collects callback and promise values in order. Intents are read from
 * the activity's or the application's shadow, and installed apps are faked through the package
 * manager shadow. GraphicsMode NATIVE gives real bitmap encoding and decoding, which the base64
 * picture test needs.
 */
package com.nordetia.cbgo.modules;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.Toast;

import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.nordetia.cbgo.MainActivity;
import com.nordetia.cbgo.TestApp;
import com.nordetia.cbgo.TestApp.Answers;
import com.nordetia.cbgo.esign.WebviewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModulesTest {

    /**
     * Coordinates are JSON strings, and the expected URLs reuse them as origin lat,lng and
     * destination lat,lng.
     */
    private static final String ROUTE = "{\"originLat\":\"30.1\",\"originLng\":\"120.2\",\"destLat\":\"30.3\",\"destLng\":\"120.4\"}";
    private MainActivity activity;
    private Application application;

    @Before
    public void startApp() {
        activity = TestApp.start();
        application = RuntimeEnvironment.getApplication();
    }

    private void install(String packageName) {
        // A bare PackageInfo is enough for the package manager to report the app as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(application.getPackageManager()).installPackage(info);
    }

    @Test
    public void availableMapNamesListsInstalledMapApps() throws Exception {
        Answers answers = new Answers();
        TestApp.call("MapModule", "getAvailableMapNames", answers);
        // With no map app installed, the answer is the string "[]", not an array.
        assertEquals("[]", answers.next());

        install("com.baidu.BaiduMap");
        install("com.tencent.map");
        TestApp.call("MapModule", "getAvailableMapNames", answers);
        // Two installed map apps give their two display names, in this order.
        assertEquals("[百度地图, 腾讯地图]", answers.next());
    }

    @Test
    public void openNavMapOpensTheWebPageOrTheNamedMapApp() {
        // An empty package name opens the web directions page. "drive" becomes mode=driving, and
        // both origin and destination appear.
        TestApp.call("MapModule", "openNavMap", "", ROUTE, "drive", new Answers());
        assertEquals("http://api.map.baidu.com/direction?origin=30.1,120.2&destination=30.3,120.4"
                        + "&region=MapModule&mode=driving&output=html&src=MapModule",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The package name is trimmed before use. That app gets its own deep link carrying only
        // the destination as lat and lon.
        TestApp.call("MapModule", "openNavMap", " com.autonavi.minimap ", ROUTE, "drive", new Answers());
        Intent gaode = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        assertEquals("amapuri://openFeature?featureName=OnRideNavi&rideType=elebike&sourceApplication=zbhd"
                + "&lat=30.3&lon=120.4&dev=0", gaode.getDataString());

        // "walk" passes through as type=walk, with both coordinates and an empty referer.
        TestApp.call("MapModule", "openNavMap", "com.tencent.map", ROUTE, "walk", new Answers());
        assertEquals("qqmap://map/routeplan?type=walk&fromcoord=30.1,120.2&tocoord=30.3,120.4&referer=",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void openNavMapReportsABadParamThroughTheCallback() throws Exception {
        Answers answers = new Answers();
        // An empty param answers a fixed message through the callback instead of throwing.
        TestApp.call("MapModule", "openNavMap", "", "", "drive", answers);
        assertEquals("param为空", answers.next());

        // Numbers are accepted where strings were used above. A missing destLng answers "error:"
        // followed by the JSON parser's message.
        TestApp.call("MapModule", "openNavMap", "", "{\"originLat\":1,\"originLng\":2,\"destLat\":3}", "drive", answers);
        assertEquals("error:No value for destLng", answers.next());
    }

    @Test
    public void toastShowsTheMessageAndARepeatLong() throws Exception {
        // The message and the duration passed in are used as given.
        TestApp.call("ToastModule", "show", "电量低", Toast.LENGTH_SHORT);
        assertEquals("电量低", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        // Showing the same message again comes out with LENGTH_LONG, even though LENGTH_SHORT was
        // asked for.
        TestApp.call("ToastModule", "show", "电量低", Toast.LENGTH_SHORT);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        Answers answers = new Answers();
        // After showing the toast, the callback answers "received".
        TestApp.call("ToastModule", "showWithCallback", "已还车", answers);
        assertEquals("已还车", ShadowToast.getTextOfLatestToast());
        assertEquals("received", answers.next());

        // The exported constants map SHORT and LONG to Toast's own values, so JS can pass them
        // straight back to show.
        Map<String, Object> constants = ((ToastModule) TestApp.reactContext().getNativeModules().get("ToastModule")).getConstants();
        assertEquals(Toast.LENGTH_SHORT, constants.get("SHORT"));
        assertEquals(Toast.LENGTH_LONG, constants.get("LONG"));
    }

    @Test
    public void picBase64IsThePngOfTheFileOrNullWhenMissing() throws Exception {
        File picture = new File(application.getFilesDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 6×4 PNG to the app's files directory so the module has a file to read.
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Answers answers = new Answers();
        TestApp.call("UtilModule", "getPicBase64", picture.getPath(), answers);
        // Decoding the base64 answer and getting width 6 shows that the same image came back.
        // Bytes 1 to 3 of a PNG file spell "PNG".
        byte[] png = Base64.decode((String) answers.next(), Base64.DEFAULT);
        assertEquals(6, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        assertEquals("PNG", new String(png, 1, 3));

        // A missing file answers the string "null", not a null value.
        TestApp.call("UtilModule", "getPicBase64", new File(application.getFilesDir(), "none.png").getPath(), answers);
        assertEquals("null", answers.next());
    }

    @Test
    public void startActivityFromJsStartsTheNamedActivityWithItsExtras() {
        // The URL and the title arrive as the "url" and "title" extras of the named activity.
        TestApp.call("IntentModule", "startActivityFromJS", WebviewActivity.class.getName(), "https://esign.example/sign", "签署");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://esign.example/sign", started.getStringExtra("url"));
        assertEquals("签署", started.getStringExtra("title"));

        // An unknown class name surfaces as JSApplicationIllegalArgumentException, and its message
        // names the class.
        JSApplicationIllegalArgumentException error = assertThrows(JSApplicationIllegalArgumentException.class,
                () -> TestApp.call("IntentModule", "startActivityFromJS", "com.nordetia.cbgo.Missing", "u", "t"));
        assertEquals("不能打开Activity : com.nordetia.cbgo.Missing", error.getMessage());
    }

    @Test
    public void installAppOpensTheInstallerThroughTheFileProvider() throws Exception {
        File apk = new File(application.getFilesDir(), "cbgo.apk");
        // createNewFile must return true, so a file left over in the files directory fails the
        // test.
        assertTrue(apk.createNewFile());
        TestApp.call("IntentModule", "installApp", apk.getPath());

        Intent install = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file is exposed as a content URI through the app's fileprovider authority, under the
        // files path, never as a file path.
        assertEquals("content://com.nordetia.cbgo.fileprovider/files/cbgo.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets read access through the grant flag set on the intent.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void alipayPayAnswersTheResultAsJson() throws Exception {
        Answers answers = new Answers();
        TestApp.call("AlipayModule", "pay", "app_id=1&biz_content={}", answers);
        // The answer is a JSON string; under Robolectric its resultStatus is expected to be 6001.
        assertEquals("6001", new JSONObject((String) answers.next()).getString("resultStatus"));

        Map<String, Object> constants = ((AliPayModule) TestApp.reactContext().getNativeModules().get("AlipayModule")).getConstants();
        assertEquals(Toast.LENGTH_LONG, constants.get("LONG"));
    }
}
