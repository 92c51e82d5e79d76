/*
 * Implements a scrollable post editor that holds an ordered vertical list of blocks: plain text
 * fields tagged "string", and inflated image, card-link and vote blocks that each carry a front
 * and a back span edit field. New blocks go before or after the block whose span field last had
 * focus, or else at the cursor of the last focused text field, which is split in two. A shared
 * character counter is kept up to date by one CharLimitWatcher per text field, and image and vote
 * counters are kept by the insert and remove paths; all three report to optional listeners. The
 * merge watchers on span fields move typed text into the neighbouring text field, and empty or
 * adjacent text fields are removed or merged so that text and blocks keep alternating.
 * getContentString and the other getters walk the blocks in order to serialize them, and keyboard
 * show and hide are routed through a Handler message.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.publish.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.bean.CardLinkData;
import com.huawei.game.dev.gdp.android.sdk.support.AppContextHolder;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.ForumService;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.PostCardLinkView;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.PublishContentItem;
import com.huawei.game.dev.gdp.android.sdk.forum.request.UploadImageData;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.ForumDeleteVoteReq;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteDetailBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.view.PostVoteView;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.view.VoteDeleteDialog;
import com.huawei.game.dev.gdp.android.sdk.support.BaseDialog;
import com.huawei.game.dev.gdp.android.sdk.support.CharNumberListener;
import com.huawei.game.dev.gdp.android.sdk.support.CollectionUtils;
import com.huawei.game.dev.gdp.android.sdk.support.DeleteVoteCallback;
import com.huawei.game.dev.gdp.android.sdk.support.DisplayUtil;
import com.huawei.game.dev.gdp.android.sdk.support.EditTextSpanHelper;
import com.huawei.game.dev.gdp.android.sdk.support.EmojiTextFormatter;
import com.huawei.game.dev.gdp.android.sdk.support.ErrorCodeMapper;
import com.huawei.game.dev.gdp.android.sdk.support.ImageListener;
import com.huawei.game.dev.gdp.android.sdk.support.ImageLoader;
import com.huawei.game.dev.gdp.android.sdk.support.ImageNumberListener;
import com.huawei.game.dev.gdp.android.sdk.support.ImageRequestOptions;
import com.huawei.game.dev.gdp.android.sdk.support.LifecycleListener;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.ScreenUtil;
import com.huawei.game.dev.gdp.android.sdk.support.TextEditorCallback;
import com.huawei.game.dev.gdp.android.sdk.support.TextViewUtils;
import com.huawei.game.dev.gdp.android.sdk.support.ToastUtil;
import com.huawei.game.dev.gdp.android.sdk.support.VoteRemovedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文混排编辑器
 *
 */
public class RichTextEditor extends ScrollView implements TextEditorCallback {
    /**
     * Top margin in dp between two adjacent blocks; addItemAt and resetItemMargins convert it with
     * DisplayUtil.dpToPx.
     */
    private static final int SCROLLVIEW_PADDING = 8;

    private static final String TAG = "RichTextEditor";

    /**
     * View tags that mark each block's kind. The serializers and resetItemMargins branch on these
     * tags, so a block without a tag is skipped by all of them.
     */
    private static final String TAG_VOTE = "vote";

    private static final String TAG_IMG = "img";

    private static final String TAG_STRING = "string";

    private static final String TAG_CLINK = "clink";

    /**
     * Marker that getContentString writes in place of each tab, newline and carriage return;
     * isContentBlank strips it again before testing for emptiness.
     */
    private static final String BR = "[br]";

    /**
     * Hard cap on the shared charCount. CharLimitWatcher deletes any input beyond it and clamps
     * the counter to this value.
     */
    private static final int MAX_CHAR_COUNT = 10000;

    /**
     * Delay in milliseconds before MESSAGE_SHOW_KEYBOARD is handled after a block is inserted.
     */
    private static final int DELAY_HANDLE_MSG = 50;

    private static final int MESSAGE_SHOW_KEYBOARD = 1004;

    private static final int MESSAGE_HIDE_KEYBOARD = 1005;

    /**
     * Warning threshold. From this count up to MAX_CHAR_COUNT, the char listener gets
     * onCharNumberReachLimit with the current count; for example, 9500 reports 9500.
     */
    private static final int MAX_CHAR_NUMBER = 9000;

    /**
     * Once imageCount reaches this value, addImage rejects further images and the listener is told
     * the limit has been reached.
     */
    private static final int MAX_IMAGE_NUMBER = 30;

    /**
     * The same limit for voteCount, checked by addVote.
     */
    private static final int MAX_VOTE_NUMBER = 10;

    /**
     * Card-link spacing values in dp, except in buildCardLinkParams, where CLINK_MARGIN is
     * subtracted as a raw pixel count.
     */
    private static final int CLINK_MARGIN = 4;

    private static final int CLINK_PADDING = 8;

    private static final int CLINK_VOTE_GAP = 10;

    private static final int CLINK_DELETE = 24;

    /**
     * Type codes compared against PublishContentItem.getType() in isEmptyContent and
     * insertContentList.
     */
    private static final int TYPE_IMAGE = 0;

    private static final int TYPE_STRING = 1;

    private static final int TYPE_CARD_LINK = 2;

    private static final int TYPE_VOTE = 3;

    /**
     * Horizontal screen margin, chosen once in the constructor by screen size. buildCardLinkParams
     * uses it to work out the width available to a card link.
     */
    private final int sidePadding;

    private ImageNumberListener imageNumberListener;

    private CharNumberListener charNumberListener;

    /**
     * 用于检测正文是否为空白
     */
    private LifecycleListener contentEmptyListener;

    /**
     * Gets the vote limit callbacks; its type has onVoteNumberReachLimit and
     * onVoteNumberUnderLimit.
     */
    private ImageListener voteNumberListener;

    /**
     * Number of image blocks. insertImage increments it and removeItem decrements it, but only for
     * blocks tagged "img".
     */
    private int imageCount = 0;

    /**
     * Number of vote blocks. insertVote increments it and removeVoteItem decrements it.
     */
    private int voteCount = 0;

    /**
     * Running total of characters across all text fields, moved by the length change of every
     * edit. splitAtCursor and mergeItems subtract text that they re-set, so the watcher's later
     * re-addition does not count it twice.
     */
    private int charCount = 0;

    private LayoutInflater inflater;

    /**
     * The ScrollView's only direct child; every block is a child of it, in document order.
     */
    private LinearLayout contentLayout;

    /**
     * The plain text field that most recently gained focus. splitAtCursor splits it, and
     * getLastFocusEdit falls back to it. The constructor sets it to the first field so it is never
     * null after construction.
     */
    private EditText lastFocusEdit;

    /**
     * The back span field of the most recently inserted image or vote block (card links also set
     * it). showKeyboard focuses it.
     */
    private EditText currentSpanEdit;

    /**
     * Insertion-mode flags. The span focus listeners set exactly one of them, and
     * onEditFocusChanged clears both, so at most one is true at a time. When one is true, new
     * blocks go after (insertAfter) or before (insertBefore) focusedLayout.
     */
    private boolean insertAfter = false;

    private boolean insertBefore = false;

    /**
     * The block whose front or back span field last gained focus. It is read only while one of the
     * insertion flags is set.
     */
    private LinearLayout focusedLayout;

    /**
     * Created with no Looper argument, so it handles messages on the thread that constructed the
     * view.
     */
    private Handler handler = new MessageHandler();

    /**
     * Backspace in a block's back span field: the block is removed, or the delete dialog opens for
     * a vote.
     */
    private OnKeyListener spanKeyListener;

