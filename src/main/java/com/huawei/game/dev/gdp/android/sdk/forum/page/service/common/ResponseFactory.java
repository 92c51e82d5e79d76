/*
 * Parses layout-service responses into list or page response beans and reshapes their layout JSON
 * in place for the screen the Context belongs to. Both public parsers reject empty or malformed
 * JSON, store the parsed object in the bean, then hand it to fillLayoutData or fillPageData. Those
 * methods find the layoutData array and take the data array of its first entry. The per-screen
 * fill methods replace that array's first entry with a named page's items and write the next
 * offset or page number back into the matching PgsMomentCache model. The edits land on the object
 * the bean holds, so the bean sees them.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.service.common;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.flrequest.api.FLRequestException;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentPlateDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentReplyDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentSearchActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.list.ListResponse2;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.page.PageResponse;
import com.huawei.game.dev.gdp.android.sdk.http.HttpException;
import com.huawei.game.dev.gdp.android.sdk.http.HttpResponse;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.page.request.api.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns raw layout-service JSON into response beans and pushes paging state back into the shared
 * PgsMomentCache models.
 */
public class ResponseFactory {
    /**
     * Passes error types 1 to 4 through unchanged and maps anything else to -1; for example,
     * errorType 7 gives -1.
     */
    public static int toErrorCode(HttpException exception) {
        int errorType = exception.errorType;
        if (errorType == 1) {
            return 1;
        } else if (errorType == 2) {
            return 2;
        } else if (errorType == 3) {
            return 3;
        } else if (errorType == 4) {
            return 4;
        } else {
            return -1;
        }
    }

    /**
     * Called for search, which pages by number. If the named array is missing or empty, the first
     * entry is dropped, a no-more event is published, hasMore is set to 0 and the index comes back
     * unchanged. Otherwise the entry is replaced by the array's items, each tagged with the
     * current search keyword, hasMore is set to 1 and the index grows by one. For example, index 2
     * with 3 items returns 3.
     */
    private static int appendPagedData(String pageInfoName,
        JSONArray layoutList, int currentPageIndex, JSONObject newTotalListData)
        throws JSONException {
        int hasMore = 0;
        JSONObject layoutDataInfo = layoutList.getJSONObject(0);
        JSONArray page = (layoutDataInfo).optJSONArray(pageInfoName);
        if ((page == null) || (page.length() == 0)) {
            layoutList.remove(0);
            Logger.warn("ResponseFactory",
                "get " + pageInfoName + " failed from page json");
            EventBusManager.getInstance()
                .publish(ForumEventType.CUSTOM_SEARCH_DATA_NO_MORE.getValue(), "");
            hasMore = 0;
            newTotalListData.put("hasMore", hasMore);
            return currentPageIndex;
        } else {
            // Entry 0 is removed first, then items are written from index 0, overwriting the
            // remaining entries from the start. A one-entry array with a page of 3 items ends up
            // holding exactly those 3 items.
            layoutList.remove(0);
            for (int index = 0; index < page.length(); index++) {
                layoutList.put(index, page.get(index));
                ((JSONObject) layoutList.get(index)).put("keyword",
                    PgsMomentCache.getInstance().getPageBannerModel().getKeyword());
            }
            currentPageIndex++;
            hasMore = 1;
            newTotalListData.put("hasMore", hasMore);
            return currentPageIndex;
        }
    }

    /**
     * The raw body must be non-empty JSON or parseJson throws. fillLayoutData then edits the same
     * object the bean holds, so the bean sees the reshaped layout and the hasMore flag.
     */
    public static ListResponse2 parseListResponse(final Context context, final HttpResponse response)
        throws FLRequestException {
        ListResponse2 responseData = new ListResponse2();
        JSONObject newTotalListData = parseJson(response.getRawBody());
        responseData.setResponseJson(newTotalListData);
        responseData.setResponseType(Response.ResponseType.FROM_SERVER);
        fillLayoutData(context, newTotalListData);
        return responseData;
    }

    /**
     * Walks cardScope.data[0].returnCode and returns it as an Integer. Any missing level, or a
     * value that parseInt rejects, is logged and yields null, which fillPageData takes as a reason
     * to leave the return code unset.
     */
    private static Integer parseReturnCode(JSONObject cardScope) {
        String errMsg;
        if (null != cardScope) {
            JSONArray dataArr = cardScope.optJSONArray("data");
            if (null != dataArr) {
                JSONObject dataJson = dataArr.optJSONObject(0);
                if (null != dataJson) {
                    String returnCode = dataJson.optString("returnCode");
                    if (null != returnCode) {
                        try {
                            return Integer.parseInt(returnCode);
                        } catch (Exception e) {
                            errMsg = "returnCode in invaild in data json";
                        }
                    } else {
                        errMsg = "get resultCode failed in data json";
                    }
                } else {
                    errMsg = "get no data in data scope";
                }
            } else {
                errMsg = "get data failed from cardScope";
            }
        } else {
            errMsg = "get cardScope failed from data json";
        }
        Logger.warn("ResponseFactory", errMsg);
        return null;
    }

