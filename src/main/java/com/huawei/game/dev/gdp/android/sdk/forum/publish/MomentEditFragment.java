/*
 * A fragment for editing a post's text and up to nine images. It reads the post data from saved
 * state or arguments, then fills an edit text and a drag-to-reorder image grid. When the host
 * activity implements EditListener, image and input changes are reported to it. The host pushes
 * newly picked images through setImages, toggles input with setInputEnabled, and reads the result
 * with buildPublishData, which rewrites the post's content items, text and comma-separated image
 * ids from the current views. Views and adapter are created in onActivityCreated, so the public
 * accessors check for null before then.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.publish;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.PublishContentItem;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.PublishPostData;
import com.huawei.game.dev.gdp.android.sdk.forum.request.UploadImageData;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.view.TextWatcherAdapter;
import com.huawei.game.dev.gdp.android.sdk.support.TextViewUtils;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.LayoutUtil;
import com.huawei.game.dev.gdp.android.sdk.support.CollectionUtils;
import com.huawei.game.dev.gdp.android.sdk.support.ImageDragCallback;
import com.huawei.game.dev.gdp.android.sdk.support.ImageAdapter;
import com.huawei.game.dev.gdp.android.sdk.support.ScreenUtil;
import com.huawei.uikit.hwedittext.widget.HwCounterTextLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑图文Fragment
 *
 */
public class MomentEditFragment extends Fragment {
    private static final String LAYOUT_TAG = "EditMomentFragment";

    /**
     * 编辑图文数据，用来保存恢复
     */
    private static final String EDIT_DATA = "EDIT_DATA";

    /**
     * 编辑图文弹框展示最多的图片张数
     */
    private static final int COLUMN_COUNT = 9;

    /**
     * Set by loadPublishImages and then changed in place by buildPublishData.
     */
    private PublishPostData publishData;

    private EditText contentEditText;

    private ImageAdapter imageAdapter;

    private EditListener listener;

    private RecyclerView imageRecyclerView;

    /**
     * Cached so that onConfigurationChanged replaces the layout manager only when the count
     * actually changes.
     */
    private int spanCount;

    /**
     * 创建编辑图文Fragment
     *
     * @param publishData 编辑图文数据
     * @return fragment
     */
    public static MomentEditFragment newInstance(PublishPostData publishData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EDIT_DATA, publishData);
        MomentEditFragment fragment = new MomentEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 装载图片，可能是自定义或者既有的图片
     *
     * @param savedInstanceState 恢复状态
     * @return 图片集合
     */
    private List<UploadImageData> loadPublishImages(Bundle savedInstanceState) {
        List<UploadImageData> publishImages = new ArrayList<>();
        // 获取保存的状态，先保存的话，先使用，否则获取配置
        Serializable savePosts;
        // Saved state wins over the fragment arguments. If neither holds a PublishPostData,
        // publishData stays null on first creation and onActivityCreated stops early.
        if (savedInstanceState != null && savedInstanceState.getSerializable(EDIT_DATA) instanceof PublishPostData) {
            savePosts = savedInstanceState.getSerializable(EDIT_DATA);
            publishData = (PublishPostData) savePosts;
        } else {
            Bundle arguments = getArguments();
            if (arguments != null && arguments.getSerializable(EDIT_DATA) instanceof PublishPostData) {
                publishData = (PublishPostData) arguments.getSerializable(EDIT_DATA);
            }
        }
        if (publishData != null && !CollectionUtils.isEmpty(publishData.getContentItems())) {
            for (PublishContentItem item : publishData.getContentItems()) {
                // Only items of type 0 that carry image data become grid images; every other item
                // is left out of this list.
                if (item != null && item.getType() == 0 && item.getImageData() != null) {
                    publishImages.add(item.getImageData());
                }
            }
        }
        return publishImages;
    }

    private void updateSubmitState() {
        if (listener == null || contentEditText == null) {
            return;
        }
        String content = contentEditText.getText().toString();
        boolean isContentEmpty = TextUtils.isEmpty(content);
        boolean isContentBlank = TextViewUtils.isBlankText(content);
        // Stays false when the adapter does not exist yet, so no images are assumed missing.
        boolean isImageListEmpty = imageAdapter != null && imageAdapter.getImageCount() == 0;
        // With empty text, submit is enabled only if images exist. With non-empty text, blankness
        // alone decides. For example, "   " with two images gives false, while empty text with two
        // images gives true.
        if (isContentEmpty) {
            listener.onLoadingChanged(!isImageListEmpty);
        } else {
            listener.onLoadingChanged(!isContentBlank);
        }
    }

