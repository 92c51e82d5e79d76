/*
 * Provides the bottom reply bar of the reply detail page as a card. build inflates it and wires
 * the text watcher and send area. setData stores the post data, decides whether to auto-focus,
 * hooks the activity lifecycle and subscribes to a focus event that hides the keyboard. A send
 * builds a ForumReplyPostReq from the trimmed text, the post id and the reply target that
 * CommentDetailCard left in the PgsMomentCache recommend model. On success the comment count is
 * bumped, the input is reset and a reply event is published. Every path that shows the keyboard
 * first passes the sign-in check.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.EventContent;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.OnViewClickListener;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentReplyDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.ForumService;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumReplyPostReq;
import com.huawei.game.dev.gdp.android.sdk.support.DeleteVoteCallback;
import com.huawei.game.dev.gdp.android.sdk.support.DrawableUtils;
import com.huawei.game.dev.gdp.android.sdk.support.ErrorCodeMapper;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.JsonUtils;
import com.huawei.game.dev.gdp.android.sdk.support.FlowListRefreshCard;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.ResourceStrings;
import com.huawei.game.dev.gdp.android.sdk.support.SuccessCallback;
import com.huawei.game.dev.gdp.android.sdk.support.ToastUtil;
import com.huawei.game.dev.gdp.android.sdk.support.UserService;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.jmessage.api.EventCallback;
import com.huawei.jmessage.api.EventQueue;

/**
 * 评论
 *
 */
public class CommentsReplyInputCard extends FLCard<CommentsReplyInputCardData> {
    /**
     * Obtained in subscribeFocusTopic and kept so unbind can drop the same subscription.
     */
    private EventQueue eventQueue;

    /**
     * The parent view's context, taken in build; it is used for system services, drawables and the
     * sign-in check.
     */
    private Context context;

    private EditText inputText;

    /**
     * Set in setData; publishComment reads pid from it and increments comments on it.
     */
    private CommentsReplyInputCardData cardData;

    private int subscriptionId;

    /**
     * The inflated bar; updateSendButton and bindSendClick look up their views inside it.
     */
    private View rootView;

