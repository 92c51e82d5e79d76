/*
 * A LinearLayout header that shows one sub-tab per plate filter tab, an optional sort spinner and
 * an optional search entry. setTabData builds an Entry and a sub-tab for each PlateFilterTabInfo,
 * picks the starting column and runs selectColumnIfValid, which leads to updateSpinner; tab
 * changes from HwSubTabWidget arrive through b() and take the same path. updateSpinner shows or
 * hides the spinner for the column's sort type and reports that column's Entry as active to the
 * SpinnerClickListener. A later sort pick stores its position in the current Entry and reports it
 * as inactive. The initializing flag is set at construction and by each updateSpinner, and only
 * onInitFinished clears it; while it is set, spinner callbacks caused by programmatic setSelection
 * are dropped.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card.platesfilter.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.OnViewClickListener;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentPlateDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentSearchActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.EventBuilder;
import com.huawei.game.dev.gdp.android.sdk.forum.page.model.PlateFilterTabInfo;
import com.huawei.game.dev.gdp.android.sdk.support.ColorUtil;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.AccessibilityUtils;
import com.huawei.game.dev.gdp.android.sdk.video.impl.VideoPlayerManager;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 板块筛选标签栏，基于HwSubTabWidget实现，并附带排序下拉框
 */
public abstract class SectionDetailSubHead extends LinearLayout implements SubHeadCallback, HwSubTabWidget.a {

    /**
     * 标签栏中标签对象集合
     */
    protected List<Entry> entries = new ArrayList<>();

    protected SectionDetailSpinner detailSpinner;

    protected PlateSortSpinnerAdapter adapter;

    protected TextView sortTextView;

    private HwSubTabWidget subTabWidget;

    /**
     * Kept in index order together with entries and the sub-tabs, so one column index addresses
     * all three.
     */
    private List<PlateFilterTabInfo> plateTabInfos;

    private SpinnerClickListener spinnerClickListener;

    /**
     * Index of the selected tab. It is used by the spinner listener to find the Entry to update.
     */
    private int currentColumn = 0;

    /**
     * While true, the spinner listener returns before touching entries or the listener.
     */
    private boolean initializing = true;

    public SectionDetailSubHead(Context context) {
        super(context);
        initViews(context);
    }

