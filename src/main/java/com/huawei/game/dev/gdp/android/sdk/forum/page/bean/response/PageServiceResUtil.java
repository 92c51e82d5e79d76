/*
 * Parses the page config JSON text into a PageServiceResponse and, along the way, fills
 * PgsMomentCache with the recommended banner cards from the same payload. Missing fields are
 * tolerated through the opt getters, so only malformed JSON or a non-object banner entry ends
 * parsing with null.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.bean.response;

import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageServiceResUtil {
    /**
     * T is chosen by the caller and the cast is unchecked; assigning the result to a type other
     * than PageServiceResponse fails with ClassCastException at the call site. Absent strings
     * become "" and an absent rtnCode becomes 0.
     */
    public static <T> T parseResponse(String str) {
        PageServiceResponse response;
        try {
            JSONObject json = new JSONObject(str);
            int rtnCode = json.optInt("rtnCode");
            String pageId = json.optString("pageId");
            String bgColor = json.optString("bgColor");
            String gcAppId = json.optString("gcAppId");
            String theme = json.optString("theme");
            String bgFileUrl = json.optString("bgFileUrl");
            String fid = json.optString("fid");
            JSONArray recommendPositions = json.optJSONArray("recommendPositions");
            // Banner cards are stored in PgsMomentCache as a side effect, before the response is
            // built; a JSONException here discards the whole response.
            parseRecommendPositions(recommendPositions);

            response = new PageServiceResponse.ResponseBuilder().withRtnCode(rtnCode)
                    .withPageId(pageId)
                    .withBgColor(bgColor)
                    .withGcAppId(gcAppId)
                    .withTheme(theme)
                    .withBgFileUrl(bgFileUrl)
                    .withFid(fid)
                    .build();

        } catch (JSONException e) {
            Logger.error("PageServiceResUtil", "parses failed, e: " + e.toString());
            response = null;
        }
        return (T) response;
    }

    public static void parseRecommendPositions(JSONArray array) throws JSONException {
        List<RecommendBannerCardBean> recommendBannerCardBeans = new ArrayList<>();
        // A missing or empty array still stores an empty list, which clears any banner cards
        // cached earlier.
        if (null == array || array.length() == 0) {
            Logger.warn("PageServiceResUtil", "recommendPositions is null.");
        } else {
            for (int i = 0; i < array.length(); i++) {
                RecommendBannerCardBean recommendBannerCardBean = new RecommendBannerCardBean();
                // Throws JSONException if element i is not an object; the loop exits before
                // setBannerCards, so the cache keeps its previous list.
                JSONObject json = array.getJSONObject(i);

                String title = json.optString("title");
                String tid = json.optString("tid");
                int order = json.optInt("order");
                String theme = json.optString("theme");
                String bgFileUrl = json.optString("bgFileUrl");
                String bgFileColor = json.optString("bgFileColor");
                // optDouble gives NaN for an absent key, so a card without maskAlpha or maskHeight
                // stores Float.NaN after the cast.
                double maskAlpha = json.optDouble("maskAlpha");
                double maskHeight = json.optDouble("maskHeight");
                // An absent duration reads as 0, which RecommendBannerCardBean.getDuration turns
                // into 3000.
                int duration = json.optInt("duration");

                recommendBannerCardBean.setTitle(title);
                recommendBannerCardBean.setTid(tid);
                recommendBannerCardBean.setOrder(order);
                recommendBannerCardBean.setTheme(theme);
                recommendBannerCardBean.setBgFileUrl(bgFileUrl);
                recommendBannerCardBean.setBgFileColor(bgFileColor);
                recommendBannerCardBean.setMaskAlpha((float) maskAlpha);
                recommendBannerCardBean.setMaskHeight((float) maskHeight);
                recommendBannerCardBean.setDuration(duration);
                recommendBannerCardBeans.add(recommendBannerCardBean);
            }
        }
        PgsMomentCache.getInstance().setBannerCards(recommendBannerCardBeans);
    }
}
