/*
 * Process-wide singleton holding the forum moment state that other classes share: the Android
 * context, the user session, a ShareInfo theme configuration, several page models and the banner
 * card list. The instance is built on first getInstance call with fresh page models, a time model
 * stamped with the current time, mode 1 and no session. Theme getters read fields of themeConfig
 * and fall back to fixed defaults when it is null or the field is empty, and the colour getters
 * also check the value with Color.parseColor. Session checks delegate to UserSession and return
 * false while no session is set. Several getters are second names returning the same field.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.huawei.game.dev.gdp.android.sdk.forum.page.bean.response.RecommendBannerCardBean;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.CommentParams;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.EventBuilder;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.ForumPageState;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.PageBannerModel;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.PageListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * cache store
 *
 */
public class PgsMomentCache {
    private Context context;

    /**
     * Source for the colour, app id and API version getters; while null, each of them returns its
     * fallback.
     */
    private ShareInfo themeConfig = null;

    private CommentParams pageRecommendModel;

    private PageBannerModel pageBannerModel;

    private EventBuilder pageTimeModel;

    private ForumPageState pageVoteModel;

    private PageListModel pageListModel;

    /**
     * isConsoleMode is true for 1 and isDefaultMode for 0, so any other value makes both false.
     */
    private int mode;

    private UserSession session;

    /**
     * Contents are replaced in place by setBannerCards, so a list obtained earlier from
     * getBannerCards sees later updates.
     */
    List<RecommendBannerCardBean> bannerCards;

    private boolean refreshing;

    private final TabState tabState = new TabState();

    private PgsMomentCache() {
        session = null;
        themeConfig = null;
        pageTimeModel = new EventBuilder(System.currentTimeMillis());
        pageListModel = new PageListModel();
        pageBannerModel = new PageBannerModel();
        pageVoteModel = new ForumPageState();
        pageRecommendModel = new CommentParams();
        mode = 1;
        refreshing = false;
        bannerCards = new ArrayList<>();
    }

    /**
     * Holder idiom: the JVM initialises this class once, on first access from getInstance, so
     * INSTANCE is created lazily and only once.
     */
    private static final class PgsMomentCacheHolder {
        private static final PgsMomentCache INSTANCE = new PgsMomentCache();
    }

    public static PgsMomentCache getInstance() {
        return PgsMomentCacheHolder.INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    /**
     * With bannerFlag set and a non-empty extra field, a fully transparent colour is returned;
     * otherwise the url field is used when it parses as a colour. Example: url "#12345" has five
     * hex digits, parseColor throws, and "#242739" is returned.
     */
    public String getBackgroundColor(boolean bannerFlag) {
        if (bannerFlag && themeConfig != null && !TextUtils.isEmpty(themeConfig.getExtra())) {
            return "#00000000";
        }
        if (themeConfig == null || TextUtils.isEmpty(themeConfig.getUrl())) {
            return "#242739";
        }
        try {
            // The parsed value is discarded; the call only checks the format, and its
            // IllegalArgumentException is caught as a RuntimeException.
            Color.parseColor(themeConfig.getUrl());
        } catch (RuntimeException e) {
            return "#242739";
        }
        return themeConfig.getUrl();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPageTimeModel(EventBuilder pageTimeModel) {
        this.pageTimeModel = pageTimeModel;
    }

    public void setSession(UserSession session) {
        this.session = session;
    }

    public void setThemeConfig(ShareInfo themeConfig) {
        this.themeConfig = themeConfig;
    }

    /**
     * Copies the elements into the existing list instead of keeping the caller's list. A null
     * argument makes addAll throw NullPointerException after the old contents were cleared.
     */
    public void setBannerCards(List<RecommendBannerCardBean> list) {
        if (bannerCards == null) {
            Logger.info("PgsMomentCache", "recommendBannerCardBeanList is null.");
            bannerCards = new ArrayList<>();
        }
        if (bannerCards.size() != 0) {
            Logger.info("PgsMomentCache", "clear the original data and set new data.");
            bannerCards.clear();
        }
        bannerCards.addAll(list);
    }

    public String getStatusBarColor() {
        // Unlike the other colour getters, extra is returned without parseColor validation, and
        // null means no colour is set.
        if (themeConfig != null && !TextUtils.isEmpty(themeConfig.getExtra())) {
            return themeConfig.getExtra();
        }
        return null;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * The app id comes from the icon field of themeConfig.
     */
    public String getAppId() {
        if (themeConfig != null && !TextUtils.isEmpty(themeConfig.getIcon())) {
            return themeConfig.getIcon();
        }
        return "YOUR_APP_ID";
    }

    public int getMode() {
        return mode;
    }

    /**
     * The API version comes from the title field of themeConfig.
     */
    public String getApiVersion() {
        if (themeConfig != null && !TextUtils.isEmpty(themeConfig.getTitle())) {
            return themeConfig.getTitle();
        }
        return "V1";
    }

    public EventBuilder getPageTimeModel() {
        return pageTimeModel;
    }

    public PageListModel getPageListModel() {
        return pageListModel;
    }

    public List<RecommendBannerCardBean> getBannerCards() {
        return bannerCards;
    }

    public CommentParams getPageRecommendModel() {
        return pageRecommendModel;
    }

    public PageBannerModel getPageBannerModel() {
        return pageBannerModel;
    }

    /**
     * Same pattern as getBackgroundColor but on the desc field, falling back to "#FFFFFF" when it
     * is missing or unparsable.
     */
    public String getTextColor() {
        if (themeConfig == null || TextUtils.isEmpty(themeConfig.getDesc())) {
            return "#FFFFFF";
        }
        try {
            Color.parseColor(themeConfig.getDesc());
        } catch (RuntimeException e) {
            return "#FFFFFF";
        }
        return themeConfig.getDesc();
    }

    public ForumPageState getPageVoteModel() {
        return pageVoteModel;
    }

    public UserSession getSession() {
        return session;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isDefaultMode() {
        return mode == 0;
    }

    public boolean isLoggedIn() {
        return session != null && session.isSignedIn();
    }

    public boolean isSessionTokenValid() {
        return session != null && session.isSessionTokenValid();
    }

    /**
     * isLoggedIn has already proved session non-null before isAuthorized is called.
     */
    public boolean isFullyAuthorized() {
        return isLoggedIn() && session.isAuthorized();
    }

    public String getThemeColor() {
        return getTextColor();
    }

    /**
     * Mode 1 is the landscape (console) layout; mode 0 is the default phone layout.
     */
    public boolean isConsoleMode() {
        return mode == 1;
    }

    /**
     * Same object as getPageRecommendModel; the getters below up to getEventInfo likewise expose
     * existing fields under other names.
     */
    public CommentParams getReplyPageState() {
        return pageRecommendModel;
    }

    public ForumPageState getForumPageState() {
        return pageVoteModel;
    }

    public PageListModel getPlateListManager() {
        return pageListModel;
    }

    public ShareInfo getGameInfo() {
        return themeConfig;
    }

    public EventBuilder getEventInfo() {
        return pageTimeModel;
    }

    /**
     * Same effect as setPageTimeModel.
     */
    public void setCurrentEvent(EventBuilder event) {
        this.pageTimeModel = event;
    }

    public TabState getTabState() {
        return tabState;
    }

    /**
     * One instance lives for the life of the cache; the flag starts true until setFirstTabSelected
     * changes it.
     */
    public static class TabState {
        private boolean firstTabSelected = true;

        public void setFirstTabSelected(boolean firstTabSelected) {
            this.firstTabSelected = firstTabSelected;
        }
    }
}