    /**
     * Backspace in a block's front span field moves focus to the end of the previous item.
     */
    private OnKeyListener frontSpanKeyListener;

    private OnKeyListener editKeyListener;

    /**
     * Focus on a block's back span field sets insertAfter.
     */
    private OnFocusChangeListener spanFocusListener;

    /**
     * Focus on a block's front span field sets insertBefore.
     */
    private OnFocusChangeListener frontSpanFocusListener;

    /**
     * Focus on a plain text field records it as lastFocusEdit and clears both insertion flags.
     */
    private OnFocusChangeListener editFocusListener;

    /**
     * Given to every PostVoteView; it opens the delete confirmation dialog for the vote's block.
     */
    private VoteRemovedListener voteRemovedListener;

    public RichTextEditor(final Context context) {
        this(context, null);
    }

    public RichTextEditor(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RichTextEditor(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflater = LayoutInflater.from(context);

        // The ScrollView hosts this single vertical LinearLayout, and all blocks are added to it
        // rather than to the ScrollView itself.
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(contentLayout, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // This call and the listener assignments below must come before createEditText.
        // createEditText attaches editKeyListener and editFocusListener to the first field, and
        // they would still be null otherwise.
        initListeners(context);
        spanKeyListener = (view, keyCode, event) ->
                onSpanKeyDown(context, view, keyCode, event);
        frontSpanKeyListener = this::onFrontKeyDown;
        editFocusListener = this::onEditFocusChanged;
        spanFocusListener = this::onFrontFocusChanged;
        frontSpanFocusListener = this::onBeforeFocusChanged;

        // The first field gets MATCH_PARENT height and no top margin, since it sits at index 0.
        LinearLayout.LayoutParams firstEditParam =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        EditText firstEdit = createEditText(getResources()
                .getString(R.string.gdp_forum_option_post_content_hint));
        contentLayout.addView(firstEdit, firstEditParam);
        // Seeds lastFocusEdit so that an image or vote added before any focus change still has a
        // field to split.
        lastFocusEdit = firstEdit;
        if (ScreenUtil.isLargeScreen(getContext())) {
            this.sidePadding = ScreenUtil.getLargeScreenMargin(getContext());
        } else {
            this.sidePadding = ScreenUtil.getScreenMargin(getContext());
        }
    }

    /**
     * Called by the text fields' context menu. Any exception from the clipboard handling is logged
     * and swallowed, so a menu action cannot crash the editor.
     */
    @Override
    public void onContextMenuItemClicked(final int id) {
        try {
            checkClipboard(id);
        } catch (Exception e) {
            Logger.error(RichTextEditor.TAG, "clipChanged Exception");
        }
    }

    /**
     * Passes every selection change in a text field to EditTextSpanHelper.adjustSelection; other
     * view types are ignored.
     */
    @Override
    public void onSelectionChanged(View view, int selStart, int selEnd) {
        if (view instanceof EditText) {
            EditTextSpanHelper.adjustSelection(selStart, selEnd, (EditText) view);
        }
    }

    /**
     * Adds an image at the current insertion point. A full editor only re-sends the reach-limit
     * notification. Otherwise the position is, in order: before focusedLayout, after
     * focusedLayout, or the split point of lastFocusEdit. For example, with insertAfter set and
     * the focused block at index 3, the image goes to index 4.
     */
    public void addImage(final UploadImageData data) {
        if (imageCount >= MAX_IMAGE_NUMBER) {
            notifyImageCount(true);
            Logger.warn(TAG, "imgNumber reach limit");
            return;
        }

        if (insertBefore && null != focusedLayout) {
            insertImage(contentLayout.indexOfChild(focusedLayout), data);
            return;
        }
        if (insertAfter && null != focusedLayout) {
            insertImage(contentLayout.indexOfChild(focusedLayout) + 1, data);
            return;
        }

        // splitAtCursor may already have moved text around the cursor; it returns the child index
        // where the image belongs.
        insertImage(splitAtCursor(), data);
    }

    /**
     * Same placement rules as addImage, with the vote counter and vote limit.
     */
    public void addVote(final VoteDetailBean voteDetailBean) {
        if (voteCount >= MAX_VOTE_NUMBER) {
            notifyVoteCount(true);
            Logger.warn(TAG, "voteNumber reach limit");
            return;
        }

        if (insertBefore && null != focusedLayout) {
            insertVote(contentLayout.indexOfChild(focusedLayout), voteDetailBean);
            return;
        }
        if (insertAfter && null != focusedLayout) {
            insertVote(contentLayout.indexOfChild(focusedLayout) + 1, voteDetailBean);
            return;
        }

        insertVote(splitAtCursor(), voteDetailBean);
    }

    /**
     * Replaces the editor content. Content that isEmptyContent treats as empty leaves the current
     * views untouched. The editor always ends with at least one child, and focus goes to the head
     * of the first block.
     */
    public void setContentList(final List<PublishContentItem> contentList) {
        if (!isEmptyContent(contentList)) {
            contentLayout.removeAllViews();
            insertContentList(contentList);
        }

        // Keeps the invariant that there is at least one item to type into, which also covers the
        // case where every list entry was null or skipped.
        if (0 == contentLayout.getChildCount()) {
            insertEditText(0, "");
        }

        resetFocus(0, true);
        // 更新正文是否为空的状态
        updateContentState();
    }

    /**
     * Serializes the blocks in order into one markup string. Text is copied as is, or through
     * EmojiTextFormatter.getOriginText when needOriginText is set. Images become
     * [img]fileId[/img], card links become [clink=type_id]title[/clink], and votes become
     * [vote]voteId[/vote]. For example, text "Hi", an image with fileId 42 and text "a\nb" give
     * "Hi[img]42[/img]a[br]b".
     */
    public String getContentString(final boolean needOriginText) {
        StringBuilder content = new StringBuilder();
        String resultStr;
        int num = contentLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = contentLayout.getChildAt(index);
            if (TAG_STRING.equals(itemView.getTag())) {
                EditText editText = (EditText) itemView;
                if (needOriginText) {
                    content.append(EmojiTextFormatter.getOriginText(editText));
                } else {
                    content.append(editText.getText().toString());
                }
            } else if (TAG_IMG.equals(itemView.getTag())) {
                DataImageView imageView = itemView.findViewById(
                        R.id.edit_imageView);
                content.append("[img]").append(
                        imageView.getUploadImageData().getFileId()).append("[/img]");
            } else if (TAG_CLINK.equals(itemView.getTag())) {
                PostCardLinkView postCardLinkView = itemView.findViewById(
                        R.id.card_link);
                CardLinkData cardLinkData = postCardLinkView.getLinkData();
                content.append("[clink=").append(cardLinkData.getLinkType())
                        .append("_").append(cardLinkData.getLinkId()).append("]")
                        .append(cardLinkData.getLinkTitle()).append("[/clink]");
            } else if (TAG_VOTE.equals(itemView.getTag())) {
                PostVoteView postVoteView = itemView.findViewById(
                        R.id.edit_voteView);
                content.append("[vote]").append(
                        postVoteView.getVoteDetailBean().getVoteId()).append("[/vote]");
            } else {
                Logger.debug(TAG, "getContentString invalid itemView");
            }
        }
        resultStr =content.toString();
        // The character class matches each character on its own, so "\r\n" becomes "[br][br]". The
        // replacement also applies to card-link titles.
        return resultStr.replaceAll("[\\t\\n\\r]", BR);
    }

    /**
     * Focuses the last block: the cursor goes to the end of a text field, or focus goes to a
     * block's back span field. When there are no children, resetFocus rejects index -1 and only
     * logs.
     */
    public void requestFocusAtEnd() {
        if (null == contentLayout) {
            Logger.debug(TAG, "request click error, allLayout is null");
            return;
        }
        resetFocus(contentLayout.getChildCount() - 1, false);
    }

    /**
     * Comma-joins the file ids of image blocks, in document order, leaving out blocks with null
     * data or an id of -1 or less. For example, ids 5, -1 and 7 give "5,7", and no images give "".
     */
    public String getAttachmentString() {
        List<String> result = new ArrayList<String>();
        int num = contentLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = contentLayout.getChildAt(index);
            if (TAG_IMG.equals(itemView.getTag())) {
                DataImageView imageView = itemView.findViewById(
                        R.id.edit_imageView);
                if (null != imageView.getUploadImageData()
                        && imageView.getUploadImageData().getFileId() > -1) {
                    result.add(String.valueOf(imageView.getUploadImageData().getFileId()));
                }
            }
        }
        StringBuilder attachment = new StringBuilder();
        for (int i = 0; i < result.size(); i++) {
            attachment.append(result.get(i));
            if (i < result.size() - 1) {
                attachment.append(",");
            }
        }
        return attachment.toString();
    }