    /**
     * 根据当前宽度计算RecyclerView每行展示图片数量
     *
     * @return 图片数量
     */
    private int calculateSpanCount() {
        if (getActivity() == null) {
            return 3;
        }
        // A width of 12 or more columns gives 9 images per row, 8 to 11 gives 6, and anything
        // else, including having no activity, gives 3.
        int columnCount = LayoutUtil.getColumnCount(getActivity());
        if (columnCount >= 12) {
            return 9;
        }
        if (columnCount >= 8) {
            return 6;
        }
        return 3;
    }

    private void showSoftKeyboard() {
        contentEditText.requestFocus();
        // Puts the cursor at the start of any restored text.
        contentEditText.setSelection(0);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Object systemService = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (systemService instanceof InputMethodManager) {
                InputMethodManager inputMethodManager = (InputMethodManager) systemService;
                inputMethodManager.showSoftInput(contentEditText, 0);
            }
        }
    }

    /**
     * 获取contentEditText
     *
     * @return 编辑视图
     */
    public EditText getContentEditText() {
        return contentEditText;
    }

    /**
     * 设置图片数据，用于外部触发添加图片后，将新数据传递过来
     *
     * @param uploadImageData 图片数据
     */
    public void setImages(List<UploadImageData> uploadImageData) {
        // Before the fragment is attached or its views are set up, the images passed in are
        // dropped without notice.
        if (!isAdded()) {
            return;
        }
        if (imageAdapter == null) {
            return;
        }
        this.imageAdapter.addImages(uploadImageData);
    }

    /**
     * 设置编辑图文可输入情况
     *
     * @param inputEnabled 包括文本和图片
     */
    public void setInputEnabled(boolean inputEnabled) {
        if (!isAdded() || contentEditText == null || imageRecyclerView == null) {
            return;
        }
        contentEditText.setEnabled(inputEnabled);
        // Disabling the grid alone does not stop item touches; that is done by the touch
        // interceptor, which checks whether the edit text is enabled.
        imageRecyclerView.setEnabled(inputEnabled);
    }

    /**
     * 获取存入图片数量，用来判断是否还能够继续添加图片
     *
     * @return 图片数量
     */
    public int getImageCount() {
        if (imageAdapter == null) {
            return 0;
        }
        return imageAdapter.getImageCount();
    }

    /**
     * 获取选中的图片集合，用来上传图片
     *
     * @return 图片集合，不会为空
     */
    public List<UploadImageData> getImages() {
        // Returns a new empty list rather than null when nothing is set up.
        if (!isAdded() || imageAdapter == null) {
            return new ArrayList<>();
        }
        return imageAdapter.getImageList();
    }

    /**
     * 根据当前输入打包数据
     *
     * @return 打包数据
     */
    public PublishPostData buildPublishData() {
        if (publishData != null && contentEditText != null && imageAdapter != null) {
            String content = contentEditText.getText().toString();
            ArrayList<UploadImageData> contentPreviewImages = imageAdapter.getImageList();
            // Ids are joined with commas and the trailing comma is then removed, so ids a and b
            // become "a,b". With no images the result is "" and the content item list is empty.
            StringBuilder newImageSource = new StringBuilder();
            List<PublishContentItem> newContent = new ArrayList<>();
            if (!contentPreviewImages.isEmpty()) {
                for (UploadImageData uploadData : contentPreviewImages) {
                    newImageSource.append(uploadData.getFileId()).append(",");
                    // Each image becomes its own content item. The text goes into content, and any
                    // earlier non-image items are replaced.
                    newContent.add(new PublishContentItem(uploadData));
                }
                newImageSource.deleteCharAt(newImageSource.length() - 1);
            }
            publishData.setContentItems(newContent);
            publishData.setContent(content);
            publishData.setImageIds(newImageSource.toString());
        }
        // Returns null if no data was loaded. If the views are not ready, the data is returned
        // unchanged.
        return publishData;
    }

    /**
     * 判断输入文本和增加图片是否为空
     *
     * @return 是否为空
     */
    public boolean isContentEmpty() {
        // Also reports empty when the fragment is detached or not set up. Whitespace-only text
        // counts as content here, unlike in updateSubmitState.
        return !isAdded() || contentEditText == null || imageAdapter == null || (TextUtils.isEmpty(contentEditText.getText().toString()) && imageAdapter.getImageList().isEmpty());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        List<UploadImageData> initImageList = loadPublishImages(savedInstanceState);
        // An early return leaves the edit text, grid and adapter null, so the accessors treat the
        // fragment as empty and setImages does nothing.
        if (publishData == null) {
            Logger.info(LAYOUT_TAG, "publishPostData is null");
            return;
        }
        if (view != null) {
            ScreenUtil.adaptView(view);
            HwCounterTextLayout counter = view.findViewById(R.id.counter_moment_content);
            contentEditText = counter.findViewById(R.id.edt_moment_content);
            int horizontalMaxPadding = getResources().getDimensionPixelSize(R.dimen.gdp_max_padding_start);
            int horizontalEndMaxPadding = getResources().getDimensionPixelSize(R.dimen.gdp_max_padding_end);
            counter.setPaddingRelative(horizontalMaxPadding, counter.getPaddingTop(),
                    horizontalEndMaxPadding, counter.getPaddingBottom());
            contentEditText.setText(publishData.getContent());
            // Clears any error the counter layout shows.
            counter.setError(null);
            contentEditText.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);
                    updateSubmitState();
                }
            });

            imageRecyclerView = view.findViewById(R.id.rv_images);
            imageRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
                @Override
                public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                    // Swallows every touch on grid items while the edit text is disabled, which
                    // setInputEnabled(false) causes.
                    return !contentEditText.isEnabled();
                }
            });

            int imageAddFrameImageMarginPadding = getResources().getDimensionPixelOffset(R.dimen.gdp_forum_image_select_margin);
            // The image select margin is subtracted so that image edges line up with the text
            // padding.
            imageRecyclerView.setPaddingRelative(horizontalMaxPadding - imageAddFrameImageMarginPadding, 0,
                    horizontalEndMaxPadding - imageAddFrameImageMarginPadding, 0);

            imageAdapter = new ImageAdapter(getActivity(), COLUMN_COUNT);
            // If the activity does not implement EditListener, the adapter gets no listener and
            // updateSubmitState returns at once.
            if (getActivity() instanceof EditListener) {
                listener = (EditListener) getActivity();
                // Forwards image events to the activity and recomputes the submit state after each
                // image list change; the adapter's own loading callback is ignored.
                imageAdapter.setEditListener(new EditListener() {
                    @Override
                    public void onLoadingChanged(boolean isLoading) {
                    }

                    @Override
                    public void onImageListChanged(boolean isImageFull) {
                        listener.onImageListChanged(isImageFull);
                        updateSubmitState();
                    }

                    @Override
                    public void onImageAddRequested() {
                        listener.onImageAddRequested();
                    }
                });
            }
            imageRecyclerView.setAdapter(imageAdapter);
            spanCount = calculateSpanCount();
            imageRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));

            ItemTouchHelper.Callback callback = new ImageDragCallback(imageAdapter);
            ItemTouchHelper helper = new ItemTouchHelper(callback);
            helper.attachToRecyclerView(imageRecyclerView);
            RecyclerView.ItemAnimator animator = imageRecyclerView.getItemAnimator();
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            }

            // Trims the initial images to the limit, so 12 saved images become the first 9.
            if (initImageList.size() > COLUMN_COUNT) {
                initImageList = initImageList.subList(0, COLUMN_COUNT);
            }
            imageAdapter.setImageList(initImageList);
            // Posted with a 50 ms delay rather than called directly, so focus and the keyboard
            // request run after this setup pass.
            contentEditText.postDelayed(this::showSoftKeyboard, 50);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newSpanCount = calculateSpanCount();
        if (spanCount != newSpanCount && imageRecyclerView != null) {
            spanCount = newSpanCount;
            // A new GridLayoutManager is needed because the span count is fixed when the manager
            // is built.
            imageRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), newSpanCount));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gdp_fragment_pgs_moment_edit_dynamic, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the edits built from the current views, so a restore sees them. If publishData is
        // null it stores null, and loadPublishImages then falls back to the arguments.
        outState.putSerializable(EDIT_DATA, buildPublishData());
        super.onSaveInstanceState(outState);
    }

    /**
     * 编辑视图监听器
     */
    public interface EditListener {
        /**
         * 图片数量变化
         *
         * @param isImageFull 图片已满
         */
        void onImageListChanged(boolean isImageFull);

        /**
         * 根据输入内容通知状态变化
         *
         * @param isLoading 状态
         */
        void onLoadingChanged(boolean isLoading);

        /**
         * 添加图片被点击
         */
        void onImageAddRequested();

    }
}
