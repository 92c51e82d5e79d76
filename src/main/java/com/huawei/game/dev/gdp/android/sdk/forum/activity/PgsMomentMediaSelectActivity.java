/*
 * Shows a grid of local media for the user to pick from and returns the picks to the caller. On
 * API 23 and up, it first makes sure storage permission is granted. onCreate leads to initData,
 * which reads the intent extras and runs MediaLoadTask on a concurrent queue. The task loads media
 * through MediaSourceManager, then posts initViews back to the main thread, where the title bar,
 * layouts and adapters are built. The current selection lives in selectMap, which is refilled from
 * the thumbnail adapter and from the image browser's result. finishSelection hands the picks back
 * as a list and can also publish them on an event queue.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.support.AppContextHolder;
import com.huawei.game.dev.gdp.android.sdk.support.CollectionUtils;
import com.huawei.game.dev.gdp.android.sdk.support.ColorUtil;
import com.huawei.game.dev.gdp.android.sdk.support.DisplayUtil;
import com.huawei.game.dev.gdp.android.sdk.support.ExecutionMode;
import com.huawei.game.dev.gdp.android.sdk.support.LayoutUtils;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.LocalImageLoader;
import com.huawei.game.dev.gdp.android.sdk.support.MediaEntry;
import com.huawei.game.dev.gdp.android.sdk.support.MediaGroupAdapter;
import com.huawei.game.dev.gdp.android.sdk.support.MediaListUtil;
import com.huawei.game.dev.gdp.android.sdk.support.MediaSelectionAdapter;
import com.huawei.game.dev.gdp.android.sdk.support.MediaSourceManager;
import com.huawei.game.dev.gdp.android.sdk.support.PermissionResult;
import com.huawei.game.dev.gdp.android.sdk.support.PermissionUtils;
import com.huawei.game.dev.gdp.android.sdk.support.RunnableTask;
import com.huawei.game.dev.gdp.android.sdk.support.ScreenUtil;
import com.huawei.game.dev.gdp.android.sdk.support.StatusListener;
import com.huawei.game.dev.gdp.android.sdk.support.DispatchQueue;
import com.huawei.game.dev.gdp.android.sdk.support.ThumbnailAdapterFactory;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.tasks.Task;
import com.huawei.jmessage.api.EventQueue;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PgsMomentMediaSelectActivity extends BaseForumActivity implements StatusListener {
    private static final String GROUP_NAME = "groupName";

    /**
     * Group id that the back key passes to onGroupSelected to return to the all-medias group.
     */
    private static final String ALL_MEDIAS = "all_medias";

    /**
     * Intent action of the message that finishSelection publishes when needBroadcast is set.
     */
    private static final String ACTION_UPLOAD_IMAGE = "TopicReplyInputCardUploadImage";

    private static final String PUBLISH_TYPE = "Broadcast";

    /**
     * Name of the EventQueue created from the "jmessage" repository module.
     */
    private static final String QUEUE_NAME = "mq";

    /**
     * Extra key under which the current selection is passed to the image browser.
     */
    private static final String SELECTED_IMAGES = "selectedImages";

    private static final String TAG = "PgsMomentMediaSelectActivity";

    /**
     * The activity's copy of the selection. It is refilled from the adapter before the browser
     * opens or the activity finishes, and replaced by the map the browser returns.
     */
    private HashMap<Integer, MediaEntry> selectMap = new HashMap<>();

    /**
     * initData overwrites this with the intent extra, which is null when the extra is absent. Only
     * "image" opens the browser on click.
     */
    private String mediaType = "image";


    /**
     * Passed unchanged to the load task and the browser.
     */
    private String[] checkFileExtendNames;


    private MediaSelectionAdapter thumbnailAdapter;


    private GridView childGridView;

    private String[] mimeTypes;

    private MediaSourceManager mediaManager;

    /**
     * Image loader that is paused while the lists scroll.
     */
    private LocalImageLoader scrollController;


    /**
     * A value of 1 selects single-pick mode: the group list is shown first, there is no confirm
     * button, and the activity finishes as soon as the browser returns exactly one item.
     */
    private int maxSelectSize = 9;

    /**
     * Stays -1 until initData, which defaults it to 10485760 bytes (10 × 1024 × 1024) when the
     * extra is missing.
     */
    private long maxSelectFileSize = -1L;

    private boolean singleSelect = false;

    private ListView groupListView;


    private LinearLayout defaultLayout;

    private RelativeLayout dataLayout;

    private MediaGroupAdapter groupAdapter;

    private View selectedTitleView;

    private TextView titleView;

    private LinearLayout titleLayout;

    private ActionBar actionBar;

    /**
     * Created while the activity is constructed on the main thread, so posted work runs there.
     */
    private Handler uiHandler = new Handler();

    /**
     * Only forwarded to the browser.
     */
    private boolean needCropImage = false;

    private boolean needBroadcast = false;

    /**
     * Hides the platform action bar on every call and shows the custom title view instead. If
     * titleText is null, it returns before the custom title is made visible.
     */
    private void updateTitle(int count, ActionBar bar, View selectedTitle, TextView titleText) {
        String title = getTitleText(count);
        if (bar != null) {
            bar.hide();
        }
        if (titleText == null) {
            return;
        }
        if (selectedTitle != null) {
            selectedTitle.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);
    }

    /**
     * Loads data only when every requested permission is granted; otherwise it finishes. A null
     * task or null result does nothing, so the screen stays empty.
     */
    private void handlePermission(Task<PermissionResult> task) {
        if (task != null) {
            PermissionResult result = task.getResult();
            if (result != null) {
                if (PermissionUtils.allGranted(result.getGrantResults())) {
                    initData();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Replaces the contents instead of the reference, so every holder of this.selectMap sees the
     * new entries.
     */
    private void updateSelectMap(HashMap<Integer, MediaEntry> selectMap) {
        this.selectMap.clear();
        this.selectMap.putAll(selectMap);
    }

    private void onUpClick(View v) {
        finish();
    }

    /**
     * Receives the browser's selection. In single-pick mode, exactly one returned item ends the
     * activity at once. Otherwise the grid is redrawn. If the adapter is null, only the title is
     * updated.
     */
    private void onActivityResultCallback(HashMap<Integer, MediaEntry> map) {
        if (map != null) {
            updateSelectMap(map);
            if (this.thumbnailAdapter != null) {
                this.thumbnailAdapter.setSelectMap(this.selectMap);
                if (this.selectMap.size() == 1 && this.maxSelectSize == 1) {
                    finishSelection();
                    return;
                }
                this.thumbnailAdapter.notifyDataSetChanged();
            }
            updateSelectedCount(this.selectMap.size());
        }
    }

    private void onRightClick(View v) {
        finishSelection();
    }

    /**
     * Multi-select with picks uses the plural string, with its quantity chosen by the maximum
     * rather than the count. For example, max 9 with 3 picked formats 3 and 9 with quantity 9.
     * With no picks, the multi title is used. In single-pick mode, the group title shows while the
     * group list is visible; otherwise the select title shows.
     */
    private String getTitleText(int count) {
        int strId;
        if (this.maxSelectSize != 1) {
            if (count > 0) {
                return getResources().getQuantityString(R.plurals.gdp_media_selected_count_title, this.maxSelectSize, Integer.valueOf(count), Integer.valueOf(this.maxSelectSize));
            }
            strId = R.string.gdp_media_image_select_multi_title;
        } else if (this.groupListView == null || this.groupListView.getVisibility() != View.VISIBLE || this.maxSelectSize != 1) {
            strId = R.string.gdp_media_image_select_title;
        } else {
            strId = R.string.gdp_media_group_title;
        }
        return getString(strId);
    }

    private void refreshTitle(int count) {
        updateTitle(count, this.actionBar, this.selectedTitleView, this.titleView);
    }

    private void updateSelectedCount(int count) {
        refreshTitle(count);
    }

    /**
     * Copies the adapter's selection and returns it as a list with result code -1 (RESULT_OK). If
     * the adapter is null, the activity finishes without setting a result, so the caller sees the
     * default cancel.
     */
    private void finishSelection() {
        if (this.thumbnailAdapter != null) {
            this.selectMap.clear();
            this.selectMap.putAll(this.thumbnailAdapter.getSelectMap());
            Intent sendResult = new Intent();
            sendResult.putExtra("selectMap", (Serializable) MediaListUtil.toMediaList(this.selectMap));
            setResult(-1, sendResult);
            if (this.needBroadcast) {

                // Publishes the same list under the "Broadcast" type so listeners outside the
                // caller also receive the upload request.
                EventQueue eventQueue = ComponentRepository.getRepository().lookup("jmessage").create(EventQueue.class, QUEUE_NAME);
                Intent sendIntent = new Intent();
                sendIntent.setAction(ACTION_UPLOAD_IMAGE);
                sendIntent.putExtra("selectMap", (Serializable) MediaListUtil.toMediaList(this.selectMap));
                eventQueue.publish(PUBLISH_TYPE, sendIntent);
            }
        }
        finish();
    }

    @Override
    public void onGroupSelected(String groupId) {
        this.thumbnailAdapter.switchGroup(groupId);
        toggleGroupList();
        if (this.maxSelectSize == 1) {
            refreshTitle(0);
        }
    }

    /**
     * Code 4 is View.INVISIBLE and 0 is View.VISIBLE. Any state other than INVISIBLE, including
     * GONE, becomes INVISIBLE and slides from 0 to 1 of its own height. INVISIBLE becomes VISIBLE
     * and slides from 1 to 0.
     */
    private void toggleGroupList() {
        int visibility;
        float startY = 0.0f;
        float endY = 1.0f;
        if (this.groupListView == null) {
            Logger.d(TAG, "groupListView null");
            return;
        }
        int visibility2 = this.groupListView.getVisibility();
        if (visibility2 != 4) {
            visibility = 4;
        } else {
            visibility = 0;
            startY = 1.0f;
            endY = 0.0f;
        }
        this.groupListView.setVisibility(visibility);
        // Type 1 is Animation.RELATIVE_TO_SELF, so the Y offsets are fractions of the list's own
        // height. X stays at 0.
        TranslateAnimation translateGroupListView = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, startY, 1, endY);
        translateGroupListView.setRepeatCount(0);
        translateGroupListView.setDuration(300);
        this.groupListView.startAnimation(translateGroupListView);
    }

    /**
     * With no media groups, only the empty-state layout is shown. Otherwise an adapter is created
     * for the media type and configured. In single-pick mode, the group list is built and shown at
     * once, with no animation. A null adapter is only logged, which leaves the data layout with an
     * empty grid.
     */
    private void loadThumbnailAdapter() {
        if (CollectionUtils.isEmpty(MediaSourceManager.getInstance().getMediaGroups())) {
            this.defaultLayout.setVisibility(LinearLayout.VISIBLE);
            this.dataLayout.setVisibility(RelativeLayout.GONE);
            return;
        }
        this.defaultLayout.setVisibility(LinearLayout.GONE);
        this.dataLayout.setVisibility(RelativeLayout.VISIBLE);
        this.thumbnailAdapter = ThumbnailAdapterFactory.createThumbnailAdapter(getApplicationContext(), this.mediaType);
        if (this.thumbnailAdapter != null) {
            this.thumbnailAdapter.setMaxSelectSize(this.maxSelectSize);
            this.thumbnailAdapter.initData();
            this.thumbnailAdapter.setMaxSelectFileSize(this.maxSelectFileSize);
            this.thumbnailAdapter.setStatusListener(this);
            this.thumbnailAdapter.setSelectMap(this.selectMap);
            this.thumbnailAdapter.setSingleSelect(this.singleSelect);
            this.childGridView.setAdapter(this.thumbnailAdapter);
            if (this.maxSelectSize == 1) {
                initGroupAdapter();
                this.groupListView.setVisibility(ListView.VISIBLE);
                return;
            }
            return;
        }
        Logger.d(TAG, "thumbnailAdapter get null. mediaType :" + this.mediaType);
    }

    /**
     * Builds the group adapter once; later calls do nothing. Groups are prepared and the thumbnail
     * adapter reset before the group adapter is created, and thumbnailAdapter must already be
     * non-null. Reached from loadThumbnailAdapter and onGroupsReady.
     */
    private void initGroupAdapter() {
        if (this.groupAdapter == null) {
            this.mediaManager.prepareGroups();
            this.thumbnailAdapter.resetGroup();
            this.groupAdapter = new MediaGroupAdapter(this, this.mediaType);
            this.groupAdapter.setStatusListener(this);
            this.groupListView.setAdapter(this.groupAdapter);
        }
    }

    private void initData() {
        // The reads sit in one try block, so a RuntimeException keeps initial values for every
        // field not yet read. For example, maxSelectFileSize stays -1.
        try {
            this.mediaType = getIntent().getStringExtra("mediaType");
            this.mimeTypes = getIntent().getStringArrayExtra("mimeTyes");
            this.maxSelectSize = getIntent().getIntExtra("maxSelectSize", 9);
            this.maxSelectFileSize = getIntent().getLongExtra("maxSelectFileSize", 10485760L);
            this.needCropImage = getIntent().getBooleanExtra("isNeedCropImage", false);
            this.needBroadcast = getIntent().getBooleanExtra("isNeedBroadcast", false);
        } catch (RuntimeException e) {
            Logger.d(TAG, "getIntent exception!");
        }
        // Single-select forces a maximum of 1. Otherwise a non-positive maximum falls back to 9,
        // so 0 or -3 becomes 9.
        if (this.singleSelect) {
            this.maxSelectSize = 1;
        } else if (this.maxSelectSize <= 0) {
            this.maxSelectSize = 9;
        }
        // Media loading runs off the UI thread. The views are built only after it completes, in
        // postInitTask.
        DispatchQueue.INSTANCE.submit(ExecutionMode.CONCURRENT, new MediaLoadTask(this, this.mediaType, this.checkFileExtendNames, this.mimeTypes));
    }

    /**
     * Holds the activity weakly, so a queued load does not keep a finished activity alive. If the
     * activity has been collected, the load still runs but no UI is built.
     */
    private static class MediaLoadTask implements RunnableTask {
        private WeakReference<PgsMomentMediaSelectActivity> activityRef;

        private String[] checkFileExtendNames;

        private String mediaType;

        private String[] mimeTypes;

        public MediaLoadTask(PgsMomentMediaSelectActivity activity, String mediaType, String[] checkFileExtendNames, String[] mimeTypes) {
            this.activityRef = new WeakReference<>(activity);
            this.mediaType = mediaType;
            this.checkFileExtendNames = checkFileExtendNames;
            this.mimeTypes = mimeTypes;
        }

        @Override
        public void run() {
            // Uses the application context from AppContextHolder rather than the activity.
            MediaSourceManager.getInstance().loadMedia(AppContextHolder.getInstance().getContext(), this.mediaType, this.checkFileExtendNames, this.mimeTypes);
            PgsMomentMediaSelectActivity activity = this.activityRef.get();
            if (activity != null) {
                activity.postInitTask();
            }
        }
    }

    /**
     * Runs on the main thread after the media has loaded. The order matters: the title bar must
     * exist before applyColor, defaultLayout must be found before adjustGridMargin, and all four
     * views must be assigned before loadThumbnailAdapter uses them.
     */
    private void initViews() {
        setContentView(R.layout.gdp_media_activity_select_image);
        initTitleBar();
        this.mediaManager = MediaSourceManager.getInstance();
        this.scrollController = LocalImageLoader.getInstance();
        this.defaultLayout = findViewById(R.id.default_layout);
        adjustGridMargin();
        this.titleLayout = findViewById(R.id.gdp_media_select_title_layout);
        if (this.titleLayout != null) {
            ColorUtil.applyColor(this.selectedTitleView);
        }
        this.dataLayout = findViewById(R.id.data_layout);
        this.groupListView = findViewById(R.id.group_listview);
        this.groupListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pauses loading in every non-idle scroll state (0 is SCROLL_STATE_IDLE).
                PgsMomentMediaSelectActivity.this.scrollController.setPaused(scrollState != 0);
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        this.childGridView = findViewById(R.id.child_grid);
        int itemNum = getResources().getInteger(R.integer.gdp_media_select_gridview_itemnum);
        this.childGridView.setNumColumns(itemNum);
        this.childGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            /**
             * {@inheritDoc}
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LocalImageLoader localImageLoader;
                boolean paused = true;
                // The grid pauses only during a fling (2 is SCROLL_STATE_FLING), so thumbnails
                // keep loading during a finger drag.
                if (scrollState != 2) {
                    paused = false;
                }
                localImageLoader = PgsMomentMediaSelectActivity.this.scrollController;
                localImageLoader.setPaused(paused);
            }

            /**
             * {@inheritDoc}
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The title is refreshed again after the adapter exists, so any selection restored into
        // selectMap is counted.
        loadThumbnailAdapter();
        updateSelectedCount(this.selectMap.size());
    }

    private void runInitViews() {
        initViews();
    }

    /**
     * Sets the empty-state layout's top margin to 30% of the screen height minus the status bar
     * and title bar heights. For example, a screen height of 2000 with a status bar of 80 and a
     * title bar of 150 gives 600 − 80 − 150 = 370 px.
     */
    private void adjustGridMargin() {
        int topSpace = DisplayUtil.getScreenHeight(this) * 3 / 10;
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        int titlebarHeight = getResources().getDimensionPixelSize(R.dimen.gdp_tab_column_height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (topSpace - statusBarHeight) - titlebarHeight, 0, 0);
        if (this.defaultLayout != null) {
            this.defaultLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * maxSelectSize is final by this point, because initViews runs only after initData. The
     * confirm button is wired only for multi-select. The back arrow finishes without setting a
     * result.
     */
    private void initTitleBar() {
        this.selectedTitleView = findViewById(R.id.selected_title);
        this.actionBar = getActionBar();
        this.titleView = (TextView) this.selectedTitleView.findViewById(R.id.title_textview);
        this.titleView.setTextColor(getResources().getColor(R.color.gdp_color_primary));
        ImageView backView = (ImageView) this.selectedTitleView.findViewById(R.id.up);
        backView.setBackgroundResource(R.drawable.gdp_ic_public_cancel);
        View backLayout = findViewById(R.id.hiappbase_arrow_layout);
        backLayout.setOnClickListener(v -> {
            onUpClick(v);
        });
        LayoutUtils.adjustLayout(backLayout);
        if (this.maxSelectSize > 1) {
            ImageView imgRight = (ImageView) this.selectedTitleView.findViewById(R.id.icon2);
            imgRight.setBackgroundResource(R.drawable.gdp_ic_public_ok);
            View rightLayout = findViewById(R.id.hiappbase_right_title_layout);
            rightLayout.setOnClickListener(v -> {
                onRightClick(v);
            });
            LayoutUtils.adjustLayout(rightLayout);
        }
        refreshTitle(this.selectMap.size());
    }

    /**
     * Called from the loader thread, so it hops to the main thread before touching views.
     */
    private void postInitTask() {
        this.uiHandler.post(() -> {
            runInitViews();
        });
    }

    @Override
    public void onGroupsReady() {
        initGroupAdapter();
        toggleGroupList();
    }

    @Override
    public void onMediaClicked(int clickIndex) {
        this.selectMap.clear();
        this.selectMap.putAll(this.thumbnailAdapter.getSelectMap());
        if ("image".equals(this.mediaType)) {
            Intent runIntent = new Intent(this, PgsMomentImageBrowserActivity.class);
            runIntent.putExtra("mimeTypes", this.mimeTypes);
            runIntent.putExtra("mediaType", "image");
            runIntent.putExtra("maxSelectSize", this.maxSelectSize);
            runIntent.putExtra("maxSelectFileSize", this.maxSelectFileSize);
            runIntent.putExtra("checkFileExtendNames", this.checkFileExtendNames);
            runIntent.putExtra("isNeedCropImage", this.needCropImage);
            // In the all-medias group with multi-select, the index is shifted down by one, so a
            // click at 5 becomes 4. In every other case it passes through unchanged.
            runIntent.putExtra("clickImgIndex", (!this.thumbnailAdapter.isAllMediasGroup() || this.maxSelectSize <= 1) ? clickIndex : clickIndex - 1);
            runIntent.putExtra(GROUP_NAME, this.thumbnailAdapter.getGroupName());
            runIntent.putExtra(SELECTED_IMAGES, (Serializable) MediaListUtil.toMediaList(this.selectMap));
            startActivityForResult(runIntent, 1, new Bundle());
        }
    }

    @Override
    public void onSelectionChanged(int s) {
        updateSelectedCount(s);
    }

    @Override
    public void onFinishSelection() {
        finishSelection();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts any request code. Only a RESULT_OK (-1) reply with data is applied, after its
        // list is converted back to a map.
        if (resultCode == -1 && data != null) {
            onActivityResultCallback(MediaListUtil.toMediaMap((List) data.getSerializableExtra("selectMap")));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count comes from a resource that can vary by configuration, so it is re-read.
        // The margin depends on screen height, so it is recomputed.
        int itemNum = getResources().getInteger(R.integer.gdp_media_select_gridview_itemnum);
        if (this.childGridView != null) {
            this.childGridView.setNumColumns(itemNum);
        }
        adjustGridMargin();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.gdp_color_sub_background_light);
        // Below API 23, runtime permission checks do not apply. Otherwise, data loading waits for
        // the asynchronous permission result.
        if (Build.VERSION.SDK_INT < 23 || PermissionUtils.hasPermissions(this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
            initData();
            return;
        }
        Logger.e(TAG, "Storage Permission checked");
        PermissionUtils.requestStoragePermissions(this).addOnCompleteListener(task -> {
            handlePermission(task);
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are assigned in initViews, so nothing is released if the activity is
        // destroyed before the views are built.
        if (this.mediaManager != null) {
            this.mediaManager.release();
        }
        if (this.scrollController != null) {
            this.scrollController.destroyCache();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. With the group list showing, single-pick leaves the activity
        // and multi-select returns to all medias. With the list hidden, the default applies when
        // there is no adapter or when multi-select is already in all medias. Otherwise the list is
        // reopened; for example, multi-select browsing one album goes back to the group list.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        if (this.groupListView != null && this.groupListView.getVisibility() == View.VISIBLE) {
            if (this.maxSelectSize == 1) {
                return super.onKeyDown(keyCode, event);
            }
            onGroupSelected(ALL_MEDIAS);
            return true;
        } else if (this.thumbnailAdapter == null || (this.thumbnailAdapter.isAllMediasGroup() && this.maxSelectSize != 1)) {
            return super.onKeyDown(keyCode, event);
        } else {
            toggleGroupList();
            if (this.maxSelectSize == 1) {
                refreshTitle(0);
            }
            return true;
        }
    }
}