    /**
     * Restores the focusability that setupInputListeners may have turned off, then asks the input
     * method to show with no flags.
     */
    private void showKeyboard() {
        inputText.setFocusable(true);
        inputText.setFocusableInTouchMode(true);
        inputText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputText, 0);
    }

    /**
     * Stores the focus flag in the shared recommend model; the focus-change listener calls this on
     * every gain and loss of focus.
     */
    private static void setInputFocus(View view, boolean focus) {
        if (focus) {
            PgsMomentCache.getInstance().getPageRecommendModel().setInputFocused(true);
        } else {
            PgsMomentCache.getInstance().getPageRecommendModel().setInputFocused(false);
        }
    }

    /**
     * Tints the icon with the fourth color for the blank-input state. It does nothing if either
     * argument is null.
     */
    private void setSendIcon(ImageView sendIcon, Drawable drawable) {
        if (sendIcon == null || drawable == null) {
            return;
        }
        Drawable sendDrawable = DrawableUtils.tintDrawable(drawable, context.getResources().getColor(
                R.color.gdp_color_fourth));
        sendIcon.setImageDrawable(sendDrawable);
    }

    /**
     * Only a PgsMomentReplyDetailActivity host gets an observer; any other host is skipped.
     */
    private void registerLifecycleObserver(FLContext context) {
        // 注册生命周期
        if (context.getContext() instanceof PgsMomentReplyDetailActivity) {
            PgsMomentReplyDetailActivity curActivity = (PgsMomentReplyDetailActivity) context.getContext();
            Lifecycle lifecycle = curActivity.getLifecycle();
            LifecycleEventObserver observer = new LifecycleEventObserver() {

                @Override
                public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
                    // Pausing the activity resets the cached input state to 0.
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        PgsMomentCache.getInstance().getPageRecommendModel().setInputState(0);
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        // 注销
                        lifecycleOwner.getLifecycle().removeObserver(this);
                    }
                }
            };
            // The observer removes itself on ON_DESTROY, so the lifecycle stops holding it.
            lifecycle.addObserver(observer);
        }
    }

    private void onFocusMessage(EventCallback.Message message) throws RemoteException {
        // Only a payload equal to this class's name is acted on; focus events meant for other
        // cards are logged and skipped.
        if (!((String) message.payload).equals("CommentsReplyInputCard")) {
            Logger.info("CommentsReplyInputCard", "payload is not CommentsReplyInputCard.");
            return;
        }
        hideKeyboard();
    }

    /**
     * Text that is empty or only whitespace disables the send area and shows the tinted icon. Any
     * other text, e.g. " a ", enables it with the drawable as loaded.
     */
    private void updateSendButton(CharSequence s) {
        View imageViewLayout = rootView.findViewById(R.id.activity_gdp_pgs_reply_bottom_post_right_layout);
        ImageView imageView = rootView.findViewById(R.id.activity_gdp_pgs_reply_bottom_publish_image);
        imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        Drawable sendDrawable = this.context.getDrawable(R.drawable.gdp_ic_public_email_send);
        // E.g. "   " trims to empty and counts as blank.
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.toString().trim())) {
            setSendIcon(rootView.findViewById(R.id.activity_gdp_pgs_reply_bottom_publish_image), sendDrawable);
            setViewEnabled(imageViewLayout, false);
        } else {
            imageView.setImageDrawable(sendDrawable);
            setViewEnabled(imageViewLayout, true);
        }
    }

    private void hideKeyboard() {
        // Clearing focus fires the focus listener, so the cached focus flag becomes false before
        // the keyboard hides.
        inputText.clearFocus();
        InputMethodManager imm = (InputMethodManager) inputText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }

    // 设置可点击状态
    private void setViewEnabled(View view, boolean isEnable) {
        // Enabled and clickable are always switched together.
        view.setEnabled(isEnable);
        view.setClickable(isEnable);
    }

    /**
     * Called from build, so it runs once per inflated view, before any card data exists.
     */
    private void initViews(FLContext context) {
        // 去除一些多余布局内间距
        View contentLayout =
                rootView.findViewById(R.id.activity_gdp_pgs_reply_publish_content_layout);
        contentLayout.setPaddingRelative(0, 0, 0, 0);
        inputText = rootView.findViewById(R.id.activity_gdp_pgs_reply_bottom_text);
        if (FontScaleHelper.isHugeLevel2(context.getContext())) {
            FontScaleHelper.applyTextViewSize(context.getContext(),
                    inputText,
                    context.getContext().getResources().getDimension(R.dimen.emui_text_size_body1));
        }

        // Starts from empty text, so the send area begins disabled until the watcher sees
        // non-blank input.
        updateSendButton("");
        inputText.setHint(com.huawei.game.dev.gdp.android.sdk.R.string.gdp_forum_base_reply_content_hint);

        // Only onTextChanged acts; it re-evaluates the send area on every edit.
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButton(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bindSendClick(context);
    }

    /**
     * Target of the delayed auto-focus; it makes the input focusable again and then goes through
     * sign-in.
     */
    private void refocusInput() {
        inputText.setFocusable(true);
        checkUserAndShowKeyboard();
    }

    private void bindSendClick(FLContext flContext) {
        // The send area is the click target, and it sends whatever text the input currently holds.
        View publishLayout = rootView.findViewById(R.id.activity_gdp_pgs_reply_bottom_post_right_layout);
        publishLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                publishComment(flContext);
            }
        });
    }

    private void resetInput() {
        inputText.setText("");
        // Returns the input to the default hint, replacing any "reply to" hint that
        // CommentDetailCard set.
        inputText.setHint(com.huawei.game.dev.gdp.android.sdk.R.string.gdp_forum_base_reply_content_hint);
        inputText.clearFocus();
    }

    // 回复用户
    private void publishComment(FLContext flContext) {
        // The request takes the trimmed text, the post id and the cached reply target, which is
        // empty when replying under one's own comment.
        ForumReplyPostReq forumReplyPostReq = new ForumReplyPostReq(inputText.getText().toString().trim(),
                cardData.pid,
                PgsMomentCache.getInstance().getPageRecommendModel().getReplyUserId());
        ForumService.getInstance().replyComment(flContext.getContext(), forumReplyPostReq, new DeleteVoteCallback() {
            @Override
            public void onError() {
                Logger.error("CommentsReplyInputCard", "publishComment error");
                // 清除EditText焦点
                inputText.clearFocus();
            }

            @Override
            public void onSuccess(long v) {
                Logger.info("CommentsReplyInputCard", "publishComment success");
                // 更新数据，关闭键盘，重置输入框内容为默认值，发送回复的消息给上一级页面
                cardData.comments++;
                // The cache and the vote model see the incremented count, e.g. 7 becomes 8. The
                // event below parses pid with Integer.parseInt, so pid must be a decimal integer
                // string.
                PgsMomentCache.getInstance().getPageRecommendModel().setCommentCount(cardData.comments);
                PgsMomentCache.getInstance().getPageVoteModel().notifyDataChanged();
                hideKeyboard();
                resetInput();

                // 发送回复事件
                EventBusManager.getInstance().publish(ForumEventType.CUSTOM_POST_REPLY_ON_REPLY_PAGE.getValue(),
                        JsonUtils.toJson(new EventContent(Integer.parseInt(cardData.pid), cardData.comments)));
                ToastUtil.show(flContext.getContext()
                        .getResources()
                        .getString(R.string.gdp_forum_base_publish_success_toast));
                // Reloads the shared recommend list so the new reply shows up.
                FlowListRefreshCard.refreshRecommendList(flContext.getContext());
            }

            @Override
            public void onFailure(int errorCode) {
                inputText.clearFocus();
                Logger.error("CommentsReplyInputCard", "publishComment failed. The retCode" + errorCode);
                // Codes 3004 and 400015 show their own messages and return early; every other code
                // goes to the mapper along with the generic reply-failed string.
                String errorStr;
                if (errorCode == 3004) {
                    // The text for 3004 comes from the mapper's "reply" entry.
                    int errorResId = ErrorCodeMapper.getErrorResId("reply", errorCode);
                    errorStr = ResourceStrings.getString(errorResId);
                    ToastUtil.show(errorStr);
                    return;
                } else if (errorCode == 400015) {
                    errorStr = flContext.getContext()
                            .getResources()
                            .getString(R.string.gdp_forum_option_publish_over_limit);
                    ToastUtil.show(errorStr);
                    return;
                }
                ErrorCodeMapper.showError(flContext.getContext(), errorCode, R.string.gdp_forum_option_reply_fail);
            }

            @Override
            public void onComplete() {
                // Completion only logs; the success and failure callbacks do all the work.
                Logger.info("CommentsReplyInputCard", "publishComment complete");
            }
        });
    }

    private void setupInputListeners() {
        int comments = ((CommentsReplyInputCardData) getData()).comments;
        int replySendFocus = PgsMomentCache.getInstance().getPageRecommendModel().getReplyFocusMode();
        // Focus mode 1 always auto-focuses, while mode 2 does so only when the post has no
        // comments yet. E.g. mode 2 with 3 comments leaves the input non-focusable until it is
        // tapped.
        if (replySendFocus == 1 || (replySendFocus == 2 && comments == 0)) {
            // The focus attempt is posted 200 ms later on this thread's looper.
            new Handler().postDelayed(() -> refocusInput(), 200L);
        } else {
            // A non-focusable input cannot pop the keyboard by itself; showKeyboard turns
            // focusability back on.
            inputText.setFocusable(false);
        }
        inputText.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // A tap shows the keyboard only after the sign-in check succeeds.
                checkUserAndShowKeyboard();
            }
        });
        inputText.setOnFocusChangeListener(
                (view, focus) -> setInputFocus(view, focus));

        // Long press and text selection are disabled on the input.
        inputText.setOnLongClickListener(null);
        inputText.setLongClickable(false);
        inputText.setTextIsSelectable(false);
    }

    private void checkUserAndShowKeyboard() {
        UserService.getInstance().checkAndSignIn(context, PgsMomentReplyDetailActivity.class, new SuccessCallback() {
            @Override
            public void onSuccess() {
                // The keyboard is shown through a Handler post, so it runs in a later loop turn
                // rather than inside the sign-in callback.
                new Handler().post(() -> doShowKeyboard());
            }

            @Override
            public void onStart() {
                Logger.error("CommentsReplyInputCard", "check user status failed");
            }

            private void doShowKeyboard() {
                showKeyboard();
            }
        });
    }

    private void subscribeFocusTopic() {
        // Looks up the "mq" EventQueue from the "jmessage" component; the queue is kept for
        // unbind.
        eventQueue = ComponentRepository.getRepository()
                .lookup("jmessage")
                .create(EventQueue.class, "mq");
        subscriptionId = eventQueue.subscribe(ForumEventType.CUSTOM_INPUT_FOCUS_TOPIC_PAGE.getValue(),
                message -> onFocusMessage(message));
    }

    @Override
    protected void setData(FLContext context, FLDataGroup group, CommentsReplyInputCardData cardData) {
        // Stored first because the listeners and publishComment read it. The post's like and
        // comment stats are then copied into the cache.
        this.cardData = cardData;
        PgsMomentCache.getInstance()
                .getPageRecommendModel()
                .setPostStats(cardData.isLiked, cardData.likes, cardData.comments);
        // 初始化点击事件
        setupInputListeners();
        // 注册生命周期
        registerLifecycleObserver(context);
        // 订阅输入框焦点事件
        subscribeFocusTopic();
    }

    @Override
    protected View build(FLContext flContext, ViewGroup parent) {
        // Taken from the parent rather than from FLContext and kept for the lifetime of the view.
        context = parent.getContext();
        rootView = (View) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gdp_activity_pgs_moment_reply_input, parent, false);
        initViews(flContext);
        return rootView;
    }

    @Override
    protected void unbind(FLContext context) {
        super.unbind(context);
        // Uses the queue and handle saved by subscribeFocusTopic in setData.
        eventQueue.unsubscribe(subscriptionId);
    }
}
