/*
 * Shows an empty-state warning panel whose content sits in a ViewStub that is inflated only when
 * the layout is first made VISIBLE. Every setter stores its value in a field and, if the inner
 * views already exist, also applies it at once. attachView replays the stored values after
 * inflation, so setters may be called before or after the panel is shown. Per-item visibility
 * requests are kept in a map and replayed the same way. A click on the empty area reports the
 * configured warn type to a Callback2, and after each layout the two warning lines are re-aligned
 * by their line count.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Set;

public class NodataWarnLayout extends LinearLayout
{

    private static final String TAG = "NodataWarnLayout";

    // XML layout refer from the res
    private View inflatedView;

    // load from xml
    private LinearLayout emptyLayout;

    /**
     * Found in the constructor and inflated at most once, in setVisibility.
     */
    private ViewStub viewStub;

    private ImageView warnImage;

    private TextView warnTextOne;

    private TextView warnTextTwo;

    private TextView titleDesc;

    private TextView contentDescOne;

    private TextView contentDescTwo;

    private TextView contentDescThree;

    /**
     * This field is public, so assigning it directly skips the click-listener wiring that
     * setCallBack performs.
     */
    public Callback2 callBack;

    /**
     * image source id init value
     */
    private int warnImageRes = -1;

    /**
     * text source id init value
     */
    private int warnTextOneRes = -1;

    /**
     * The value -1 marks an unset resource id, and attachView skips it.
     */
    private int warnTextTwoRes = -1;

    /**
     * The value -1 means no color was set. As an ARGB int it equals opaque white, so that color is
     * not replayed on inflation.
     */
    private int descTextColor = -1;

    /**
     * attachView applies string texts after resource ids, so a non-empty string wins over a
     * resource id set for the same line.
     */
    private String warnOneText;

    private String warnTwoText;

    private String titleText;

    private String contentOneText;

    private String contentTwoText;

    private String contentThreeText;

    /**
     * Holds the latest visibility requested for each item, replayed by applyVisibilities once the
     * views exist; a later call for the same item replaces the earlier value.
     */
    private HashMap<WarnItem, Integer> visibilityMap = new HashMap<WarnItem, Integer>();

    /**
     * Passed to Callback2.onWarnClick; it is 1 unless setWarnType changes it.
     */
    private int warnType = 1;

    public NodataWarnLayout(Context context) {
        this(context, null);
    }

    /**
     * This constructor inflates the stub; the one-argument constructor delegates to it.
     */
    public NodataWarnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout holding the stub as a child; the
        // stub itself is expanded later.
        View view = factory.inflate(R.layout.gdp_nodata_viewstub, this);
        viewStub = view.findViewById(R.id.nodata_vs);
    }

    /**
     * Apply cache visibilities to view.
     */
    private void applyVisibilities() {
        Set<Entry<WarnItem, Integer>> keys = visibilityMap.entrySet();
        for (Entry<WarnItem, Integer> sItem : keys) {
            // WARN_IMAGE and WARN_TEXTONE map to no view, so their entries have no effect.
            View mView = getWarnView(sItem.getKey());
            if (mView != null) {
                mView.setVisibility(sItem.getValue());
            }
        }
    }

    private void attachView(View view) {
        Logger.debug(TAG, "attachView:" + view);
        ScreenUtil.adaptView(view);
        warnImage = view.findViewById(R.id.warn_image);
        warnTextOne = view.findViewById(R.id.warn_text_one);
        warnTextTwo = view.findViewById(R.id.warn_text_two);
        titleDesc = view.findViewById(R.id.title_desc);
        contentDescOne = view.findViewById(R.id.content_desc_one);
        contentDescTwo = view.findViewById(R.id.content_desc_two);
        contentDescThree = view.findViewById(R.id.content_desc_three);
        emptyLayout = view.findViewById(R.id.emptyView);
        // The click listener is attached here if a callback exists at inflation time; a
        // callback set afterwards gets it attached in setCallBack.
        if (callBack != null) {
            emptyLayout.setOnClickListener(view1 -> onEmptyViewClick(view1));
        }
        // Replays cached values; each check skips anything never set and leaves the layout's own
        // defaults in place.
        if (warnImageRes != -1) {
            warnImage.setImageResource(warnImageRes);
        }
        if (warnTextOneRes != -1) {
            warnTextOne.setText(warnTextOneRes);
        }
        if (!TextUtils.isEmpty(warnOneText)) {
            warnTextOne.setText(warnOneText);
        }

        if (warnTextTwoRes != -1) {
            warnTextTwo.setText(warnTextTwoRes);
        }

        // warnTextTwo is not recolored, which matches setDescTextColor.
        if (descTextColor != -1) {
            titleDesc.setTextColor(descTextColor);
            warnTextOne.setTextColor(descTextColor);
            contentDescOne.setTextColor(descTextColor);
            contentDescTwo.setTextColor(descTextColor);
            contentDescThree.setTextColor(descTextColor);
        }

        if (!TextUtils.isEmpty(warnTwoText)) {
            warnTextTwo.setText(warnTwoText);
        }
        if (!TextUtils.isEmpty(titleText)) {
            titleDesc.setText(titleText);
        }
        if (!TextUtils.isEmpty(contentOneText)) {
            contentDescOne.setText(contentOneText);
        }
        if (!TextUtils.isEmpty(contentTwoText)) {
            contentDescTwo.setText(contentTwoText);
        }
        if (!TextUtils.isEmpty(contentThreeText)) {
            contentDescThree.setText(contentThreeText);
        }
        // Runs after every field is bound, because getWarnView returns null before that.
        applyVisibilities();
    }

    private void onEmptyViewClick(View v) {
        // warnType is read at click time, so calling setWarnType after the listener is attached
        // still takes effect.
        callBack.onWarnClick(warnType);
    }

    private void setWarnTextGravity(TextView warnTextOne) {
        // Only visible lines are adjusted; the gravity is set on the next global layout, when the
        // line count is known.
        if (warnTextOne != null && warnTextOne.getVisibility() == VISIBLE) {
            ViewTreeObserver vto = warnTextOne.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new WarnGravityListener(warnTextOne));
        }
    }

    /**
     * Returns null for WARN_IMAGE and WARN_TEXTONE, and for every item before the stub is
     * inflated.
     */
    public View getWarnView(WarnItem item) {
        TextView textView = null;
        switch (item) {
            case WARN_TEXTTWO:
                textView = warnTextTwo;
                break;
            case TITLE_DESC:
                textView = titleDesc;
                break;
            case CONTENT_DESCONE:
                textView = contentDescOne;
                break;
            case CONTENT_DESCTWO:
                textView = contentDescTwo;
                break;
            case CONTENT_DESCTHREE:
                textView = contentDescThree;
                break;
            default:
                break;
        }
        return textView;
    }

    /**
     * Control the visibility of the items.
     *
     * @param WarnItem
     * @param Visibility
     */
    public void setWarnVisibility(WarnItem WarnItem, int Visibility) {
        if (visibilityMap == null) {
            visibilityMap = new HashMap<WarnItem, Integer>();
        }
        // Stored even before inflation so that attachView can replay it.
        visibilityMap.put(WarnItem, Visibility);
        View view = getWarnView(WarnItem);
        if (view != null) {
            view.setVisibility(Visibility);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout pass registers a fresh listener per visible line; each listener removes
        // itself after its first callback.
        setWarnTextGravity(warnTextOne);
        setWarnTextGravity(warnTextTwo);
    }

    public void setCallBack(Callback2 callBack) {
        this.callBack = callBack;
        // Before inflation emptyLayout is null; attachView then attaches the listener when it
        // finds a callback.
        if (emptyLayout != null && callBack != null) {
            emptyLayout.setOnClickListener(view1 -> onEmptyViewClick(view1));
        }
    }

    public void setContentDescOne(String description) {
        if (contentDescOne != null) {
            contentDescOne.setText(description);
        }
        // The value is cached even when empty or null, but attachView skips empty strings, so such
        // a value is not replayed.
        contentOneText = description;
    }

    public void setContentDescThree(String description) {
        if (contentDescThree != null) {
            contentDescThree.setText(description);
        }
        // Cached for attachView, which replays it only if it is non-empty.
        contentThreeText = description;
    }

    public void setContentDescTwo(String description) {
        if (contentDescTwo != null) {
            contentDescTwo.setText(description);
        }
        // Cached for attachView, which replays it only if it is non-empty.
        contentTwoText = description;
    }

    /**
     * set the Desc TextColor
     *
     * @param color color value.
     */
    public void setDescTextColor(int color) {
        if (titleDesc != null) {
            titleDesc.setTextColor(color);
        }
        if (contentDescOne != null) {
            contentDescOne.setTextColor(color);
        }
        if (contentDescTwo != null) {
            contentDescTwo.setTextColor(color);
        }
        if (contentDescThree != null) {
            contentDescThree.setTextColor(color);
        }
        if (warnTextOne != null) {
            warnTextOne.setTextColor(color);
        }
        // Stored for replay; like attachView, this leaves warnTextTwo's color untouched.
        descTextColor = color;
    }

    public void setTitleDesc(String description) {
        if (titleDesc != null) {
            titleDesc.setText(description);
        }
        titleText = description;
    }

    /**
     * @param visibility
     *            Called when a view should change visibility. This should not be
     *            used to determine the visibility of a view.
     */
    @Override
    public void setVisibility(int visibility) {
        // Inflation happens only on the first VISIBLE; hiding the layout before that never creates
        // the inner views.
        if ((visibility == VISIBLE) && (inflatedView == null)) {
            // Init the item on emptyview.
            inflatedView = viewStub.inflate();
            attachView(inflatedView);
        }
        if (inflatedView != null) {
            // Mirrors the state onto the inflated content as well as onto this container.
            inflatedView.setVisibility(visibility);
        }
        super.setVisibility(visibility);
    }

    public void setWarnImage(int image) {
        if (warnImage != null) {
            warnImage.setImageResource(image);
        }
        // Stored so attachView can apply it if the stub is inflated later.
        this.warnImageRes = image;
    }

    public void setWarnTextOne(int textId) {
        if (warnTextOne != null) {
            warnTextOne.setText(textId);
        }
        // A non-empty string set through the String overload still overrides this id in
        // attachView.
        this.warnTextOneRes = textId;
    }

    /**
     * set the text value of the first warn tip.
     *
     * @param text
     *            String value
     */
    public void setWarnTextOne(String text) {
        if (warnTextOne != null) {
            warnTextOne.setText(text);
        }
        warnOneText = text;
    }

    public void setWarnTextTwo(int text) {
        if (warnTextTwo != null) {
            warnTextTwo.setText(text);
        }
        // Cached for attachView, where a non-empty warnTwoText set through the String overload
        // overrides it.
        warnTextTwoRes = text;
    }

    /**
     * set the text value of the second warn tip.
     *
     * @param text
     *            String value
     */
    public void setWarnTextTwo(String text) {
        if (warnTextTwo != null) {
            warnTextTwo.setText(text);
        }
        warnTwoText = text;
    }

    /**
     * @param warnType
     *            type passed to the callback when the empty view is clicked
     */
    public void setWarnType(int warnType) {
        this.warnType = warnType;
    }

    /**
     * Receives clicks on the empty area together with the current warn type.
     */
    public interface Callback2
    {
        /**
         * @param type
         *            the warn type set through setWarnType
         */
        void onWarnClick(int type);
    }

    public enum WarnItem
    {
        /**
         * WARN_TEXTTWO, TITLE_DESC and the three content items resolve to views; WARN_IMAGE and
         * WARN_TEXTONE are accepted but change nothing.
         */
        WARN_IMAGE, WARN_TEXTONE, WARN_TEXTTWO, TITLE_DESC, CONTENT_DESCONE, CONTENT_DESCTWO, CONTENT_DESCTHREE
    }

    /**
     * text gravity listener for set the gravity according to the specific view
     * lineCount
     *
     */
    private static class WarnGravityListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        /**
         * Held weakly so a pending listener does not keep a detached TextView alive.
         */
        private WeakReference<TextView> viewRef;

        private WarnGravityListener(TextView view) {
            viewRef = new WeakReference<TextView>(view);
        }

        @Override
        public void onGlobalLayout() {
            TextView textView = viewRef.get();
            if (textView == null) {
                return;
            }
            ViewTreeObserver vto = textView.getViewTreeObserver();
            // Removed before acting, so each registration sets the gravity once.
            vto.removeOnGlobalLayoutListener(this);
            // Example: a warning that wraps to 2 lines becomes left-aligned and vertically
            // centered; a single line is centered both ways.
            if (textView.getLineCount() > 1) {
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            } else {
                textView.setGravity(Gravity.CENTER);
            }
        }
    }
}
