/*
 * Gathers device, locale, network and hardware attributes and derives a hashed device identifier
 * from them. Most getters return an empty value or false while SdkConfig.sdkEnabled is off, and
 * several keep their first result in static fields for the rest of the process. getDeviceId first
 * tries an id stored in a file on external storage, then the id held by SdkManager, then a source
 * chain chosen by API level (IMEI, Android ID, OAID, hardware id, build fields). The winning
 * source is recorded as a status digit in SpStorage. requestOaid fills the OAID cache that the
 * chain reads through getOaid; before it completes, getOaid falls back to the value persisted by
 * an earlier run.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.ew.util.oaid.OaidHelper;
import cn.ew.util.oaid.OaidListener;

import com.ew.commonlogsdk.core.AppContext;
import com.ew.commonlogsdk.core.SdkManager;
import com.ew.commonlogsdk.util.permission.PermissionUtils;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static-only holder; the private constructor throws so even reflective instantiation fails.
 */
public final class DeviceUtils {
    private DeviceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static final String TAG = LogUtils.addTagPrefix("device");
    /**
     * null means "not looked up yet"; once assigned, even to "", later calls return it without
     * querying TelephonyManager again.
     */
    private static String carrierName = null;

    /**
     * 是否Root
     *
     * @return the boolean
     */
    public static boolean isRooted() {
        if(!SdkConfig.sdkEnabled) {
            return false;
        } else {
            // Returns true on the first listed directory that contains an "su" file, and false
            // only after all eight directories are checked.
            String[] paths = new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"};
            String[] candidates = paths;
            int count = paths.length;

            for (int i = 0; i < count; ++i) {
                String path = candidates[i];
                if((new File(path + "su")).exists()) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * 获取运营商名称
     *
     * @param context the context
     * @return the carrier name
     */
    public static String getCarrierName(Context context) {
        // Only the first call reaches TelephonyManager; an empty result is cached as well, so a
        // SIM inserted later is not picked up.
        if(carrierName == null) {
            if(!hasSimCard(context)) {
                carrierName = "";
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrierName = tm.getNetworkOperatorName();
            // When the network operator name is empty, the SIM operator code (MCC+MNC) is matched
            // against three fixed code groups, each mapped to one of three names. For example,
            // "46002" falls in the second group and gives the second name. A code in no group
            // leaves "".
            if(carrierName.equals("")) {
                String ProvidersName = tm.getSimOperator();
                if(!"46001".equals(ProvidersName) && !"46006".equals(ProvidersName) && !"46009".equals(ProvidersName)) {
                    if(!"46000".equals(ProvidersName) && !"46002".equals(ProvidersName) && !"46004".equals(ProvidersName) && !"46007".equals(ProvidersName)) {
                        if(!"46003".equals(ProvidersName) && !"46005".equals(ProvidersName) && !"46011".equals(ProvidersName)) {
                            carrierName = "";
                        } else {
                            carrierName = "中国电信";
                        }
                    } else {
                        carrierName = "中国移动";
                    }
                } else {
                    carrierName = "中国联通";
                }
            }
        }

        return carrierName;
    }

    /**
     * A null or empty SIM operator code counts as "no SIM"; any non-empty code counts as present.
     */
    private static boolean hasSimCard(Context context) {
        boolean result = true;
        TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = mgr.getSimOperator();
        if(TextUtils.isEmpty(simOperator)) {
            result = false;
        }
        return result;
    }
    
    /**
     * 获取语言
     *
     * @param context the context
     * @return the language
     */
    public static String getLanguage(Context context) {
        if(!SdkConfig.sdkEnabled) {
            return "";
        } else {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale = configuration.locale;
            // Locale.getLanguage gives the language code such as "zh", not a country, despite the
            // variable name.
            String country = locale.getLanguage();
            return country;
        }
    }

    /**
     * 获取时区偏移
     *
     * @return the time zone offset
     */
    public static String getTimeZoneOffset() {
        if(!SdkConfig.sdkEnabled) {
            return "";
        } else {
            TimeZone timeZone = TimeZone.getDefault();
            // getRawOffset ignores daylight saving, and integer division truncates toward zero, so
            // partial hours are dropped. For example, +5:30 is 19800000 ms, which gives 5 and
            // "+5"; -3:30 gives "-3"; UTC gives "0" with no sign.
            int rawOffset = timeZone.getRawOffset();
            int hour = rawOffset / 3600 / 1000;
            if(hour > 0) {
                return "+" + hour;
            } else {
                return hour + "";
            }
        }
    }

    /**
     * 0 marks "not read yet"; Build.VERSION.SDK_INT is never 0, so the cache fills on the first
     * enabled call.
     */
    private static int sdkInt = 0;

    /**
     * 获取sdk版本
     *
     * @return the sdk int
     */
    public static int getSdkInt() {
        int result=0;
        if(!SdkConfig.sdkEnabled) {
            return result;
        } else {
            if(sdkInt == 0) {
                sdkInt = Build.VERSION.SDK_INT;
            }

            return sdkInt;
        }
    }

    private static String androidId = null;

    /**
     * 获取AndroidId
     *
     * @param context the context
     * @return the android id
     */
    public static String getAndroidId(Context context) {
        String result = "";
        if(!SdkConfig.sdkEnabled) {
            return result;
        } else {
            // A null from Settings.Secure is not cached, so the lookup repeats on the next call.
            if(androidId == null) {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }

            return androidId;
        }
    }

    /**
     * 获取型号
     *
     * @return the model
     */
    public static String getModel() {
        String result = "";
        if(!SdkConfig.sdkEnabled) {
            return result;
        } else {
            return Build.MODEL;
        }
    }

    /**
     * 获取设备信息
     *
     * @return the device
     */
    public static String getDevice() {
        String result = "";
        if(!SdkConfig.sdkEnabled) {
            return result;
        } else {
            return Build.DEVICE;
        }
    }

    /**
     * 获取product
     *
     * @return the product
     */
    public static String getProduct() {
        String result = "";
        if(!SdkConfig.sdkEnabled) {
            return result;
        } else {
            return Build.PRODUCT;
        }
    }

    /**
     * 获取board
     *
     * @return the board
     */
    public static String getBoard() {
        String result = "";
        if(!SdkConfig.sdkEnabled) {
            return result;
        } else {
            return Build.BOARD;
        }
    }

    private static String imei = null;

    /**
     * 获取Imei
     *
     * @param context the context
     * @return the imei
     */
    public static String getImei(Context context) {
        try {
            String result = "";
            if(!SdkConfig.sdkEnabled) {
                return result;
            } else if(!PermissionUtils.hasPhonePermission(context)) {
                return result;
            } else {
                // Cached after the first successful read. Android O and later use getImei and
                // older versions use getDeviceId. Any exception, such as a permission failure on
                // the telephony call, makes the method return "" without caching.
                if(imei == null) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = tm.getImei();
                    } else {
                        imei = tm.getDeviceId();
                    }
                }

                return imei;
            }
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Starts as "" so the first getOaid call loads the value that requestOaid persisted under
     * "OAID".
     */
    private static String oaid = "";
    /**
     * 获取Oaid
     *
     * @return the oaid
     */
    public static String getOaid() {
        // Storage is re-read on every call while the cache is empty, so after a failed lookup each
        // call hits SpStorage.
        if(oaid.equals("")) {
            oaid=SpStorage.getString("OAID");
        }
        return oaid;
    }
    /**
     * Oaid请求完成回调
     */
    public interface FinishCallback {
        void finish();
    }
    /**
     * 请求Oaid
     *
     * @param context the context
     * @param callback the callback
     */
    public static void requestOaid(Context context, final FinishCallback callback) {
        // On success the OAID is cached in memory and persisted. On failure only the persisted
        // value is cleared to "", and the in-memory cache keeps any earlier value. callback.finish
        // runs in both paths, so callback must be non-null.
        OaidHelper.getOaid(context, new OaidListener() {
            @Override
            public void onSuccess(String result) {
                DeviceUtils.setOaid(result);
                SpStorage.put("OAID",result);
                callback.finish();
            }

            @Override
            public void onFailure(Exception error) {
                SpStorage.put("OAID","");
                callback.finish();
            }
        });
    }
    /**
     * Package-private setter that returns its argument.
     */
    static String setOaid(String oaid) {
        DeviceUtils.oaid = oaid;
        return oaid;
    }
    private static String brand = null;

    /**
     * 获取Brand
     *
     * @return the brand
     */
    public static String getBrand() {
        String result = "";
        if(!SdkConfig.sdkEnabled) {
            return result;
        } else {
            // Build.BRAND is read once and kept for the process.
            if(brand == null) {
                brand = Build.BRAND;
            }

            return brand;
        }
    }

    /**
     * 获取Display
     *
     * @return the display
     */
    public static String getDisplay() {
        String result = "";
        if(!SdkConfig.sdkEnabled) {
            return result;
        } else {
            return Build.DISPLAY;
        }
    }

    /**
     * 获取Radio
     *
     * @return the radio
     */
    public static String getRadio() {
        String result = "";
        if(!SdkConfig.sdkEnabled) {
            return result;
        } else {
            return Build.RADIO;
        }
    }

    /**
     * 是否有网络连接
     *
     * @param context the context
     * @return  the boolean
     */
    public static synchronized boolean isWifiOrEthernetConnected(Context context) {
        if(!SdkConfig.sdkEnabled) {
            return false;
        } else {
            // Synchronized on the class. The result is true only when the active network is Wi-Fi
            // or Ethernet and reports connected; mobile and other types give false.
            ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if(connect == null) {
                return false;
            } else {
                NetworkInfo networkInfo = connect.getActiveNetworkInfo();
                if(networkInfo != null) {
                    int networkType = networkInfo.getType();
                    if(networkType == ConnectivityManager.TYPE_WIFI || networkType == ConnectivityManager.TYPE_ETHERNET) {
                        return networkInfo.isConnected();
                    }
                }

                return false;
            }
        }
    }

    /**
     * Appended to the first hash before hashing again in getDeviceId.
     */
    private static String signSalt = "OjdjsoeNSKSdsw";
    /**
     * First character of every id returned by getDeviceId.
     */
    private static String didVersionPrefix = "1";
    /**
     * SpStorage key holding the digit ("1" to "7") that records which source produced the raw id.
     */
    private static String didStatusKey = "DID_STATUS";

    /**
     * 获取deviceId
     *
     * @param context the context
     * @return the device id
     */
    public static synchronized String getDeviceId(Context context) {
        String did = "";
        // getSdCardDid is called twice here, and each call also rewrites the status digit and
        // "sdk_did" in SpStorage from the file. Below API 23 the IMEI chain runs, from 23 to 25
        // the Android ID chain, and from 26 up the chain skips IMEI and Android ID.
        if(!getSdCardDid().equals("")) {
            did = getSdCardDid();
        } else if(!SdkManager.getInstance().getDid().equals("")) {
            did = SdkManager.getInstance().getDid();
        } else if(getSdkInt() < 23) {
            did = getDeviceIdByImei(context);
        } else if(getSdkInt() < 26) {
            did = getDeviceIdByAndroidId(context);
        } else {
            did = getDeviceIdByFallback(context);
        }

        if(did.equals("")) {
            // When every source is empty, build fields plus a generated UUID form the raw id, with
            // status "7".
            did = DeviceInfoUtils.getSystemInfo() + getBrand() + getModel() + getDevice() + getProduct() + getBoard();
            did = did + getSdkUuid();
            SpStorage.put(didStatusKey, "7");
        }

        // The raw, unhashed id is stored in SdkManager and on external storage before hashing.
        // That way the next call short-circuits at the first two branches.
        SdkManager.getInstance().setDid(did);
        saveDid2SdCard(did);
        // The result is "1" + status digit + MD5upper(MD5upper(raw) + salt). For example, status
        // "2" gives "12" followed by 32 uppercase hex characters, 34 characters in all.
        did = didVersionPrefix + SpStorage.getString(didStatusKey) + Md5Utils.md5Upper(Md5Utils.md5Upper(did) + signSalt);
        return did;
    }

    /**
     * Uses the IMEI with status "1" when it is non-empty; otherwise the Android ID chain runs.
     */
    private static String getDeviceIdByImei(Context context) {
        String did = getImei(context);
        if(!TextUtils.isEmpty(did)) {
            SpStorage.put(didStatusKey, "1");
            return did;
        } else {
            return getDeviceIdByAndroidId(context);
        }
    }

    /**
     * Uses the Android ID with status "2" when it is non-empty; otherwise the fallback chain runs.
     */
    private static String getDeviceIdByAndroidId(Context context) {
        String did = getAndroidId(context);
        if(!did.equals("")) {
            SpStorage.put(didStatusKey, "2");
            return did;
        } else {
            return getDeviceIdByFallback(context);
        }
    }

    /**
     * Tries OAID (status "3") first, then the hardware id (status "4"). After those it uses the
     * concatenated build fields plus DISPLAY (status "5") or plus RADIO (status "6"). It returns
     * "" when both are empty, which makes getDeviceId take its status "7" path.
     */
    private static String getDeviceIdByFallback(Context context) {
        String did = getOaid();
        if(!did.equals("")) {
            SpStorage.put(didStatusKey, "3");
            return did;
        } else {
            did = DeviceInfoUtils.getHardwareId(context);
            if(!did.equals("")) {
                SpStorage.put(didStatusKey, "4");
                return did;
            } else {
                did = DeviceInfoUtils.getSystemInfo() + getBrand() + getModel() + getDevice() + getProduct() + getBoard();
                if(!getDisplay().equals("")) {
                    SpStorage.put(didStatusKey, "5");
                    return did + getDisplay();
                } else if(!getRadio().equals("")) {
                    SpStorage.put(didStatusKey, "6");
                    return did + getRadio();
                } else {
                    return "";
                }
            }
        }
    }

    /**
     * The UUID comes from SpStorage "E_UUID" first. Next, when storage permission is granted, it
     * comes from the ".spuuid" file. Otherwise it is generated from the middle 16 MD5 hex
     * characters of app info, current time and four random characters. Any exception returns "".
     */
    private static String getSdkUuid() {
        try {
            String path = Environment.getExternalStorageDirectory().getPath() + "/EEventSdk/";
            String sdkUuid = SpStorage.getString("E_UUID");
            boolean hasPermission = PermissionUtils.hasStoragePermission(AppContext.getContext());
            if(hasPermission && TextUtils.isEmpty(sdkUuid)) {
                // readFileText returns null when the file is missing, which leaves sdkUuid empty
                // and leads to generation below.
                StringBuilder info = FileUtils.readFileText((new File(path + ".spuuid")).getAbsolutePath(), "UTF-8");
                if(info != null) {
                    sdkUuid = StringUtils.formatUuid(info.toString());
                }
            }

            if(TextUtils.isEmpty(sdkUuid)) {
                sdkUuid = StringUtils.formatUuid(Md5Utils.md5Middle16(DeviceInfoUtils.getAppInfo(AppContext.getContext()) + System.currentTimeMillis() + StringUtils.randomString(4)));
            }

            // The UUID is written back to SpStorage and, with permission, to the file, so both
            // stores agree for later calls.
            SpStorage.put("E_UUID", sdkUuid);
            if(hasPermission) {
                FileUtils.writeFile((new File(path + ".spuuid")).getAbsolutePath(), sdkUuid, false);
            }

            return sdkUuid;
        } catch (Exception e) {
            Log.d("adjust_DeviceUtils", "getSdkUUID " + e.toString());
            return "";
        }
    }

    /**
     * Reads ".spdid", whose formatted text holds the status digit followed by the raw id. For
     * example, "2abc" stores status "2", saves "abc" under "sdk_did" and returns "abc". Without
     * storage permission, or when the file is missing, it returns "".
     */
    private static String getSdCardDid() {
        String did = "";

        try {
            boolean hasPermission = PermissionUtils.hasStoragePermission(AppContext.getContext());
            if(!hasPermission) {
                return "";
            }

            String path = Environment.getExternalStorageDirectory().getPath() + "/EEventSdk/";
            if(TextUtils.isEmpty(did)) {
                StringBuilder info = FileUtils.readFileText((new File(path + ".spdid")).getAbsolutePath(), "UTF-8");
                if(info != null) {
                    String didInfo = StringUtils.formatUuid(info.toString());
                    // A formatted text that is empty makes substring throw; the catch then returns
                    // "".
                    did = didInfo.substring(1, didInfo.length());
                    SpStorage.put(didStatusKey, didInfo.substring(0, 1));
                    SpStorage.put("sdk_did", did);
                }
            }
        } catch (Exception e) {
            Log.d("adjust_DeviceUtils", "getSDCardDID " + e.toString());
            return "";
        }

        return did;
    }

    /**
     * Writes only when no id can be read back from the file, so an existing file is never
     * overwritten. The file uses the same digit-then-id layout that getSdCardDid parses.
     */
    private static void saveDid2SdCard(String did) {
        try {
            if(getSdCardDid().equals("")) {
                boolean hasPermission = PermissionUtils.hasStoragePermission(AppContext.getContext());
                if(hasPermission) {
                    String path = Environment.getExternalStorageDirectory().getPath() + "/EEventSdk/";
                    String didInfo = SpStorage.getString(didStatusKey) + did;
                    FileUtils.writeFile((new File(path + ".spdid")).getAbsolutePath(), didInfo, false);
                }
            }
        } catch (Exception e) {
            Log.d("adjust_DeviceUtils", "saveDid2SDCard " + e.toString());
        }

    }
}
