/*
 * Holds the plate page's query state and the flow list that ForumListLoadService.attach stores in
 * it. reset clears the paging, getItemCount reads the list size, and restoreState patches one row
 * once an opened topic reports back.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.model;

import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.data.FLDataSource;
import com.huawei.flexiblelayout.data.FLNodeData;

/**
 * State of the plate (board) page: forum id, topic filter, sort and the topic list.
 */
public class PageListModel extends BasePageModel {
    private String fid;

    private String userId;

    private int topicCat;

    private int orderBy;

    public void setFid(String fid) {
        this.fid = fid;
    }

    /**
     * getId and getAppId both return the forum id given to setFid.
     */
    public String getId() {
        return fid;
    }

    public String getAppId() {
        return fid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTopicCat() {
        return topicCat;
    }

    public void setTopicCat(int topicCat) {
        this.topicCat = topicCat;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }

    public String getCurrentDataId() {
        return getDataId();
    }

    public void updateCursor(String cursor) {
        // The cursor is kept as the model's offset.
        setOffset(cursor);
    }

    public void reset() {
        // Empties the offset, drops the list and clears the loaded flag together.
        setOffset("");
        setFlowList(null);
        setLoaded(false);
    }

    public int getItemCount() {
        // Gives 0 when no list or no data source is attached; otherwise it gives the source's row
        // count.
        return getFlowList() == null || getFlowList().getData().getDataSource() == null ? 0
            : getFlowList().getData().getDataSource().getSize();
    }

    /**
     * Writes the reply count and like state of the topic that was open back into its row.
     */
    public void restoreState(ForumPageState state) {
        // Nothing can be patched without an attached list or a topic id.
        if (getFlowList() == null || state.getTid() == null) {
            return;
        }
        FLDataSource source = getFlowList().getData().getDataSource();
        if (source == null || source.getDataGroupSize() == 0) {
            return;
        }
        // Only the first data group is searched.
        FLDataGroup.Cursor cursor = source.getDataGroupByIndex(0).getCursor();
        // The walk starts from the first row.
        cursor.moveToFirst();
        while (cursor.hasNext()) {
            FLNodeData row = cursor.next();
            // A row's numeric tid is compared as text, so tid 12345 becomes "12345"; a row without
            // a tid gives "0".
            if (state.getTid().equals(String.valueOf(row.getData().optLong("tid", 0L)))) {
                row.getData().put("replyCount", state.getReplyCount());
                row.getData().put("likes", state.getLikes());
                row.getData().put("isLiked", state.getLiked());
                // Stops at the first match, so a duplicate tid further down keeps its old values.
                return;
            }
        }
    }
}
