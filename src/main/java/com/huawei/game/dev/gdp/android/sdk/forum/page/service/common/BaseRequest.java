/*
 * Builds the form body for layout-service requests. buildFormBody first calls initFields, which
 * fills the bean from the config service, the PgsMomentCache session and the current locale, then
 * reads those fields back into a FormBody.Builder. businessParam is a JSON map whose content
 * depends on the Context's activity type: plate, topic, reply and search screens each add paging
 * state from a different PgsMomentCache model. Any other context adds only the prefixed app id.
 * The server URL stays out of the form and is exposed through getUrl.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.service.common;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.flrequest.api.FLRequestConfigService;
import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.annotation.SecurityAnnotation;
import com.huawei.game.dev.gdp.android.sdk.annotation.SecurityLevel;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentPlateDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentReplyDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentSearchActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.CommentParams;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.ForumPageState;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.PageBannerModel;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.PageListModel;
import com.huawei.game.dev.gdp.android.sdk.http.RequestBean;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.JsonUtils;
import com.huawei.game.dev.gdp.android.sdk.support.LocaleUtils;
import com.huawei.game.dev.gdp.android.sdk.support.StringUtils2;
import com.huawei.hms.network.base.common.FormBody;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BaseRequest extends RequestBean {
    /**
     * Prepended to the session app id inside businessParam; it is not applied to the appId form
     * field.
     */
    private static final String PREFIX_APP_ID = "C";

    /**
     * reqOpts codes sent for plate and topic screens. The one chosen depends on the screen, on
     * whether the page layout or a list page is requested, and, for plate lists, on the offset.
     */
    private static final String PLATE_REQ_OPTS_FOR_LIST = "4";

    private static final String TOPIC_REQ_OPTS_FOR_LIST = "8";

    private static final String PLATE_REQ_OPTS_FOR_LIST_WITH_TOP = "6";

    private static final String PLATE_REQ_OPTS_FOR_PAGE = "7";

    private static final String TOPIC_REQ_OPTS_FOR_PAGE = "15";

    /**
     * Each annotated field below is set only by initFields, so its getter returns null until
     * buildFormBody has run on this bean.
     */
    @FieldMeta
    private String method;

    @FieldMeta
    private String appId;

    @FieldMeta
    private String pageSize;

    @FieldMeta
    private String zone;

    @FieldMeta
    private String locale;

    @FieldMeta
    private String clientVer;

    @SecurityAnnotation(security = SecurityLevel.PRIVACY)
    @FieldMeta
    private String accessToken;

    @FieldMeta
    private String businessParam;

    @FieldMeta
    private String versionCode;

    /**
     * Not annotated like the fields above and never added to the form body; it only feeds getUrl.
     */
    private String url;

    public String getVersionCode() {
        return versionCode;
    }

    public String getClientVer() {
        return clientVer;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Mutates the given baseRequest before reading it, so afterwards its getters and getUrl
     * reflect this call's method and service. The returned builder is not built yet, so callers
     * can still add fields before build().
     */
    public static FormBody.Builder buildFormBody(final String method,
        final FLRequestConfigService service,
        final Context context, final boolean isRequestPageLayout,
        final BaseRequest baseRequest) {
        // Must come first, because every getter used below reads a field that this call sets.
        baseRequest.initFields(method, service, context, isRequestPageLayout);
        return new FormBody.Builder().add("method", method).add("appId", baseRequest.getAppId())
            .add("pageSize", baseRequest.getPageSize()).add("zone", baseRequest.getZone())
            .add("locale", baseRequest.getLocale()).add("clientVer", baseRequest.getClientVer())
            .add("businessParam", StringUtils2.toSafeString(baseRequest.getBusinessParam()))
            .add("accessToken", StringUtils2.toSafeString(baseRequest.getAccessToken()))
            .add("versionCode", baseRequest.getVersionCode());
    }

    /**
     * TextUtils.isEmpty is true for null or "", which gives "6"; any other offset gives "4". For
     * example, offset "" gives "6" and offset "20" gives "4".
     */
    private static String getReqOpts(final PageListModel pageListModel) {
        if (TextUtils.isEmpty(pageListModel.getOffset())) {
            return PLATE_REQ_OPTS_FOR_LIST_WITH_TOP;
        } else {
            return PLATE_REQ_OPTS_FOR_LIST;
        }
    }

    /**
     * Only a reply detail screen contributes params; any other context gets an empty map, which
     * leaves the merged params unchanged.
     */
    private static Map<String, String> getReplyParams(final Context context) {
        if (context instanceof PgsMomentReplyDetailActivity) {
            final Map<String, String> baseMap = new HashMap<>();
            final CommentParams commentParams = PgsMomentCache.getInstance()
                .getPageRecommendModel();
            baseMap.put("sort", String.valueOf(commentParams.getSort()));
            baseMap.put("pid", commentParams.getPid());
            baseMap.put("offset", commentParams.getOffset());
            // Every screen-specific map sets serviceType to "81", so the merged value is the same
            // whichever map lands last.
            baseMap.put("serviceType", "81");
            return baseMap;
        }
        return new HashMap<>(0);
    }

    private static Map<String, String> getPlateParams(final Context context,
        final boolean isRequestPageLayout) {
        // The page layout request uses reqOpts "7"; list pages take their code from getReqOpts.
        if (context instanceof PgsMomentPlateDetailActivity) {
            final PageListModel pageListModel = PgsMomentCache.getInstance().getPageListModel();
            final Map<String, String> baseMap = new HashMap<>();
            baseMap
                .put("reqOpts",
                    isRequestPageLayout ? PLATE_REQ_OPTS_FOR_PAGE : getReqOpts(pageListModel));
            baseMap.put("topicCat", String.valueOf(pageListModel.getTopicCat()));
            baseMap.put("orderBy", String.valueOf(pageListModel.getOrderBy()));
            // A null offset is stored as null here, like the reply and topic params.
            baseMap.put("offset", pageListModel.getOffset());
            baseMap.put("requestId", generateRequestId());
            baseMap.put("serviceType", "81");
            return baseMap;
        }
        return new HashMap<>(0);
    }

    /**
     * extendParams starts with the prefixed session app id, then the four screen helpers merge in
     * a fixed order, and a later map overwrites any key an earlier one set. For example, session
     * app id "123" becomes "C123" in businessParam.
     */
    private void initFields(final String method, final FLRequestConfigService service,
        final Context context, final boolean isRequestPageLayout) {
        final Map<String, String> extendParams = new HashMap<>();
        extendParams.put("appId", PREFIX_APP_ID + PgsMomentCache.getInstance()
            .getSession().getAppId());
        extendParams.putAll(getPlateParams(context, isRequestPageLayout));
        extendParams.putAll(getTopicParams(context, isRequestPageLayout));
        extendParams.putAll(getReplyParams(context));
        extendParams.putAll(getSearchParams(context));

        this.method = method;
        // This field comes from PgsMomentCache.getAppId(), a different source from the session app
        // id used in businessParam.
        appId = PgsMomentCache.getInstance().getAppId();
        pageSize = String.valueOf(service.getPageSize());
        zone = service.getServiceCountry();
        locale = LocaleUtils.getLocale();
        clientVer = service.getClientVersion();
        // The whole extendParams map is serialized into one JSON string, which becomes the single
        // businessParam form field.
        businessParam = JsonUtils.toJson(extendParams);
        accessToken = PgsMomentCache.getInstance().getSession().getAccessToken();
        versionCode = String.valueOf(130001300);
        url = service.getServerUrl();
    }

    private static Map<String, String> getSearchParams(final Context context) {
        if (context instanceof PgsMomentSearchActivity) {
            final Map<String, String> baseMap = new HashMap<>();
            final PageBannerModel pageBannerModel = PgsMomentCache.getInstance()
                .getPageBannerModel();
            baseMap.put("page", String.valueOf(pageBannerModel.getPage()));
            baseMap.put("keyword", pageBannerModel.getKeyword());
            baseMap.put("serviceType", "81");
            return baseMap;
        }
        return new HashMap<>(0);
    }

    private static Map<String, String> getTopicParams(final Context context,
        final boolean isRequestPageLayout) {
        // reqOpts is "15" for the layout request and "8" for list pages; sort, tid and offset come
        // from the page vote model.
        if (context instanceof PgsMomentTopicDetailActivity) {
            final ForumPageState topicPageState = PgsMomentCache.getInstance().getPageVoteModel();
            final Map<String, String> baseMap = new HashMap<>();
            baseMap.put("reqOpts",
                isRequestPageLayout ? TOPIC_REQ_OPTS_FOR_PAGE : TOPIC_REQ_OPTS_FOR_LIST);
            baseMap.put("sort", String.valueOf(topicPageState.getSort()));
            baseMap.put("tid", topicPageState.getTid());
            baseMap.put("offset", topicPageState.getOffset());
            baseMap.put("requestId", generateRequestId());
            baseMap.put("serviceType", "81");
            return baseMap;
        }
        return new HashMap<>(0);
    }

    /**
     * A random UUID minus its four hyphens, which leaves 32 hex characters; each plate or topic
     * request gets a new one.
     */
    private static String generateRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Returns the server URL captured by initFields, or null if buildFormBody has not yet run on
     * this bean.
     */
    @Override
    public String getUrl() {
        return url;
    }

    public String getBusinessParam() {
        return businessParam;
    }

    public String getZone() {
        return zone;
    }

    public String getLocale() {
        return locale;
    }

    public String getMethod() {
        return method;
    }

    public String getPageSize() {
        return pageSize;
    }
}