    // Replaces the first layout entry with the items of the named page and returns the next offset.
    private static String appendOffsetPage(String pageName,
        JSONArray layoutList, String defaultOffset, JSONObject newTotalListData)
        throws JSONException {
        // When the page object is missing or its list is empty, the entry is still removed,
        // hasMore is not written, and the caller's offset comes back so the stored offset stays as
        // it was. With items, each is tagged with the current list orderBy. hasMore then takes the
        // page's hasNext (0 if absent), and the page's offset replaces the default.
        JSONObject layoutDataInfo = layoutList.getJSONObject(0);
        JSONObject page = (layoutDataInfo).optJSONObject(pageName);
        if (null == page) {
            layoutList.remove(0);
            Logger.warn("ResponseFactory",
                "get " + pageName + " failed from page json");
            return defaultOffset;
        } else {
            JSONArray list = page.optJSONArray("list");
            if ((null == list) || (list.length() == 0)) {
                layoutList.remove(0);
                return defaultOffset;
            } else {
                layoutList.remove(0);
                for (int index = 0; index < list.length(); index++) {
                    layoutList.put(index, list.get(index));
                    ((JSONObject) layoutList.get(index)).put("orderBy",
                        PgsMomentCache.getInstance().getPageListModel().getOrderBy());
                }
                newTotalListData.put("hasMore", page.optInt("hasNext", 0));
                return page.optString("offset", defaultOffset);
            }
        }
    }

    /**
     * Null or empty text, and text that is not a JSON object, both raise FLRequestException with
     * code 5, so callers never receive a null object from here.
     */
    private static JSONObject parseJson(final String result)
        throws FLRequestException {
        JSONObject totalDataJson;
        if (TextUtils.isEmpty(result)) {
            throw new FLRequestException(5, "null response");
        }
        try {
            totalDataJson = new JSONObject(result);
        } catch (JSONException exception) {
            throw new FLRequestException(5,
                "JSONException when parsing json string. ", exception);
        }
        return totalDataJson;
    }

    private static void fillLayoutData(final Context context,
        final JSONObject response) {
        if (null == response) {
            return;
        }
        final JSONArray layoutList;
        try {
            layoutList = response.optJSONArray("layoutData");
            fillLayoutCards(context, response, layoutList);
        } catch (JSONException e) {
            Logger.error("ResponseFactory", "parse page json failed");
        }
    }

    /**
     * Used for the page layout request. It styles pages[0], then follows
     * pages[0].data.cardListScope.layoutData; each missing level logs a warning and stops the
     * walk.
     */
    @SuppressWarnings("PMD.NPathComplexity")
    /*用于page首页请求获取返回数据中的cardList数据 */
    private static void fillPageData(final Context context, final JSONObject response,
        final PageResponse pageResponse) {
        if (null == response) {
            return;
        }
        final JSONArray pageInfoList;
        try {
            pageInfoList = response.optJSONArray("pages");
            if ((null == pageInfoList) || (pageInfoList.length() == 0)) {
                Logger.warn("ResponseFactory", "get pages failed from page json");
                return;
            }
            final JSONObject pageInfo = pageInfoList.getJSONObject(0);
            // The style is written before the data checks, so it is present even when a later step
            // returns early.
            injectPageStyle(pageInfo);
            final JSONObject pageDataJson = pageInfo.optJSONObject("data");
            if (null == pageDataJson) {
                Logger.warn("ResponseFactory", "get data failed from page json");
                return;
            }
            final JSONObject pageListJson = pageDataJson.optJSONObject("cardListScope");
            if (null == pageListJson) {
                Logger.warn("ResponseFactory", "get cardlist failed from page json");
                return;
            }
            final JSONArray layoutList = pageListJson.optJSONArray("layoutData");
            fillLayoutCards(context, pageListJson, layoutList);
            // The return code is read only after the cards are filled, and the bean keeps its
            // default code when none parses.
            final Integer returnCode = parseReturnCode(pageDataJson.optJSONObject("cardScope"));
            if (null != returnCode) {
                pageResponse.setReturnCode(returnCode.intValue());
            }
        } catch (JSONException e) {
            Logger.error("ResponseFactory", "parse page json failed");
        }
    }

