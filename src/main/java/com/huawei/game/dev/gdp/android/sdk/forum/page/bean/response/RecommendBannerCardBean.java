/*
 * One recommended banner card from the page config response, with title, id, order, theme,
 * background image and color, mask settings and auto-switch duration. PageServiceResUtil builds a
 * list of these and stores it in PgsMomentCache. All accessors are plain except getDuration.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.bean.response;

import com.huawei.game.dev.gdp.android.sdk.annotation.FieldMeta;
import com.huawei.game.dev.gdp.android.sdk.http.BaseResponse;

public class RecommendBannerCardBean extends BaseResponse {

    /**
     * 默认自动轮播时长3s
     */
    private static final int DEFAULT_AUTOSCROLL_DURATION = 3000;

    /**
     * 推荐位标题
     */
    @FieldMeta
    private String title;

    /**
     * 推荐位ID
     */
    @FieldMeta
    private String tid;

    /**
     * 展示顺序
     */
    @FieldMeta
    private int order;

    /**
     * 主题
     */
    @FieldMeta
    private String theme;

    /**
     * 背景图片URL
     */
    @FieldMeta
    private String bgFileUrl;

    /**
     * 背景图片颜色
     */
    @FieldMeta
    private String bgFileColor;

    /**
     * 图片遮罩透明度
     */
    @FieldMeta
    private float maskAlpha;

    /**
     * 图片遮罩高度
     */
    @FieldMeta
    private float maskHeight;

    /**
     * 自动切换时间，为0时取3000
     */
    @FieldMeta
    private int duration;

    public String getBgFileColor() {
        return bgFileColor;
    }

    public void setMaskAlpha(float maskAlpha) {
        this.maskAlpha = maskAlpha;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setBgFileColor(String bgFileColor) {
        this.bgFileColor = bgFileColor;
    }

    public String getBgFileUrl() {
        return bgFileUrl;
    }

    public void setMaskHeight(float maskHeight) {
        this.maskHeight = maskHeight;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setBgFileUrl(String bgFileUrl) {
        this.bgFileUrl = bgFileUrl;
    }

    /**
     * Only exactly 0 maps to the default. An absent or zero duration gives 3000, the same value as
     * DEFAULT_AUTOSCROLL_DURATION; 5000 stays 5000, and a negative value is returned unchanged.
     */
    public int getDuration() {
        return duration == 0 ? 3000 : duration;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * This is NaN when the JSON lacked maskAlpha, since PageServiceResUtil reads it with
     * optDouble; the same holds for getMaskHeight.
     */
    public float getMaskAlpha() {
        return maskAlpha;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public float getMaskHeight() {
        return maskHeight;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTheme() {
        return theme;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }
}
