/*
 * Builds a single-item toolbar button: one text view showing an icon above a label, both chosen by
 * an integer type read from XML. All three constructors run setupView, which sizes and pads the
 * layout, creates the child text view, selects and tints the icon, and has accessibility services
 * report the whole layout as a button named with the label text. setDisable later swaps the icon
 * tint and text color, starting from the icon stored during setup.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.support.DisplayUtil;
import com.huawei.game.dev.gdp.android.sdk.support.DrawableUtils;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.ViewStyler;
import com.huawei.uikit.hwtextview.widget.HwTextView;

public class PostToolbar extends LinearLayout
{

    private TextView toolbarText;

    private Drawable icon;

    /**
     * A value of 1 gives the picture item, 2 and 3 give the vote and emoji items, and any other
     * value falls back to the picture item.
     */
    private int type = 1;

    public PostToolbar(Context context) {
        super(context);
        setupView(context, null);
    }

    public PostToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context, attrs);
    }

    public PostToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context, attrs);
    }

    private void setupView(Context context, AttributeSet attrs) {
        //support the custom PostToolbar by adding the item type;
        if(attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.GdpPostToolbar, 0, 0);
            // Without an attribute set, type stays 1.
            type = typedArray.getInteger(R.styleable.GdpPostToolbar_type, 1);
            typedArray.recycle();
        }
        int setupMargin = getContext().getResources().getDimensionPixelSize(R.dimen.gdp_forum_moment_margin_s);
        setMinimumHeight(getContext().getResources().getDimensionPixelSize(R.dimen.hwappbarpattern_split_menu_height));
        setPadding(setupMargin, 0, setupMargin, 0);

        //set up detail drawable
        TextView textView = new HwTextView(context, attrs);
        textView.setCompoundDrawablePadding(getContext().getResources()
                .getDimensionPixelSize(R.dimen.gdp_psg_text_margin_vertical));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextAppearance(getContext(), R.style.Gdp_Widget_Toolbar_Menu);
        FontScaleHelper.applyTextViewSize(getContext(), textView, getContext().getResources()
                .getDimension(R.dimen.emui_primary_caption_1));
        addView(textView);

        setBackgroundResource(R.drawable.hwappbarpattern_selector_item_bg);
        int mResId = R.drawable.gdp_ic_public_picture;
        int mTextId = R.string.gdp_forum_option_insert_img;
        //Global integer switch for different type specifications
        switch (type) {
            case 2:
                mResId = R.drawable.gdp_forum_ic_vote;
                mTextId = R.string.gdp_forum_vote_create_title;
                break;
            case 3:
                mResId = R.drawable.gdp_publish_post_ic_emoji;
                mTextId = R.string.gdp_forum_add_emoji;
                break;
            default:
                break;
        }
        Drawable resDrawable = context.getResources().getDrawable(mResId);
        icon = resDrawable;
        icon = DrawableUtils.tintDrawable(resDrawable, getResources().getColor(R.color.gdp_color_primary));
        // Compound drawables draw at their bounds, so these 24 dp bounds give the icon its
        // on-screen size.
        int setupSize = DisplayUtil.dpToPx(context, 24);
        icon.setBounds(0, 0, setupSize, setupSize);
        // Placing the icon in the top slot puts it above the label.
        textView.setCompoundDrawables(null, icon, null, null);
        textView.setText(mTextId);
        textView.setTextColor(getResources().getColor(R.color.gdp_color_primary));
        toolbarText = textView;
        ViewStyler.applyStyle(toolbarText);
        // Reporting the class name as Button lets screen readers announce the layout as a button.
        setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(Button.class.getName());
            }
        });
        // Uses the same string as the label, so the spoken name matches the visible text.
        setContentDescription(context.getString(mTextId));
    }

    public void setDisable(boolean disabled) {
        if (toolbarText != null) {
            Resources resources = getResources();
            // A true argument gives gray text with a primary-tinted icon; false gives the
            // secondary text color with a fourth-color icon.
            int colorNormal = disabled ? resources.getColor(R.color.gdp_color_gray_10) : resources.getColor(R.color.gdp_psg_text_color_secondary);
            // Each call tints the icon stored during setupView, not the drawable currently shown.
            Drawable newDrawableNormal = disabled
                    ? DrawableUtils.tintDrawable(icon, getResources().getColor(R.color.gdp_color_primary))
                    : DrawableUtils.tintDrawable(icon, getResources().getColor(R.color.gdp_color_fourth));
            toolbarText.setCompoundDrawables(null, newDrawableNormal, null, null);
            toolbarText.setEnabled(disabled);
            toolbarText.setTextColor(colorNormal);
            setEnabled(disabled);
            // The layout stays clickable and exposed to accessibility whichever value is passed.
            setClickable(true);
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }
}