    /**
     * Builds one PublishContentItem per text, image or vote block. Card-link blocks reach the else
     * branch, so they are left out of the list.
     */
    public List<PublishContentItem> getContentDataListContent() {
        List<PublishContentItem> result = new ArrayList<>();
        int num = contentLayout.getChildCount();

        for (int index = 0; index < num; index++) {
            View itemView = contentLayout.getChildAt(index);

            PublishContentItem publishContentItem;
            if (TAG_STRING.equals(itemView.getTag())) {
                EditText editText = (EditText) itemView;
                String content = editText.getText().toString();
                publishContentItem = new PublishContentItem(content);
            } else if (TAG_IMG.equals(itemView.getTag())) {
                DataImageView imageView = itemView.findViewById(
                        R.id.edit_imageView);
                publishContentItem = new PublishContentItem(imageView.getUploadImageData());
            } else if (TAG_VOTE.equals(itemView.getTag())) {
                PostVoteView postVoteView = itemView.findViewById(
                        R.id.edit_voteView);
                publishContentItem = new PublishContentItem(postVoteView.getVoteDetailBean());
            } else {
                Logger.debug(TAG, "getContentDataListContent invalid itemView");
                continue;
            }
            result.add(publishContentItem);
        }
        return result;
    }

    /**
     * Returns the field that typed or inserted text should target: the front span field of
     * focusedLayout when insertBefore is set, its back span field when insertAfter is set, and
     * lastFocusEdit otherwise.
     */
    public EditText getLastFocusEdit() {
        EditText editText = lastFocusEdit;
        if (insertBefore && null != focusedLayout) {
            editText = focusedLayout.findViewById(
                    R.id.front_span_edittext);
        } else if (insertAfter && null != focusedLayout) {
            editText = focusedLayout.findViewById(
                    R.id.span_edittext);
        }
        return editText;
    }