    private static void fillPlateData(final Context context,
        final JSONObject totalListData, final JSONArray detailData)
        throws JSONException {
        if (!(context instanceof PgsMomentPlateDetailActivity)) {
            return;
        }
        // The stored offset is passed as the default, so a response without topic items leaves it
        // unchanged.
        final String offset = appendOffsetPage("topicPageInfo", detailData,
            PgsMomentCache.getInstance().getPageListModel().getOffset(), totalListData);
        PgsMomentCache.getInstance().getPageListModel().setOffset(offset);
    }

    private static void fillReplyData(final Context context,
        final JSONObject totalListData, final JSONArray layoutList,
        final JSONArray detailData) throws JSONException {
        if (!(context instanceof PgsMomentReplyDetailActivity)) {
            return;
        }
        final String offset = appendOffsetPage("commentPageInfo", detailData,
            PgsMomentCache.getInstance().getPageRecommendModel().getOffset(), totalListData);
        PgsMomentCache.getInstance().getPageRecommendModel().setOffset(offset);
        // The reply model keeps the whole outer layoutData array, whose first entry already holds
        // the reshaped data array.
        PgsMomentCache.getInstance().getPageRecommendModel().setLayoutData(layoutList);
    }

    public static PageResponse parsePageResponse(final Context context, final HttpResponse response)
        throws FLRequestException {
        PageResponse pageResponse = new PageResponse();
        JSONObject newTotalListData = parseJson(response.getRawBody());
        pageResponse.setResponseJson(newTotalListData);
        pageResponse.setResponseType(Response.ResponseType.FROM_SERVER);
        fillPageData(context, newTotalListData, pageResponse);
        return pageResponse;
    }

    private static void fillSearchData(final Context context,
        final JSONObject totalListData, final JSONArray layoutList)
        throws JSONException {
        if (!(context instanceof PgsMomentSearchActivity)) {
            return;
        }
        // The returned page number replaces the stored one; it grows by one only when the search
        // page had items.
        final int pageNum = appendPagedData("searchPageInfo", layoutList,
            PgsMomentCache.getInstance().getPageBannerModel().getPage(), totalListData);
        PgsMomentCache.getInstance().getPageBannerModel().setPage(pageNum);
    }

    private static void fillTopicData(final Context context,
        final JSONObject totalListData, final JSONArray layoutList,
        final JSONArray mergedLayoutList) throws JSONException {
        if (!(context instanceof PgsMomentTopicDetailActivity)) {
            return;
        }
        final String offset = appendOffsetPage("postPageInfo", mergedLayoutList,
            PgsMomentCache.getInstance().getPageVoteModel().getOffset(), totalListData);
        PgsMomentCache.getInstance().getPageVoteModel().setOffset(offset);
        PgsMomentCache.getInstance().getPageVoteModel().setLayoutData(layoutList);
    }

    /**
     * Writes {".pageBg": {width and height "inherit", backgroundColor {"default": color}}} as
     * pageInfo's style, replacing any style the server sent.
     */
    private static void injectPageStyle(final JSONObject pageInfo)
        throws JSONException {
        JSONObject pageBgStyle = new JSONObject();
        pageBgStyle.put("width", "inherit");
        pageBgStyle.put("height", "inherit");
        JSONObject pageBgColors = new JSONObject();
        pageBgColors.put("default", PgsMomentCache.getInstance().getBackgroundColor(true));
        pageBgStyle.put("backgroundColor", pageBgColors);
        JSONObject style = new JSONObject();
        style.put(".pageBg", pageBgStyle);
        pageInfo.put("style", style);
    }

    /**
     * The fill methods run in a fixed order, but each returns at once unless the Context is an
     * instance of its own activity class.
     */
    private static void fillLayoutCards(final Context context, final JSONObject response, JSONArray layoutList)
        throws JSONException {
        if ((null == layoutList) || (layoutList.length() == 0)) {
            Logger.warn("ResponseFactory", "get layoutData failed from page json");
            return;
        }
        // Only the data array of the first layout entry is reshaped; any other layout entries are
        // left as they are.
        final JSONArray detailData = layoutList.getJSONObject(0).optJSONArray("data");
        if ((null == detailData) || (detailData.length() == 0)) {
            Logger.warn("ResponseFactory", "get data failed from page json");
            return;
        }
        fillPlateData(context, response, detailData);

        fillTopicData(context, response, layoutList, detailData);

        fillReplyData(context, response, layoutList, detailData);

        fillSearchData(context, response, detailData);
    }
}