    public SectionDetailSubHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray array = context.obtainStyledAttributes(attrs,
            R.styleable.SectionDetailSubHead);
        array.recycle();
        initViews(context);
    }

    public SectionDetailSubHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The order fixes the meaning of spinner positions: 0 is last post and 1 is latest comment.
     * updateSpinner selects the position equal to the parsed sort type.
     */
    private List<String> buildSortOptions(Context context) {
        List<String> options = new ArrayList<>();
        options.add(context.getResources().getString(R.string.gdp_section_last_post)); // 最后发帖
        options.add(context.getResources().getString(R.string.gdp_section_last_comment)); // 最新评论
        return options;
    }

    private void applyThemeColors() {
        int themeColor = Color.parseColor(PgsMomentCache.getInstance().getTextColor());
        if (sortTextView != null) {
            // An alpha of 153 is 153/255, or 60 percent opacity, so the sort label is a faded form
            // of the theme color.
            sortTextView.setTextColor(ColorUtil.withAlpha(themeColor, 153));
        }
        // A selected tab uses the full theme color, and an unselected tab uses the same 60 percent
        // faded color as the sort label.
        ColorStateList stateList = new ColorStateList(
            new int[][] {
                new int[] {
                    android.R.attr.state_selected
                },
                new int[] {
                    0 - android.R.attr.state_selected
                }
            }, new int[] {
                themeColor, ColorUtil.withAlpha(themeColor, 153)
            }
        );

        // 设置二级tab栏
        subTabWidget.setSubTabItemTextColors(stateList);
        subTabWidget.setIndicatorColor(themeColor);
        if (getContext() instanceof PgsMomentPlateDetailActivity) {
            Drawable drawable = ContextCompat.getDrawable(getContext(),
                R.drawable.hwspinner_default_emui);
            // The drawable is chosen from the spinner's enabled state at the time of this call.
            // Both choices are tinted with the theme color at full alpha, 255.
            if (!detailSpinner.isEnabled()) {
                drawable = ContextCompat.getDrawable(getContext(),
                    R.drawable.hwspinner_disabled_emui);
            }
            drawable.setTint(ColorUtil.withAlpha(themeColor, 255));
            detailSpinner.setBackground(drawable);
        }
    }

    /**
     * An out-of-range currentColumn is ignored instead of throwing.
     */
    private void updateSelectedIndex(int index) {
        if (currentColumn < entries.size()) {
            entries.get(currentColumn).setSelectedIndex(index);
        }
    }

    private void initViews(final Context context) {
        // Inflating into this makes the layout's views children of the header itself.
        final View view = LayoutInflater.from(context).inflate(getLayoutId(), this);
        subTabWidget = view.findViewById(R.id.forum_subtab);
        this.sortTextView = view.findViewById(R.id.txtSortPost);
        if (FontScaleHelper.isHugeLevel2(context)) { // 字体放大
            FontScaleHelper.applyTextViewSize(context, sortTextView,
                context.getResources().getDimension(R.dimen.gdp_text_size_body2));
        }
        detailSpinner = view.findViewById(R.id.forum_section_detail_subhead_options);
        View searchIconView = view.findViewById(R.id.forum_section_detail_searchview);
        ImageView searchIcon = view.findViewById(R.id.forum_section_detail_search_icon);
        // The search entry is optional in the subclass layout. Clicking it starts
        // PgsMomentSearchActivity from the given context.
        if (searchIconView != null) {
            ColorUtil.loadIcon(searchIcon, R.drawable.gdp_ic_public_search, false);
            searchIconView.setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View views) {
                    context.startActivity(
                        new Intent(context, PgsMomentSearchActivity.class));
                }
            });
        }
        // Without a spinner in the layout, no spinner listener is set and applyThemeColors is not
        // run, so the tabs keep their default colors.
        if (detailSpinner == null) {
            return;
        }
        detailSpinner.setListShadowEnabled(true); // 使能阴影
        detailSpinner.setListShadowSize(2); // 阴影大小
        detailSpinner.setListShadowColor(R.color.hwspinner_list_shadow_color); // 阴影颜色
        // The delegate is installed only if accessibility is on when the view is built. It drops
        // TYPE_VIEW_SELECTED events and forwards all others.
        if (AccessibilityUtils.getInstance().isEnabled()) {
            detailSpinner.setAccessibilityDelegate(new AccessibilityDelegate() {
                @Override
                public void sendAccessibilityEvent(View host, int eventType) {
                    // 屏蔽选中事件的无障碍回调
                    if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {
                        return;
                    }
                    super.sendAccessibilityEvent(host, eventType);
                }
            });
        }
        detailSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                long id) {
                // The shown row is recolored before the initializing check, so programmatic
                // selections are recolored too.
                if (view instanceof TextView
                    && getContext() instanceof PgsMomentPlateDetailActivity) {
                    int themeColor = Color
                        .parseColor(PgsMomentCache.getInstance().getTextColor());
                    ((TextView) view).setTextColor(themeColor);
                }
                // 屏蔽初始化结束之前setSelection触发的选中回调
                if (initializing) {
                    Logger.e("SectionDetailSubHead", "spinner initialization click");
                    return;
                }
                if (spinnerClickListener == null) {
                    return;
                }
                if (plateTabInfos.get(currentColumn) == null) {
                    return;
                }
                // The order is: store the picked position in the current entry, mark it inactive,
                // then notify. The inactive flag separates a sort pick from the active entries
                // that updateSpinner reports on column changes.
                updateSelectedIndex(position);
                Entry entry = entries.get(currentColumn);
                entry.setActive(false);
                spinnerClickListener.onEntrySelected(entry);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Passes this header, which implements SubHeadCallback and so onInitFinished, to the
        // spinner.
        detailSpinner.setExtendClick(this);
        applyThemeColors();
    }

    private void setCurrentColumn(int columnIndex) {
        // The widget's selection is updated before currentColumn, so both point to the same tab
        // once this returns.
        subTabWidget.setSubTabSelected(columnIndex);
        currentColumn = columnIndex;
    }

    /**
     * Stores a page-time model with the entry's name, its code and the current time. This runs for
     * the starting tab and on each tab change.
     */
    private void setHiAnalyticsData(Entry entry) {
        final PgsMomentCache instance = PgsMomentCache.getInstance();
        final String name = entry.getName();
        final String code = entry.getCode();
        instance.setPageTimeModel(EventBuilder.newBuilder().setName(name).setCode(code)
            .setTime(System.currentTimeMillis()).build());
    }

    /**
     * 无障碍模式下，首个标签屏蔽选中事件的无障碍回调
     *
     * @param columnIndex 列索引
     */
    private void setHwSubTabWidgetfirstColumNotAccessibility(int columnIndex) {
        if (!AccessibilityUtils.getInstance().isEnabled()) {
            return;
        }
        if (subTabWidget == null) {
            return;
        }
        if (columnIndex != 0) {
            return;
        }
        if (subTabWidget.getSubTabCount() <= 0) {
            return;
        }

        // The delegate is attached only when the widget returns a non-null object for column 0.
        if (subTabWidget.b(columnIndex) == null) {
            return;
        }

        subTabWidget.b(columnIndex).setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                if (eventType == AccessibilityEvent.TYPE_VIEW_SELECTED) {
                    return;
                }
                super.sendAccessibilityEvent(host, eventType);
            }
        });
    }

    /**
     * Subclasses can override this to supply their own Entry type. The tab index is passed as the
     * third argument.
     */
    protected Entry createEntry(final String name, final String code, final int selectIndex) {
        return new Entry(name, code, selectIndex);
    }

    @Override
    public void onInitFinished() {
        initializing = false;
    }

    /**
     * There is no bounds check here, so columnIndex must be a valid index into the tab data.
     */
    public void selectColumn(int columnIndex) {
        setCurrentColumn(columnIndex);
        updateSpinner(columnIndex, getContext());
    }

    /**
     * 选择某个标签项，如果标签下标值column不合法则不响应
     *
     * @param column  标签项下标值
     * @param context 上下文
     */
    public void selectColumnIfValid(int column, Context context) {
        // With three tabs, size − 1 is 2: a column of 3 returns early, while a column of 2 is
        // selected.
        if (plateTabInfos == null || plateTabInfos.size() - 1 < column) {
            return;
        }
        setCurrentColumn(column);
        updateSpinner(column, context);
    }

    /**
     * 给标签栏设置数据源
     *
     * @param context        页面的context
     * @param plateTabInfos  标签项对象集合
     * @param initFocusIndex 初始焦点项索引
     */
    public void setTabData(Context context, List<PlateFilterTabInfo> plateTabInfos,
        int initFocusIndex) {
        this.plateTabInfos = plateTabInfos;
        entries.clear();
        // 首先清除之前的选项卡
        subTabWidget.e();
        com.huawei.uikit.hwsubtab.widget.a hwSubTab;
        for (int index = 0; index < this.plateTabInfos.size(); index++) {
            PlateFilterTabInfo info = this.plateTabInfos.get(index);
            // The entry name comes from the info's name, while both the entry code and the tab
            // label come from its title.
            Entry entry = createEntry(info.getName(), info.getTitle(), index);
            this.entries.add(entry);
            hwSubTab = new com.huawei.uikit.hwsubtab.widget.a(
                this.subTabWidget, info.getTitle());
            subTabWidget.a(hwSubTab, index, false);
        }
        // 索引不合法时默认选中第一项
        if (initFocusIndex < 0 || initFocusIndex >= entries.size()) {
            initFocusIndex = 0;
        }
        setHiAnalyticsData(entries.get(initFocusIndex));
        setHwSubTabWidgetfirstColumNotAccessibility(initFocusIndex);
        selectColumnIfValid(initFocusIndex, context);
        // The tab-change listener is registered only after the starting column has been selected.
        subTabWidget.setOnSubTabChangeListener(this);
    }

    @Override
    public void a(com.huawei.uikit.hwsubtab.widget.a hwSubTab) {
    }

    /**
     * A null sort type hides the spinner and returns without changing or reporting the entry.
     * Otherwise the string is parsed as the option position: "1" selects latest comment, and a
     * non-numeric value falls back to 0.
     */
    protected void updateSpinner(int column, Context context) {
        PlateFilterTabInfo tabInfo = plateTabInfos.get(column);
        String showSortSpinner = tabInfo.getSortType();
        if (showSortSpinner == null) {
            if (detailSpinner != null) {
                detailSpinner.setVisibility(View.GONE);
            }
            return;
        }
        int selectedItem = 0;
        try {
            selectedItem = Integer.parseInt(showSortSpinner);
        } catch (NumberFormatException exception) {
            selectedItem = 0;
        }
        if (detailSpinner != null) {
            detailSpinner.setVisibility(View.VISIBLE);
            List<String> options = buildSortOptions(context);
            // The adapter is created once with the title spinner-item layout. Later calls only
            // replace its two options.
            if (adapter == null) {
                adapter = new PlateSortSpinnerAdapter(context, options,
                    R.layout.gdp_activity_pgs_moment_plate_title_sort_spinner_item);
                detailSpinner.setAdapter(adapter);
            } else {
                adapter.clear();
                adapter.addAll(options);
            }
            detailSpinner.setAdapter(adapter);
            // The flag is raised before setSelection so that the selection callback this may
            // trigger is ignored by the listener.
            initializing = true;
            detailSpinner.setSelection(selectedItem);
        }
        Entry entry = entries.get(column);
        entry.setSelectedIndex(selectedItem);
        entry.setActive(true);
        // The entry is reported as active with the parsed index even when the layout has no
        // spinner. The listener must already be set, because it is called without a null check.
        spinnerClickListener.onEntrySelected(entry);
    }

    @Override
    public void b(com.huawei.uikit.hwsubtab.widget.a hwSubTab) {
        int position = hwSubTab.b();
        // Records in the cached tab state whether the first tab, position 0, is now selected. It
        // then switches the column and updates the page-time model.
        PgsMomentCache.getInstance().getTabState().setFirstTabSelected(position == 0);
        selectColumn(position);
        setHiAnalyticsData(entries.get(position));
    }

    @Override
    public void c(com.huawei.uikit.hwsubtab.widget.a hwSubTab) {
        // 重复点击tab时，停止播放视频
        VideoPlayerManager.getInstance().stopPlayback();
    }

    /**
     * The subclass layout must provide the forum_subtab widget, which is used without null checks.
     * The spinner and the search view may be absent.
     */
    abstract int getLayoutId();

    /**
     * This must be called before setTabData or any column selection, because updateSpinner calls
     * the listener directly.
     */
    public void setSpinnerClickLisenter(SpinnerClickListener spinnerClickLisenter) {
        this.spinnerClickListener = spinnerClickLisenter;
    }

    /**
     * Receives an active Entry when a column is selected and an inactive one after a sort pick.
     */
    public interface SpinnerClickListener {

        void onEntrySelected(Entry entry);
    }

    /**
     * 标签项对象
     */
    public static class Entry {

        private String name;

        /**
         * The spinner position of the chosen sort option, where 0 is last post and 1 is latest
         * comment.
         */
        private int selectedIndex = 0;

        /**
         * True when the entry was reported by a column change, and false when it was reported by a
         * sort pick.
         */
        private boolean active = true;

        private String code;

        @SuppressWarnings("PMD.UnusedFormalParameter")
        public Entry(String name, String plateId, int format) {
            this.name = name;
            this.code = plateId;
        }

        public String getName() {
            return name;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public String getCode() {
            return code;
        }

        public boolean isActive() {
            return active;
        }

    }

}
