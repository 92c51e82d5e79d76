/*
 * Shows up to two comment previews under a post as reply rows. setReplyList copies the first two
 * beans and refreshes the list. Each bind turns a CommentListBean into a PostInfo, which carries
 * the text and the user it answers, plus a sender UserInfo. Both are handed to CommentTextView
 * with the divider hidden.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.CommentListBean;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.PostInfo;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.UserInfo;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.CommentTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The first two comments under a post.
 */
public class CommentReplyAdapter extends RecyclerView.Adapter<CommentReplyAdapter.Holder> {
    /**
     * Cap on the previews shown; extra items in the given list are dropped.
     */
    private static final int MAX_SHOWN = 2;

    private final Context context;

    private final List<CommentListBean> replyList = new ArrayList<>();

    public CommentReplyAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list clears the rows. The first MAX_SHOWN items are copied into replyList, so later
     * changes to the caller's list do not show. It always notifies, even when nothing changed.
     */
    public void setReplyList(List<CommentListBean> list) {
        replyList.clear();
        if (list != null) {
            replyList.addAll(list.subList(0, Math.min(MAX_SHOWN, list.size())));
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.gdp_forum_replycard_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CommentListBean bean = replyList.get(position);
        // Builds fresh beans on each bind, filling only the content and nicknames; the other
        // UserInfo fields stay at their defaults.
        PostInfo info = new PostInfo();
        info.setContent(bean.getContent());
        UserInfo to = new UserInfo();
        to.setNickName(bean.getToNickName());
        info.setToUser(to);
        UserInfo from = new UserInfo();
        from.setNickName(bean.getFromNickName());
        // The last two arguments are passed as null.
        holder.text.setCommentInfo(info, from, null, null);
        // The divider is hidden on every reply row.
        holder.line.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return replyList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final CommentTextView text;

        final View line;

        Holder(View view) {
            super(view);
            text = view.findViewById(R.id.tv_reply_info);
            line = view.findViewById(R.id.item_line);
        }
    }
}
