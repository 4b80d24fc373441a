/*
 * Converts images to Base64 for JavaScript. getPicBase64 decodes an image file into a Bitmap,
 * re-encodes it as PNG and returns the Base64 text through the callback. getBitmapFromBase64 does
 * the reverse for Java callers.
 */
package com.nordetia.cbgo.modules;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.ByteArrayOutputStream;

public class UtilModule extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactContext;
    private static final String TAG = "SEANDEBUG";

    public UtilModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    private Bitmap decodeYUV420888(byte[] yuv, int width, int height) {
        int pixels[] = new int[width * height];



        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }


    public static Bitmap getBitmapFromBase64(String base64){

        byte[] bytes=Base64.decode(base64,Base64.DEFAULT);
        // decodeByteArray returns null when the decoded bytes are not a supported image.
        Bitmap bitmap= BitmapFactory.decodeByteArray(bytes,0,bytes.length);
        return bitmap;
    }

    @Override
    public String getName() {
        return "UtilModule";
    }


    private String bitMapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. A JPEG source can come out
        // larger than its original file.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        // With the DEFAULT flag the output has a line break every 76 characters, which the
        // receiver may need to strip.
        return Base64.encodeToString(bitmapBytes,  Base64.DEFAULT);
    }

    @ReactMethod
    public void getPicBase64(String path, final Callback callback) {

        Bitmap bitMap = BitmapFactory.decodeFile(path);
        // An unreadable path or a non-image file produces the literal string "null", not a
        // JavaScript null.
        if(bitMap == null){
           callback.invoke("null");
            return;
        }
        String base64 =  bitMapToBase64(bitMap);
        callback.invoke(base64);
    }


}
