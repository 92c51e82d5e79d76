/*
 * Reads the limits, the earlier picks and the group from the intent, queries MediaStore for the
 * group's images and pages through them with ImagePagerAdapter. showPosition keeps current, the
 * counter title and the check box in step with the page shown, and toggleCurrent changes selected
 * within the size and count limits. Every exit goes through returnSelection, which returns
 * RESULT_OK with a copy of selected: the back arrow, done, system back, and a pick when only one
 * is allowed.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.media.api.OriginalMediaBean;
import com.huawei.game.dev.gdp.android.sdk.support.ThumbnailDbHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The picker's full-screen browser: the images of one group in a pager, each can be picked or
 * unpicked within the picker's limits. The picks go back to the picker as "selectMap".
 */
public class PgsMomentImageBrowserActivity extends BaseForumActivity {
    /**
     * The query in onCreate replaces this list, and the pager reads it by position.
     */
    private List<OriginalMediaBean> medias = new ArrayList<>();

    /**
     * Starts with the picks passed in and changes with each toggle. Entries are matched by media
     * id, not by object.
     */
    private final List<OriginalMediaBean> selected = new ArrayList<>();

    /**
     * This is 9 when the intent has no value; a value of 1 makes a single pick end the screen.
     */
    private int maxSelectSize;

    /**
     * This is Long.MAX_VALUE when not given, so no file counts as too large.
     */
    private long maxSelectFileSize;

    /**
     * The index of the page shown, set by showPosition and used by toggleCurrent.
     */
    private int current;

    private TextView titleText;

    private CheckBox selectBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gdp_activity_pgs_moment_image_browser);
        Intent intent = getIntent();
        maxSelectSize = intent.getIntExtra("maxSelectSize", 9);
        maxSelectFileSize = intent.getLongExtra("maxSelectFileSize", Long.MAX_VALUE);
        Object picked = intent.getSerializableExtra("selectedImages");
        // Any extra that is not a List leaves the browser with no earlier picks.
        if (picked instanceof List) {
            selected.addAll((List<OriginalMediaBean>) picked);
        }
        medias = queryGroup(intent.getStringExtra("groupName"), intent.getStringArrayExtra("mimeTypes"));
        titleText = findViewById(R.id.gdp_image_browser_title);
        selectBox = findViewById(R.id.gdp_image_browser_select);
        findViewById(R.id.gdp_image_browser_back).setOnClickListener(v -> returnSelection());
        findViewById(R.id.gdp_image_browser_done).setOnClickListener(v -> returnSelection());
        selectBox.setOnClickListener(v -> toggleCurrent());
        new ImagePagerAdapter(medias, (imageView, position) ->
            Glide.with(imageView).load(medias.get(position).get_data_()).into(imageView))
            .attach(findViewById(R.id.gdp_image_browser_pager), intent.getIntExtra("clickImgIndex", 0), this::showPosition);
    }

    /**
     * The group's images, newest first; the "all medias" group (or none) takes every image of the
     * allowed types.
     */
    private List<OriginalMediaBean> queryGroup(String groupName, String[] mimeTypes) {
        List<String> args = new ArrayList<>();
        StringBuilder selection = new StringBuilder();
        // Two mime types give "mime_type IN (?,?)", and both types are added as arguments in the
        // same order.
        if (mimeTypes != null && mimeTypes.length > 0) {
            selection.append(MediaStore.Images.Media.MIME_TYPE).append(" IN (")
                .append(TextUtils.join(",", java.util.Collections.nCopies(mimeTypes.length, "?"))).append(")");
            args.addAll(Arrays.asList(mimeTypes));
        }
        // " AND " is added only when a type filter comes first. For example, group "Camera" with
        // two types gives "mime_type IN (?,?) AND bucket_display_name = ?" with the arguments
        // type1, type2, Camera.
        if (!TextUtils.isEmpty(groupName) && !"all_medias".equals(groupName)) {
            selection.append(selection.length() > 0 ? " AND " : "").append(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                .append(" = ?");
            args.add(groupName);
        }
        // The selection is null when no filter was built. Results are sorted by modification date,
        // newest first.
        return ThumbnailDbHelper.getInstance().queryMedia(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
            selection.length() > 0 ? selection.toString() : null, args.toArray(new String[0]),
            MediaStore.Images.Media.DATE_MODIFIED + " DESC", "image");
    }

    /**
     * Returns the index of the bean among the picks, found by id, or -1 when it has not been
     * picked.
     */
    private int indexOfSelected(OriginalMediaBean bean) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).get_id_() == bean.get_id_()) {
                return i;
            }
        }
        return -1;
    }

    private void showPosition(int position) {
        current = position;
        // An empty group shows an empty title. Otherwise the count is 1-based, so page index 2 of
        // 10 shows "3/10".
        titleText.setText(medias.isEmpty() ? "" : (position + 1) + "/" + medias.size());
        // The box shows whether this page's image is among the picks, and it is refreshed on every
        // page change and toggle.
        selectBox.setChecked(!medias.isEmpty() && indexOfSelected(medias.get(position)) >= 0);
    }

    private void toggleCurrent() {
        if (medias.isEmpty()) {
            return;
        }
        OriginalMediaBean bean = medias.get(current);
        int index = indexOfSelected(bean);
        // Unpicking is always allowed, even past the limits. Only new picks are checked, in this
        // order: file size, then single-pick mode, then the count.
        if (index >= 0) {
            selected.remove(index);
        } else if (bean.get_size_() > maxSelectFileSize) {
            Toast.makeText(this, R.string.gdp_media_file_too_large, Toast.LENGTH_SHORT).show();
        } else if (maxSelectSize == 1) {
            // With one allowed pick, picking completes the whole picker.
            selected.clear();
            selected.add(bean);
            returnSelection();
            return;
        } else if (selected.size() >= maxSelectSize) {
            Toast.makeText(this, getResources().getQuantityString(R.plurals.gdp_media_max_select_toast,
                maxSelectSize, maxSelectSize), Toast.LENGTH_SHORT).show();
        } else {
            selected.add(bean);
        }
        // A click has already flipped the CheckBox, so it is reset from selected. This also
        // unchecks it when a pick was refused.
        showPosition(current);
    }

    /**
     * Leaving by back keeps the picks made here, as the done button does.
     */
    @Override
    public void onBackPressed() {
        returnSelection();
    }

    private void returnSelection() {
        // A new ArrayList is sent, so the result is a Serializable copy and not the live field.
        setResult(RESULT_OK, new Intent().putExtra("selectMap", (Serializable) new ArrayList<>(selected)));
        finish();
    }
}