    /**
     * Collects the upload data of every image block in order. Unlike getAttachmentString, it does
     * not filter entries by file id or null.
     */
    public List<UploadImageData> getUploadImageList() {
        List<UploadImageData> list = new ArrayList<>();
        int count = contentLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = contentLayout.getChildAt(i);
            if (TAG_IMG.equals(itemView.getTag())) {
                DataImageView imageView = itemView.findViewById(
                        R.id.edit_imageView);
                list.add(imageView.getUploadImageData());
            }
        }
        return list;
    }

    /**
     * Comma-joins the vote ids, in document order, of vote blocks whose bean is non-null and whose
     * id is above -1. It returns "" when there are none.
     */
    public String getVotesString() {
        List<String> result = new ArrayList<String>();
        int num = contentLayout.getChildCount();

        for (int index = 0; index < num; index++) {
            View itemView = contentLayout.getChildAt(index);
            if (TAG_VOTE.equals(itemView.getTag())) {
                PostVoteView postVoteView = itemView.findViewById(
                        R.id.edit_voteView);
                if (null != postVoteView.getVoteDetailBean()
                        && postVoteView.getVoteDetailBean().getVoteId() > -1) {
                    result.add(String.valueOf(postVoteView.getVoteDetailBean().getVoteId()));
                }
            }
        }
        StringBuilder vote = new StringBuilder();
        for (int i = 0; i < result.size(); i++) {
            vote.append(result.get(i));
            if (i < result.size() - 1) {
                vote.append(",");
            }
        }
        return vote.toString();
    }

    /**
     * Screen width can change with the configuration, so every block that contains a card-link
     * view gets its width recomputed by buildCardLinkParams and its background set again.
     */
    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (int i = 0; i < contentLayout.getChildCount(); ++i) {
            View view = contentLayout.getChildAt(i);
            if (view instanceof LinearLayout) {
                PostCardLinkView postCardLinkView =
                        view.findViewById(R.id.card_link);
                if (postCardLinkView != null) {
                    postCardLinkView.setLayoutParams(
                            buildCardLinkParams(
                                    postCardLinkView.getLinkData(), postCardLinkView));
                    postCardLinkView.setBackground(getContext().getDrawable(
                            R.drawable.gdp_publish_post_card_link_bg));
                }
            }
        }
    }

    /**
     * Turns focusability on or off for every plain text field and for both span fields of every
     * block. Disabling also posts a message to hide the soft keyboard.
     */
    public void setEnable(boolean isEnable) {
        int num = contentLayout.getChildCount();
        for (int index = 0; index < num; index++) {
            View itemView = contentLayout.getChildAt(index);
            EditText editText;
            if (itemView instanceof EditText) {
                editText = (EditText) itemView;
            } else if (itemView instanceof LinearLayout) {
                // Every LinearLayout child is expected to have a front span field; this code
                // assumes the inflated block layouts provide one.
                EditText frontEdittext = itemView.findViewById(
                        R.id.front_span_edittext);
                frontEdittext.setFocusable(isEnable);
                frontEdittext.setFocusableInTouchMode(isEnable);
                editText = itemView.findViewById(R.id.span_edittext);
            } else {
                Logger.debug(TAG, "setEnable invalid itemView");
                continue;
            }
            editText.setFocusable(isEnable);
            editText.setFocusableInTouchMode(isEnable);
        }
        if (!isEnable) {
            handler.sendEmptyMessage(MESSAGE_HIDE_KEYBOARD);
        }
    }

    public void setOnCharNumberListener(final CharNumberListener charNumberListener) {
        this.charNumberListener = charNumberListener;
    }

    /**
     * Gets onContentEmpty or onContentNotEmpty from updateContentState after every edit, insertion
     * and removal. While it is null, those updates only log.
     */
    public void setOnContentIsEmptyListener(final LifecycleListener contentEmptyListener) {
        this.contentEmptyListener = contentEmptyListener;
    }

    public void setOnImageNumberListener(final ImageNumberListener imageNumberListener) {
        this.imageNumberListener = imageNumberListener;
    }

    public void setOnVoteNumberListener(final ImageListener voteNumberListener) {
        this.voteNumberListener = voteNumberListener;
    }

    /**
     * One watcher per plain text field. It adds the length change of each edit to the shared
     * charCount, trims input above MAX_CHAR_COUNT, reports to the char and empty-content
     * listeners, and removes the field once it becomes empty while other items remain.
     */
    private class CharLimitWatcher implements TextWatcher {
        private EditText editText;

        /**
         * Snapshot of the text taken before the change; onTextChanged compares against it.
         */
        private String previousText = "";

        /**
         * Set when an edit starts inside a span (EditTextSpanHelper.isInsideSpan); onTextChanged
         * then asks the helper to delete that span.
         */
        private boolean limitCheckNeeded = false;

        int selectionStart;

        int selectionEnd;

        CharLimitWatcher(final EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(final CharSequence inputText, final int start,
                                      final int count, final int after) {
            previousText = inputText.toString();
            limitCheckNeeded = EditTextSpanHelper.isInsideSpan(editText, start);
        }

        @Override
        public void onTextChanged(final CharSequence inputText, final int start,
                                  final int before, final int count) {
            // Change in length for this edit. For example, "abc" becoming "abcd" adds 1, and
            // deleting two characters subtracts 2. insertEditText's setText also passes through
            // here, so text re-inserted by split or merge is counted again unless it was
            // subtracted beforehand.
            int length = inputText.length() - previousText.length();
            charCount += length;
            if (limitCheckNeeded) {
                EditTextSpanHelper.deleteSpanAt(start, this, editText);
            }
        }

        @Override
        public void afterTextChanged(final Editable inputText) {
            selectionStart = editText.getSelectionStart();
            selectionEnd = editText.getSelectionEnd();
            // From 9000 to 10000 characters, the listener is told the limit is near and gets the
            // count; below that, it gets the under-limit callback.
            if (charCount >= MAX_CHAR_NUMBER) {
                // Overflow case. If a paste pushes charCount to 10003 with the cursor at 20,
                // overNumber is 3 and characters 17 to 20 are deleted, which drops the last three
                // typed characters. The watcher is detached around this edit so the deletion does
                // not run through it again. charCount is then set straight to the cap, even when
                // delete throws.
                if (charCount > MAX_CHAR_COUNT) {
                    editText.removeTextChangedListener(this);
                    int overNumber = charCount - MAX_CHAR_COUNT;
                    try {
                        inputText.delete(selectionStart - overNumber, selectionEnd);
                    } catch (Exception e) {
                        Logger.debug(TAG, "delete string error");
                    }
                    editText.setTextKeepState(inputText);
                    editText.addTextChangedListener(this);
                    charCount = MAX_CHAR_COUNT;
                }
                notifyCharCount(true, charCount);
            } else {
                notifyCharCount(false, charCount);
            }
            // Refreshed after every edit so the empty-content listener sees deletions and
            // insertions right away.
            updateContentState();
            // An empty field is removed only when other items remain, so at least one item always
            // stays. Removing the first field moves focus to the head of the new first item;
            // removing any other field moves focus to the end of the item before it. A field not
            // yet added to the layout has index -1 and is only logged.
            if (TextUtils.isEmpty(inputText.toString())) {
                if (contentLayout.getChildCount() > 1) {
                    int index = contentLayout.indexOfChild(editText);
                    if (0 == index) {
                        removeItemView(editText);
                        resetFocus(index, true);
                    } else if (index > 0) {
                        removeItemView(editText);
                        resetFocus(index - 1, false);
                    } else {
                        Logger.warn(TAG, "index < 0");
                    }
                }
            }
        }
    }

    /**
     * Attached to a block's back span field. Any text typed there is moved out: it is prepended to
     * the following text field, or placed in a new text field right after the block, and then the
     * span field is cleared. For example, typing "x" after a block whose next field holds "abc"
     * turns that field into "xabc" with the cursor after "x".
     */
    private class NextMergeWatcher implements TextWatcher {
        private LinearLayout parentLayout;

        NextMergeWatcher(final EditText editText) {
            // The parent block is found once, when the watcher is created. The span field is
            // already inside the inflated block at that point because it was found through that
            // block.
            ViewParent parent = editText.getParent();
            if (parent instanceof LinearLayout) {
                this.parentLayout = (LinearLayout) parent;
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence inputText, final int start,
                                      final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence inputText, final int start,
                                  final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable inputText) {
            if (null == parentLayout) {
                return;
            }
            // Returns early on empty text. This also ends the second pass that the delete at the
            // bottom of this method triggers.
            if (inputText.toString().length() <= 0) {
                return;
            }
            final int index = contentLayout.indexOfChild(parentLayout);
            if (contentLayout.getChildCount() - 1 > index) {
                View tempView = contentLayout.getChildAt(index + 1);
                if (tempView instanceof EditText) {
                    final EditText editText = (EditText) tempView;
                    editText.requestFocus();
                    editText.getText().insert(0, inputText.toString());
                    editText.setSelection(inputText.toString().length());
                } else if (tempView instanceof LinearLayout) {
                    // The next item is another block, so a new text field is placed between the
                    // two blocks to hold the text.
                    insertEditText(index + 1, inputText.toString()).requestFocus();
                } else {
                    Logger.warn(TAG, "invalid tempView");
                }
            } else {
                // The block is the last item, so the text gets a new field after it.
                insertEditText(index + 1, inputText.toString()).requestFocus();
            }
            // Clears the span field so it stays an empty caret target next to the block.
            inputText.delete(0, inputText.length());
        }
    }

    /**
     * Attached to a block's front span field. Typed text is appended to the preceding text field,
     * or goes into a new text field placed right before the block, and the span field is then
     * cleared.
     */
    private class PreviousMergeWatcher implements TextWatcher {
        private LinearLayout parentLayout;

        PreviousMergeWatcher(final EditText editText) {
            ViewParent parent = editText.getParent();
            if (parent instanceof LinearLayout) {
                this.parentLayout = (LinearLayout) parent;
            }
        }

        @Override
        public void beforeTextChanged(final CharSequence inputText, final int start,
                                      final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence inputText, final int start,
                                  final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable inputText) {
            if (null == parentLayout) {
                return;
            }
            if (inputText.toString().length() <= 0) {
                return;
            }
            final int index = contentLayout.indexOfChild(parentLayout);
            // When the block is at index 0 or follows another block, inserting at the block's own
            // index pushes the block down one place, so the new field sits directly before it.
            if (0 != index) {
                View tempView = contentLayout.getChildAt(index - 1);

                if (tempView instanceof LinearLayout) {
                    insertEditText(index, inputText.toString()).requestFocus();
                } else if (tempView instanceof EditText) {
                    EditText edit = (EditText) tempView;
                    edit.requestFocus();
                    Editable editable = edit.getText();
                    // Appended at the end of the previous field, with the cursor left after the
                    // moved text.
                    editable.insert(editable.length(), inputText.toString());
                    edit.setSelection(editable.length());
                } else {
                    Logger.warn(TAG, "invalid tempView");
                }
            } else {
                insertEditText(index, inputText.toString()).requestFocus();
            }
            inputText.delete(0, inputText.length());
        }
    }

    /**
     * Runs keyboard show and hide on the handler's thread. Other message codes are ignored.
     */
    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            if (null == msg.getData()) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_SHOW_KEYBOARD:
                    showKeyboard();
                    break;
                case MESSAGE_HIDE_KEYBOARD:
                    hideKeyboard();
                    break;
            }
        }
    }

    /**
     * Captures the constructor's Context in the lambdas so the vote dialog and the delete request
     * can use it later.
     */
    private void initListeners(Context context) {
        this.editKeyListener = (view, keyCode, event) -> {
            return this.onEditKeyDown(view, keyCode, event);
        };
        voteRemovedListener = view -> {
            onVoteRemoveRequested(context, view);
        };
    }

    /**
     * Backspace with the cursor at position 0 of a text field moves focus to the back span field
     * of the block above, if the item above is a block. It returns false, so the key event is not
     * consumed.
     */
    private boolean onEditKeyDown(final View view,
                                  final int keyCode, final KeyEvent event) {
        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            if (KeyEvent.KEYCODE_DEL == event.getKeyCode()) {
                focusPreviousOnBackspace((EditText) view);
            }
        }
        return false;
    }

    private void onVoteRemoveRequested(Context context, final View removedView) {
        showDeleteVoteDialog(removedView, context);
    }

    /**
     * Inflates an image block and tags it "img". If the root is not a LinearLayout, an empty
     * untagged layout is returned, and every tag-based walk skips it.
     */
    private LinearLayout createImageLayout() {
        LinearLayout view = null;
        View tempView = inflater.inflate(R.layout.gdp_pgs_moment_edit_imageview, null);
        if (tempView instanceof LinearLayout) {
            view = (LinearLayout) tempView;
            view.setTag(TAG_IMG);
        } else {
            view = new LinearLayout(getContext());
        }
        return view;
    }

    /**
     * Same pattern for a card-link block, tagged "clink".
     */
    private LinearLayout createCardLinkLayout() {
        LinearLayout linearLayout;
        View tempView = inflater.inflate(R.layout.gdp_pgs_moment_edit_card_link, null);
        if (tempView instanceof LinearLayout) {
            linearLayout = (LinearLayout) tempView;
            linearLayout.setTag(TAG_CLINK);
        } else {
            linearLayout = new LinearLayout(getContext());
        }
        return linearLayout;
    }

    /**
     * Same pattern for a vote block, tagged "vote".
     */
    private LinearLayout createVoteLayout() {
        LinearLayout linearLayout;
        View tempView = inflater.inflate(R.layout.gdp_forum_edit_vote_view, null);
        if (tempView instanceof LinearLayout) {
            linearLayout = (LinearLayout) tempView;
            linearLayout.setTag(TAG_VOTE);
        } else {
            linearLayout = new LinearLayout(getContext());
        }
        return linearLayout;
    }

    /**
     * Creates a plain text field and wires up its backspace handling, its "string" tag, selection
     * forwarding, focus tracking and its own CharLimitWatcher. If the layout root is not a
     * DeletableEditText, a bare EditText with none of this wiring and no tag is returned.
     */
    private EditText createEditText(final String hint) {
        View view = inflater.inflate(R.layout.gdp_pgs_moment_edit_item, null);
        EditText editText;
        if (view instanceof DeletableEditText) {
            editText = (DeletableEditText) view;
            editText.setOnKeyListener(this.editKeyListener);
            editText.setTag(TAG_STRING);
            editText.setHint(hint);
            final DeletableEditText edit = (DeletableEditText) editText;
            edit.setSelectionChangedListener(this);

            edit.setOnFocusChangeListener(this.editFocusListener);
            edit.addTextChangedListener(new CharLimitWatcher(edit));
        } else {
            Logger.debug(TAG, "createEditText failed");
            editText = new EditText(this.getContext());
        }
        return editText;
    }

    /**
     * Builds and inserts a vote block. The back span field gets the span key and focus listeners
     * and a NextMergeWatcher; the front span field gets the front listeners and a
     * PreviousMergeWatcher. Each click area passes its span field to a SpanClickListener.
     * Afterwards the showing of the keyboard is scheduled, voteCount goes up, and the limit state
     * is reported.
     */
    private void insertVote(int index, final VoteDetailBean linkMap) {
        LinearLayout linearLayout = createVoteLayout();
        EditText spanTxt = linearLayout.findViewById(R.id.span_edittext);
        spanTxt.setOnKeyListener(spanKeyListener);
        spanTxt.setOnFocusChangeListener(spanFocusListener);
        spanTxt.addTextChangedListener(new NextMergeWatcher(spanTxt));
        spanTxt.requestFocus();

        EditText frontSpanEdittext = linearLayout.findViewById(R.id.front_span_edittext);
        frontSpanEdittext.setOnKeyListener(frontSpanKeyListener);
        frontSpanEdittext.setOnFocusChangeListener(frontSpanFocusListener);
        frontSpanEdittext.addTextChangedListener(new PreviousMergeWatcher(frontSpanEdittext));
        View frontSpanView = linearLayout.findViewById(R.id.click_front_span);
        frontSpanView.setOnClickListener(new SpanClickListener(frontSpanEdittext));

        View spanBottomView = linearLayout.findViewById(R.id.click_back_span);
        spanBottomView.setOnClickListener(new SpanClickListener(spanTxt));

        // Records the back span field so the delayed showKeyboard focuses this block.
        currentSpanEdit = spanTxt;

        PostVoteView postVoteView = linearLayout.findViewById(R.id.edit_voteView);
        postVoteView.setVoteData(linkMap, linearLayout);
        postVoteView.setVoteRemovedListener(voteRemovedListener);
        addItemAt(linearLayout, index);
        // The keyboard is shown 50 ms later through the handler, not directly.
        handler.sendEmptyMessageDelayed(MESSAGE_SHOW_KEYBOARD, DELAY_HANDLE_MSG);

        voteCount++;
        // 更新正文是否为空的状态
        updateContentState();
        // The listener hears the new state after each insertion; for example, the tenth vote
        // reports that the limit has been reached.
        notifyVoteCount(voteCount >= MAX_VOTE_NUMBER);
    }

    /**
     * Chooses the card-link width. If the measured title width is wider than the screen width
     * minus both side paddings, twice CLINK_PADDING, CLINK_VOTE_GAP and CLINK_DELETE (all in dp),
     * the card is stretched to the screen width minus both side paddings and CLINK_MARGIN.
     * Otherwise it wraps its content. For example, at density 3 with a 1080 px screen and a
     * sidePadding of 48, the limit is 834 px, and a 900 px title gives a width of 980.
     */
    private FrameLayout.LayoutParams buildCardLinkParams(
            final CardLinkData linkMap, final PostCardLinkView postCardLinkView) {
        // Changes the view's existing params in place. This requires the inflated card-link view
        // to have FrameLayout.LayoutParams; the cast throws otherwise.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) postCardLinkView
                .getLayoutParams();
        float textContentSize = TextViewUtils.measureTextWidth(postCardLinkView.getLinkText(),
                linkMap.getLinkTitle());
        if (textContentSize > ScreenUtil.getScreenWidth(
                getContext()) - sidePadding * 2
                - DisplayUtil.dpToPx(getContext(), CLINK_PADDING) * 2
                - DisplayUtil.dpToPx(getContext(), CLINK_VOTE_GAP) - DisplayUtil.dpToPx(
                getContext(), CLINK_DELETE)) {
            params.width = ScreenUtil.getScreenWidth(
                    getContext()) - sidePadding * 2 - CLINK_MARGIN;
        } else {
            params.width = LayoutParams.WRAP_CONTENT;
        }
        return params;
    }

    /**
     * Wires a card-link block the same way as a vote block. Card links are not counted, do not
     * schedule the keyboard and do not refresh the empty-content state here.
     */
    private void insertCardLink(final int index, final CardLinkData linkMap) {
        LinearLayout linearLayout = createCardLinkLayout();
        EditText spanTxt = linearLayout.findViewById(R.id.span_edittext);
        spanTxt.setOnKeyListener(spanKeyListener);
        spanTxt.setOnFocusChangeListener(spanFocusListener);
        spanTxt.addTextChangedListener(new NextMergeWatcher(spanTxt));
        spanTxt.requestFocus();

        EditText frontSpanEdittext = linearLayout.findViewById(R.id.front_span_edittext);
        frontSpanEdittext.setOnKeyListener(frontSpanKeyListener);
        frontSpanEdittext.setOnFocusChangeListener(frontSpanFocusListener);
        frontSpanEdittext.addTextChangedListener(new PreviousMergeWatcher(frontSpanEdittext));
        View frontSpanView = linearLayout.findViewById(R.id.click_front_span);
        frontSpanView.setOnClickListener(new SpanClickListener(frontSpanEdittext));

        View spanBottomView = linearLayout.findViewById(R.id.click_back_span);
        spanBottomView.setOnClickListener(new SpanClickListener(spanTxt));

        currentSpanEdit = spanTxt;

        PostCardLinkView postCardLinkView = linearLayout.findViewById(
                R.id.card_link);
        if (postCardLinkView != null) {
            postCardLinkView.setLayoutParams(
                    buildCardLinkParams(linkMap, postCardLinkView));
            postCardLinkView.setCardLinkDate(linkMap);
            // Stops the card's root from reacting to clicks while it is being edited.
            postCardLinkView.setRootLayoutClickable(false);
        }

        addItemAt(linearLayout, index);
    }

    private void hideKeyboard() {
        final Object imm = getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm instanceof InputMethodManager) {
            ((InputMethodManager) imm).hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    /**
     * Acts only when the cursor is at position 0 and a block sits directly above. A text field
     * above gets no special handling.
     */
    private void focusPreviousOnBackspace(final EditText editText) {
        int curPos = editText.getSelectionStart();
        int index = contentLayout.indexOfChild(editText);
        if (0 == curPos && index > 0) {
            View tempView = contentLayout.getChildAt(index - 1);
            if (tempView instanceof LinearLayout) {
                EditText span = ((LinearLayout) tempView).findViewById(
                        R.id.span_edittext);
                span.requestFocus();
            }
        }
    }

    /**
     * Returns true for a null or empty list, or for a single text item with empty text. For
     * example, [text ""] is empty, but [text "", image] is not.
     */
    private boolean isEmptyContent(final List<PublishContentItem> contentList) {
        if (CollectionUtils.isEmpty(contentList)) {
            Logger.warn(TAG, "contentList is empty");
            return true;
        }
        if (1 == contentList.size()) {
            PublishContentItem editData = contentList.get(0);


            if (TYPE_STRING == editData.getType()) {
                if (TextUtils.isEmpty(contentList.get(0).getText())) {
                    Logger.warn(TAG, "content is empty");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * index advances only when an item is actually inserted, so skipped nulls and items without
     * data leave no gaps. Each image or vote insertion also raises its counter and schedules the
     * keyboard, just as interactive insertion does.
     */
    private void insertContentList(final List<PublishContentItem> contentList) {
        int index = 0;
        for (int i = 0; i < contentList.size(); i++) {
            PublishContentItem editData = contentList.get(i);
            if (null == editData) {
                continue;
            }

            if (TYPE_CARD_LINK == editData.getType()) {
                if (null != editData.getCardLinkData()) {
                    insertCardLink(index, editData.getCardLinkData());
                    index++;
                } else {
                    Logger.debug(TAG, "card link data is null");
                }
            } else if (TYPE_IMAGE == editData.getType()) {
                if (null != editData.getImageData()) {
                    insertImage(index, editData.getImageData());
                    index++;
                } else {
                    Logger.debug(TAG, "imagedata is null");
                }
            } else if (TYPE_STRING == editData.getType()) {
                // Stored text is converted into emoji spans at the default size before it goes
                // into the field.
                CharSequence charSequence = EmojiTextFormatter.formatEmojiText(
                        getContext(), editData.getText(),
                        EmojiTextFormatter.getDefaultEmojiSize());
                EditText frontSpanEdittext = insertEditText(index, charSequence);
                // Leaves each restored text field's cursor at its end.
                frontSpanEdittext.setSelection(frontSpanEdittext.getText().length());
                index++;
            } else if (TYPE_VOTE == editData.getType()) {
                if (null != editData.getVoteData()) {
                    insertVote(index, editData.getVoteData());
                    index++;
                } else {
                    Logger.debug(TAG, "vote data is null");
                }
            } else {
                Logger.debug(TAG, "unknow editdata type");
            }
        }
    }

    /**
     * Builds an image block. A local file loads from its absolute path and a remote image from its
     * URL, both with the same placeholder. The block gets front and back span wiring, but only the
     * front span has a click area.
     */
    private void insertImage(final int index, final UploadImageData imageData) {
        LinearLayout linearLayout = createImageLayout();
        EditText spanTxt = linearLayout.findViewById(R.id.span_edittext);
        spanTxt.setOnKeyListener(spanKeyListener);
        spanTxt.setOnFocusChangeListener(spanFocusListener);
        spanTxt.addTextChangedListener(new NextMergeWatcher(spanTxt));
        spanTxt.requestFocus();

        EditText frontSpanEdittext = linearLayout.findViewById(R.id.front_span_edittext);
        frontSpanEdittext.setOnKeyListener(frontSpanKeyListener);
        frontSpanEdittext.setOnFocusChangeListener(frontSpanFocusListener);
        frontSpanEdittext.addTextChangedListener(new PreviousMergeWatcher(frontSpanEdittext));
        View frontSpanView = linearLayout.findViewById(R.id.click_front_span);
        frontSpanView.setOnClickListener(new SpanClickListener(frontSpanEdittext));

        currentSpanEdit = spanTxt;

        DataImageView editImageView = linearLayout.findViewById(R.id.edit_imageView);
        if (imageData.isLocal()) {
            ImageLoader.load(imageData.getAbsolutePath(), new ImageRequestOptions.Builder().setImageView(
                    editImageView).setPlaceholderResId(R.drawable.gdp_placeholder_base_right_angle).build());
        } else {
            ImageLoader.load(imageData.getImageUrl(), new ImageRequestOptions.Builder().setImageView(
                    editImageView).setPlaceholderResId(R.drawable.gdp_placeholder_base_right_angle).build());
        }
        // Stores the upload data on the image view; the serializers read fileId back from there.
        editImageView.setUploadImageData(imageData);

        addItemAt(linearLayout, index);
        handler.sendEmptyMessageDelayed(MESSAGE_SHOW_KEYBOARD, DELAY_HANDLE_MSG);

        imageCount++;
        // 更新正文是否为空的状态
        updateContentState();
        // Reports the limit state after each image; for example, the thirtieth image reports that
        // the limit has been reached.
        notifyImageCount(imageCount >= MAX_IMAGE_NUMBER);
    }

    private void updateContentState() {
        if (null == contentEmptyListener) {
            Logger.debug(TAG, "onContentIsEmptyListener == null");
            return;
        }

        // Serializes without the original-text conversion, strips the [br] markers, then trims
        // whitespace.
        boolean isEmpty = isContentBlank();
        if (isEmpty) {
            contentEmptyListener.onContentEmpty();
        } else {
            contentEmptyListener.onContentNotEmpty();
        }
    }

    /**
     * For example, text that is only newlines and spaces serializes to "[br] [br]" and counts as
     * blank. Any image, vote or card-link block writes a non-empty marker, so the content is not
     * blank.
     */
    private boolean isContentBlank() {
        String content = getContentString(false);
        content = content.replace(BR, "");
        content = content.trim();
        return content.isEmpty();
    }

    private EditText insertEditText(final int index, final CharSequence editStr) {
        EditText editText = createEditText(getResources()
                .getString(R.string.gdp_forum_option_post_content_hint));
        // setText runs before the field is added, so its CharLimitWatcher adds the text length to
        // charCount. The watcher's empty-field removal sees index -1 at that point and only logs.
        editText.setText(editStr);
        addItemAt(editText, index);
        return editText;
    }

    /**
     * Removes an image or card-link block and then restores order around the gap. The index is
     * taken before removal. If the block was first, an empty field is created when nothing is
     * left; otherwise focus goes to the head of the new first item. If text fields now touch on
     * both sides, they are merged. In any other case, focus goes to the end of the item before the
     * gap.
     */
    private void removeItem(final View view) {
        int index = contentLayout.indexOfChild(view);
        removeItemView(view);
        // 只有图片计入图片数量
        if (TAG_IMG.equals(view.getTag())) {
            imageCount--;
        }
        notifyImageCount(imageCount >= MAX_IMAGE_NUMBER);
        // 更新正文是否为空的状态
        updateContentState();

        int count = contentLayout.getChildCount();
        if (0 == index) {
            if (0 == count) {
                insertEditText(0, "").requestFocus();
            } else {
                resetFocus(index, true);
            }
        } else if (index <= count - 1
                && contentLayout.getChildAt(index - 1) instanceof EditText
                && contentLayout.getChildAt(index) instanceof EditText) {
            // For example, [text "a", image, text "b"] with the image removed becomes [text "ab"],
            // with the cursor after "a".
            mergeItems(index);
        } else {
            resetFocus(index - 1, false);
        }
    }

    /**
     * Does the same gap handling as removeItem for a vote block. It decrements voteCount before
     * comparing the count with the limit.
     */
    private void removeVoteItem(final View view) {
        int index = contentLayout.indexOfChild(view);
        removeItemView(view);
        notifyVoteCount(--voteCount >= MAX_VOTE_NUMBER);
        // 更新正文是否为空的状态
        updateContentState();

        int count = contentLayout.getChildCount();
        if (0 == index) {
            if (0 == count) {
                insertEditText(0, "").requestFocus();
            } else {
                resetFocus(index, true);
            }
        } else if (index <= count - 1
                && contentLayout.getChildAt(index - 1) instanceof EditText
                && contentLayout.getChildAt(index) instanceof EditText) {
            mergeItems(index);
        } else {
            resetFocus(index - 1, false);
        }
    }

    /**
     * Every removal recomputes the margins, since the new first child must lose its top margin and
     * the card-link spacing depends on neighbours.
     */
    private void removeItemView(final View view) {
        contentLayout.removeView(view);
        resetItemMargins();
    }

    private void notifyVoteCount(final boolean isFull) {
        if (null == voteNumberListener) {
            Logger.debug(TAG, "onVoteNumberListener == null");
        } else {
            if (isFull) {
                voteNumberListener.onVoteNumberReachLimit();
            } else {
                voteNumberListener.onVoteNumberUnderLimit();
            }
        }
    }

    private void notifyCharCount(final boolean isFull, final int length) {
        if (null == charNumberListener) {
            Logger.debug(TAG, "onCharNumberListener == null");
        } else {
            if (isFull) {
                charNumberListener.onCharNumberReachLimit(length);
            } else {
                charNumberListener.onCharNumberUnderLimit();
            }
        }
    }

    private void notifyImageCount(final boolean isFull) {
        if (null == imageNumberListener) {
            Logger.debug(TAG, "onImageNumberListener == null");
        } else {
            if (isFull) {
                imageNumberListener.onImageNumberReachLimit();
            } else {
                imageNumberListener.onImageNumberUnderLimit();
            }
        }
    }

    /**
     * Replaces every child's layout params with MATCH_PARENT in both directions. The first child
     * gets a top margin of 0. Any other child gets CLINK_MARGIN when it or the child before it is
     * a card link, and SCROLLVIEW_PADDING otherwise.
     */
    private void resetItemMargins() {
        int count = contentLayout.getChildCount();
        if (count <= 0) {
            return;
        }
        View firstChild = contentLayout.getChildAt(0);
        if (null != firstChild) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
            params.topMargin = 0;
            firstChild.setLayoutParams(params);
        } else {
            Logger.debug(TAG, "resetFirstMargin error");
        }
        for (int i = 1; i < count; i++) {
            View child = contentLayout.getChildAt(i);
            if (null != child) {
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT);
                if (TAG_CLINK.equals(child.getTag()) || TAG_CLINK.equals(
                        contentLayout.getChildAt(i - 1).getTag())) {
                    params.topMargin = DisplayUtil.dpToPx(getContext(), CLINK_MARGIN);
                } else {
                    params.topMargin = DisplayUtil.dpToPx(getContext(), SCROLLVIEW_PADDING);
                }
                child.setLayoutParams(params);
            } else {
                Logger.debug(TAG, "resetFirstMargin error");
            }
        }
    }

    /**
     * Adds the view at the given index; the margin set here is overwritten right away by
     * resetItemMargins.
     */
    private void addItemAt(final View view, final int index) {
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        if (index > 0) {
            layoutParams.topMargin = DisplayUtil.dpToPx(getContext(), SCROLLVIEW_PADDING);
        }
        contentLayout.addView(view, index, layoutParams);
        resetItemMargins();
    }

    /**
     * Backspace in a block's back span field. A vote block asks for confirmation through the
     * dialog; image and card-link blocks are removed at once. It returns false, so the key event
     * is not consumed.
     */
    private boolean onSpanKeyDown(final Context context, final View view,
                                  final int keyCode, final KeyEvent event) {
        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            if (KeyEvent.KEYCODE_DEL == event.getKeyCode()) {
                LinearLayout parentLayout = (LinearLayout) view.getParent();
                if (TAG_VOTE.equals(parentLayout.getTag())) {
                    showDeleteVoteDialog(parentLayout, context);
                } else {
                    removeItem(parentLayout);
                }
            }
        }
        return false;
    }

    /**
     * Joins the text field at index onto the field at index minus one and removes the second
     * field. The second field's length is subtracted from charCount first, because setText on the
     * first field goes through its watcher and adds that length back, so the total does not
     * change. The cursor is put at the join point.
     */
    private void mergeItems(final int index) {
        View firstView = contentLayout.getChildAt(index - 1);
        View secondView = contentLayout.getChildAt(index);
        if (firstView instanceof EditText && secondView instanceof EditText) {
            EditText firstEdit = (EditText) firstView;
            EditText frontEdit = (EditText) secondView;
            CharSequence text1 = firstEdit.getText().subSequence(0,
                    firstEdit.getText().toString().length());
            CharSequence text2 = frontEdit.getText().subSequence(0,
                    frontEdit.getText().toString().length());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (text2.length() > 0) {
                spannableStringBuilder.append(text1).append(text2);
                charCount -= text2.length();
                if (charCount < 0) {
                    charCount = 0;
                }
            } else {
                spannableStringBuilder.append(text1);
            }
            removeItemView(frontEdit);
            firstEdit.setText(spannableStringBuilder);
            firstEdit.requestFocus();
            firstEdit.setSelection(text1.length(), text1.length());
        }
        // A lone remaining text field gets the post-content hint set again.
        if (1 == contentLayout.getChildCount()) {
            View view = contentLayout.getChildAt(0);
            if (view instanceof EditText) {
                EditText first = (EditText) view;
                first.setHint(getResources()
                        .getString(R.string.gdp_forum_option_post_content_hint));
            }
        }
    }

    /**
     * Backspace in a front span field moves focus to the end of the previous item, or to its back
     * span field if it is a block. At index 0 it does nothing.
     */
    private boolean onFrontKeyDown(final View view, final int keyCode, final KeyEvent event) {
        if (KeyEvent.ACTION_DOWN == event.getAction()) {
            if (KeyEvent.KEYCODE_DEL == event.getKeyCode()) {
                LinearLayout parentLayout = (LinearLayout) view.getParent();
                int index = contentLayout.indexOfChild(parentLayout);
                if (index > 0) {
                    resetFocus(index - 1, false);
                }
            }
        }
        return false;
    }

    private void onEditFocusChanged(final View view, final boolean hasFocus) {
        if (hasFocus) {
            if (view instanceof EditText) {
                lastFocusEdit = (EditText) view;
                insertAfter = false;
                insertBefore = false;
            }
        }
    }

    private void onFrontFocusChanged(final View view, final boolean hasFocus) {
        if (hasFocus) {
            ViewParent parentView = view.getParent();
            if (parentView instanceof LinearLayout) {
                focusedLayout = (LinearLayout) parentView;
                insertAfter = true;
                insertBefore = false;
            }
        }
    }

    private void onBeforeFocusChanged(final View view, final boolean hasFocus) {
        if (hasFocus) {
            ViewParent parentView = view.getParent();
            if (parentView instanceof LinearLayout) {
                focusedLayout = (LinearLayout) parentView;
                insertAfter = false;
                insertBefore = true;
            }
        }
    }

    /**
     * Ignores any index outside the range of children. For a text field, the cursor goes to
     * position 0 when isHead is set and to the end otherwise. For a block, the front span field
     * gets focus when isHead is set and the back span field otherwise.
     */
    private void resetFocus(int index, boolean isHead) {
        if (index < 0 || 0 == contentLayout.getChildCount()
                || index > contentLayout.getChildCount() - 1) {
            Logger.debug(TAG, "invalid index:" + index);
            return;
        }
        final View view = contentLayout.getChildAt(index);
        if (view instanceof EditText) {
            final EditText editText = (EditText) view;
            editText.requestFocus();
            editText.setSelection(isHead ? 0 : editText.getText().length());
        } else if (view instanceof LinearLayout) {
            EditText spanEditText = view.findViewById(isHead ? R.id.front_span_edittext :
                    R.id.span_edittext);
            spanEditText.requestFocus();
        } else {
            Logger.debug(TAG, "resetFocus failed");
        }
    }

    /**
     * Splits lastFocusEdit at its selection start and returns the child index for the new block.
     * For example, "hello" with the cursor at 2 becomes "he" at index i and "llo" at i+1, and the
     * method returns i+1. With the cursor at 0, the field is removed, its text is re-added at the
     * same index, and the method returns that index. The block is then inserted in front of the
     * text.
     */
    private int splitAtCursor() {
        CharSequence text = lastFocusEdit.getText().subSequence(0,
                lastFocusEdit.getText().toString().length());
        int cursorPos = lastFocusEdit.getSelectionStart();
        CharSequence leftText = text.subSequence(0, cursorPos);
        int index = contentLayout.indexOfChild(lastFocusEdit);
        int insertPosition;
        CharSequence rightText = text.subSequence(cursorPos, text.length());
        if (TextUtils.isEmpty(leftText)) {
            // cursor at the very beginning
            removeItemView(lastFocusEdit);
            insertPosition = index;
            if (!TextUtils.isEmpty(rightText)) {
                // The removed field's text is about to be re-inserted through insertEditText,
                // whose watcher counts it again. Subtracting it here keeps the total unchanged,
                // and the floor at 0 stops the counter from going negative.
                charCount -= rightText.length();
                if (charCount < 0) {
                    charCount = 0;
                }
            }
        } else {
            // cursor not at the beginning
            lastFocusEdit.setText(leftText);

            insertPosition = index + 1;
        }
        if (!TextUtils.isEmpty(rightText)) {
            insertEditText(insertPosition, rightText);
        }
        return insertPosition;
    }

    /**
     * Focuses the last inserted back span field and asks the input method manager to show the
     * keyboard for it. It does nothing if no block has been inserted yet.
     */
    private void showKeyboard() {
        if (null != currentSpanEdit) {
            currentSpanEdit.requestFocus();
            Context context = currentSpanEdit.getContext();
            Object inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager instanceof InputMethodManager) {
                ((InputMethodManager) inputMethodManager).showSoftInput(currentSpanEdit, 0);
            }
        }
    }

    /**
     * For the paste menu item only, replaces the primary clip with a plain-text clip labelled
     * "span text" holding the first item's text. Clips that are empty or have no text are left as
     * they are.
     */
    private void checkClipboard(final int id) {
        if (android.R.id.paste == id) {
            ClipboardManager clipboard = (ClipboardManager)
                    AppContextHolder.getInstance().getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                if (clipData.getItemAt(0).getText() != null) {
                    clipboard.setPrimaryClip(
                            ClipData.newPlainText("span text",
                                    clipData.getItemAt(0).getText().toString()));
                }
            }
        }
    }

    /**
     * Sends a server-side delete only for a vote that is new-created; other votes are removed from
     * the editor alone. Success shows a toast; error code 3004 shows the message that
     * ErrorCodeMapper gives for "post"; any other failure shows ErrorCodeMapper's toast with a
     * generic fallback.
     */
    private void deleteVote(final VoteDetailBean voteDetailBean,
                            Context context, final View view) {
        if (null == voteDetailBean || !voteDetailBean.isNewCreate()) {
            Logger.info(TAG, "vote detail is not new create");
            return;
        }
        ForumDeleteVoteReq forumDeleteVoteReq = new ForumDeleteVoteReq(voteDetailBean.getVoteId());
        ForumService.getInstance().deleteVote(context,
                forumDeleteVoteReq, new DeleteVoteCallback() {
                    @Override
                    public void onError() {
                        Logger.debug(TAG, "deleteVote error");
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug(TAG, "deleteVote complete");
                    }

                    @Override
                    public void onSuccess(final long id) {
                        ToastUtil.showToast(getContext()
                                .getString(R.string.gdp_forum_operation_delete_vote_success_toast));
                    }

                    @Override
                    public void onFailure(final int errorCode) {
                        Logger.debug(TAG, "deleteVote failed");
                        if (3004 == errorCode) {
                            ToastUtil.showToast(getContext()
                                    .getString(ErrorCodeMapper.getErrorMessageResId("post", 3004)));
                        } else {
                            ErrorCodeMapper.showErrorToast(context, errorCode,
                                    R.string.gdp_forum_operation_delete_vote_fail_toast);
                        }
                    }
                });
    }

    /**
     * Opens the confirmation dialog, and the button result goes to onDeleteVoteConfirmed.
     */
    private void showDeleteVoteDialog(final View view, final Context context) {
        BaseDialog deleteVoteDialog = new VoteDeleteDialog(getContext());
        deleteVoteDialog.setButtonListener(
                (dialog, dialogInterface, which) -> {
                    onDeleteVoteConfirmed(view, context, dialog, dialogInterface, which);
                });
        deleteVoteDialog.show();
    }

    /**
     * Only the positive button deletes. The block is removed from the editor first; the vote bean
     * is then read from the detached view and passed to deleteVote.
     */
    private void onDeleteVoteConfirmed(final View view, final Context context,
                                       Activity dialog, final DialogInterface dialogInterface,
                                       final int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            removeVoteItem(view);
            PostVoteView postVoteView = view.findViewById(
                    R.id.edit_voteView);
            deleteVote(postVoteView.getVoteDetailBean(), context, view);
        }
    }
}
