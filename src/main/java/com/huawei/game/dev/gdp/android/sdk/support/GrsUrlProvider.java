/*
 * Builds the map of service base URLs the SDK uses, keyed by service name. fetchUrls first asks
 * the GRS client synchronously for the SDK package's routes in the given country. If that throws
 * or gives nothing, each key is read from a bundled JSON route config instead. Every entry then
 * gets its fixed path suffix, and getUrls always asks for country CN.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取GRS地址
 */
public class GrsUrlProvider {
    private String configValue = "";

    private Map<String, String> fetchUrls(Context context, String country) {
        Map<String, String> map = new HashMap<>();
        Map<String, String> urlMap = new HashMap<>();
        try {
            GrsBaseInfo info = new GrsBaseInfo();
            info.setSerCountry(country);
            GrsClient grsClient = new GrsClient(context, info);
            // Copying into a new HashMap gives a mutable map of this method's own.
            map = new HashMap<>(grsClient.synGetGrsUrls(getSdkPackage()));
        } catch (Throwable e) {
            Logger.warn("GdpGrsClient", "GameMomentSDK Get url from GRS_SDK error: " + e.toString());
        }
        try {
            // Defaults load only when the GRS result is empty; a partial GRS result is kept as is,
            // with no per-key fallback.
            if (CollectionUtils.isEmpty(map)) {
                Logger.info("GdpGrsClient", "GameMomentSDK Get url is default url");
                map.put("CARDSERVER", getConfigUrl(context, "CARDSERVER"));
                map.put("AGCAUTH", getConfigUrl(context, "AGCAUTH"));
                map.put("GXES", getConfigUrl(context, "GXES"));
                map.put("JFAS", getConfigUrl(context, "JFAS"));
                map.put("LAYOUTSERVICE", getConfigUrl(context, "LAYOUTSERVICE"));
                map.put("HAURL", getConfigUrl(context, "HAURL"));
                map.put("GOPENUSER", getConfigUrl(context, "GOPENUSER"));
                map.put("GOPENTOKEN", getConfigUrl(context, "GOPENTOKEN"));
                map.put("USERINFO", getConfigUrl(context, "USERINFO"));
                map.put("WEB", getConfigUrl(context, "WEB"));
                map.put("PRIVACY", getConfigUrl(context, "PRIVACY"));
            }
        } catch (Throwable e) {
            Logger.warn("GdpGrsClient", "GameMomentSDK Get url from GRS_SDK error: " + e.toString());
        }
        // A key missing from map becomes the text "null" before its suffix, since Java string
        // concatenation renders null that way.
        urlMap.put("CARDSERVER", map.get("CARDSERVER") + "/hwmarket/api/");
        urlMap.put("AGCAUTH", map.get("AGCAUTH") + "/agc/apigw/oauth2/v1/token");
        urlMap.put("GXES", map.get("GXES") + "/gamex-edge-service/v1/gameXClientApi");
        urlMap.put("JFAS", map.get("JFAS") + "/apigateway/client-appgallery");
        urlMap.put("LAYOUTSERVICE", map.get("LAYOUTSERVICE") + "/gameserver/api/gbClientApi");
        // HAURL and PRIVACY take no suffix; the empty-string prefix only turns the value into a
        // String.
        urlMap.put("HAURL", "" + map.get("HAURL"));
        urlMap.put("GOPENUSER", map.get("GOPENUSER") + "/rest.php");
        urlMap.put("GOPENTOKEN", map.get("GOPENTOKEN") + "/rest.php");
        urlMap.put("USERINFO", map.get("USERINFO") + "/userCenter/wap_userinfo.html");
        urlMap.put("WEB", map.get("WEB") + "/#/app/APP_ID_PLACEHOLDER");
        urlMap.put("PRIVACY", "" + map.get("PRIVACY"));
        Logger.info("GdpGrsClient", "GameMomentSDK Get url from GRS_SDK Success!" + urlMap);
        return urlMap;
    }

    String getSdkPackage() {
        return "com.huawei.game.dev.gdp.android.sdk";
    }

    String getConfigUrl(Context context, String servicename) {
        // Each call overwrites configValue with the value just read.
        configValue = GrsConfigReader.readValue(context, "grs_sdk_global_route_config_gamedevplayersdk.json", servicename);
        return configValue;
    }

    public Map<String, String> getUrls(Context context) {
        return fetchUrls(context, "CN");
    }
}
