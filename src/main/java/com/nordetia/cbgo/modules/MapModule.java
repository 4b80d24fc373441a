/*
 * Lets JavaScript find installed map apps and start navigation in one of them.
 * getAvailableMapNames looks for three known map package names among the installed packages and
 * returns their Chinese display names. openNavMap parses a JSON object of coordinates and builds a
 * URI for the chosen app, or a Baidu web directions URL when no app is named. The mapName passed
 * to openNavMap is a package name matched against the same constants, not a display name. Parse
 * and launch errors are reported through the callback; successful launches and unknown package
 * names never invoke it.
 */
package com.nordetia.cbgo.modules;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MapModule extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactContext;
    /**
     * These package-name constants are also the mapName values that openNavMap accepts.
     */
    public static final String PACKAGE_NAME_BD_MAP = "com.baidu.BaiduMap";// 百度地图包名
    public static final String PACKAGE_NAME_GD_MAP = "com.autonavi.minimap";// 高德地图包名
    public static final String PACKAGE_NAME_TENCENT_MAP = "com.tencent.map";// 腾讯地图包名
    private static final String TENCENT_REFERER = "";


    public MapModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        return constants;
    }

    @ReactMethod
    public void getAvailableMapNames(final Callback callback){
        Context context = getCurrentActivity();
        // Without a foreground activity the method returns without invoking the callback, so
        // JavaScript gets no answer.
        if(context == null){
            return;
        }
        List<PackageInfo> packageList = context.getPackageManager().getInstalledPackages(0);
        List<String> availableMaps = new ArrayList<String>();
        // Each package is tested against all three names, so the result follows the
        // installed-package order, not a fixed order.
        for (int i = 0; i < packageList.size(); i++) {
            String packageName = packageList.get(i).packageName;
            if(packageName.equals(PACKAGE_NAME_BD_MAP)){
                availableMaps.add("百度地图");
            }
            if(packageName.equals(PACKAGE_NAME_GD_MAP)){
                availableMaps.add("高德地图");
            }
            if(packageName.equals(PACKAGE_NAME_TENCENT_MAP)){
                availableMaps.add("腾讯地图");
            }
        }
        // List.toString produces bracketed text separated by commas, such as "[百度地图, 高德地图]", not a
        // JSON array of quoted strings.
        callback.invoke(availableMaps.toString());
    }

    @ReactMethod
    public void openNavMap(String mapName,String param,String type,final Callback callback){
        // A null or empty param gets a fixed Chinese message saying param is empty.
        if (TextUtils.isEmpty(param)) {
            callback.invoke("param为空");
            return;
        }
        try{
            JSONObject jsonObject = new JSONObject(param);

            // All four keys must be present, or get() throws a JSONException that the catch block
            // reports. Values pass through toString, so the number 31.2 and the string "31.2" give
            // the same text.
            String originLat = jsonObject.get("originLat").toString();
            String originLng =  jsonObject.get("originLng").toString();
            String destLat = jsonObject.get("destLat").toString();
            String destLng =   jsonObject.get("destLng").toString();
            // no map app given: fall back to the Baidu web route page
            if(TextUtils.isEmpty(mapName)){
                String driveUri = "http://api.map.baidu.com/direction?origin=%s,%s&destination=%s,%s&region=%s&mode=driving&output=html&src=%s";
                String walkUri = "http://api.map.baidu.com/direction?origin=%s,%s&destination=%s,%s&region=%s&mode=walking&output=html&src=%s";
                // Only the exact value "drive" selects driving; every other type selects walking.
                String uri = type.equals("drive") ? driveUri : walkUri;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The six placeholders take origin lat and lng, destination lat and lng, then the
                // module name "MapModule" for both region and src.
                String url = String.format(uri, originLat, originLng,destLat,destLng,getName(),getName());
                intent.setData(Uri.parse(url));
                // If there is no current activity, the NullPointerException thrown here is
                // reported by the catch block.
                getCurrentActivity().startActivity(intent);
                return;
            }

            // Trimming lets a padded value such as " com.baidu.BaiduMap " still match.
            mapName=mapName.trim();// 去前后空格，筹错
            if (mapName.equals(PACKAGE_NAME_BD_MAP)) {// 百度地图
                Intent intent = new Intent();
                // Only the destination is used, in gcj02 coordinates. The URI is the same for
                // every type, and no action is set on this intent.
                intent.setData(Uri.parse(
                        String.format("baidumap://map/bikenavi?destination=%s,%s&coord_type=gcj02", destLat, destLng)));
                getCurrentActivity().startActivity(intent);
            } else if (mapName.equals(PACKAGE_NAME_GD_MAP)) {// 高德地图
                StringBuffer sb = new StringBuffer();
                if(type.equals("drive")){
                    // "drive" opens electric-bike riding navigation; any other type opens walking
                    // navigation.
                    sb.append("amapuri://openFeature?featureName=OnRideNavi&rideType=elebike&sourceApplication=zbhd");
                }else{
                    sb.append("amapuri://openFeature?featureName=OnFootNavi&sourceApplication=zbhd");
                }


                sb.append("&lat=").append(destLat).append("&lon=").append(destLng).append("&dev=0");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
                // setPackage limits the intent to the Amap app, so no other handler can take it.
                intent.setPackage(PACKAGE_NAME_GD_MAP);
                getCurrentActivity().startActivity(intent);
            } else if (mapName.equals(PACKAGE_NAME_TENCENT_MAP)) {// 腾讯地图
                Intent intent = new Intent();

                if(type.equals("drive")){
                    // As with Amap, "drive" asks for a bike route. Origin and destination are each
                    // sent as a lat,lng pair.
                    intent.setData(Uri.parse("qqmap://map/routeplan?type=bike&fromcoord="+originLat+","+originLng+"&tocoord="+destLat+","+destLng+"&referer="));
                }else{
                    intent.setData(Uri.parse("qqmap://map/routeplan?type=walk&fromcoord="+originLat+","+originLng+"&tocoord="+destLat+","+destLng+"&referer="));
                }
                getCurrentActivity().startActivity(intent);
            }
        }catch (Exception e){
            // The exception message is sent with the prefix "error:".
            callback.invoke("error:"+e.getMessage());
        }



    }

    @Override
    public String getName() {
        return "MapModule";
    }
}
