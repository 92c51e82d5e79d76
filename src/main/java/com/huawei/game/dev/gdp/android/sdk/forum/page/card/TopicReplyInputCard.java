/*
 * Drives the bottom bar of a topic detail page. Collapsed, it shows the reply count and the like
 * state. In input mode it lets a signed-in user type a reply, attach one image and publish it.
 * build inflates the views and wires the listeners before setData binds the counts, keeps the card
 * data, subscribes to the picker broadcast and to focus events, and caches the stats. An image
 * goes from the picker broadcast to onMediaSelected, then uploadSelectedImage, applyUpload and
 * onUploadResult, and on to publishReply and postReply. The isUploading flag links a finished
 * upload to a pending publish, and focus, activity, like and reply counts are shared through the
 * PgsMomentCache page vote model.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.OnViewClickListener;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentMediaSelectActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentTopicDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.page.service.ForumService;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumApplyUploadReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.ForumTopicPostReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.LikeReq;
import com.huawei.game.dev.gdp.android.sdk.forum.request.UploadImageData;
import com.huawei.game.dev.gdp.android.sdk.media.api.OriginalMediaBean;
import com.huawei.game.dev.gdp.android.sdk.support.ImageLoader;
import com.huawei.game.dev.gdp.android.sdk.support.DeleteVoteCallback;
import com.huawei.game.dev.gdp.android.sdk.support.StringUtils2;
import com.huawei.game.dev.gdp.android.sdk.support.EventBusManager;
import com.huawei.game.dev.gdp.android.sdk.support.DrawableUtils;
import com.huawei.game.dev.gdp.android.sdk.support.SuccessCallback;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.ErrorCodeMapper;
import com.huawei.game.dev.gdp.android.sdk.support.UploadImageUtil;
import com.huawei.game.dev.gdp.android.sdk.support.UserService;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.NetworkHelper;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.FlowListRefreshCard;
import com.huawei.game.dev.gdp.android.sdk.support.ImageRequestOptions;
import com.huawei.game.dev.gdp.android.sdk.support.AppContextHolder;
import com.huawei.game.dev.gdp.android.sdk.support.ToastUtil;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.jmessage.api.EventCallback;
import com.huawei.jmessage.api.EventQueue;
import com.huawei.uikit.hwedittext.widget.HwCounterTextLayout;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FLCard calls build once to make the view, then setData with the bound TopicReplyInputCardData,
 * so every view field is set before any data-driven method runs.
 */
public class TopicReplyInputCard extends FLCard<TopicReplyInputCardData> {
    private EditText replyInput;
    private View commentLayout;
    private TextView commentCountView;
    private ImageView commentIcon;
    private View likeLayout;
    private TextView likeCountView;
    private View addImageLayout;
    private ImageView addImageIcon;
    private View publishLayout;
    private ImageView publishIcon;
    private ProgressBar loadingView;
    private View imageContainer;
    private ImageView selectImageView;
    private View deleteImageButton;
    private View rootView;
    private EventQueue eventQueue;
    /**
     * True from showUploading until resetUploadState. It makes repeated publish taps do nothing
     * and tells onUploadResult that a publish is waiting on the image.
     */
    private boolean isUploading = false;
    /**
     * Id returned by the picker broadcast subscription, kept so unbind can remove it.
     */
    private int messageSubscriptionId;
    private int focusSubscriptionId;
    private Context context;
    /**
     * Upload wrapper for the chosen image. While it is non-null, send is enabled even with no
     * text, and postReply attaches it to the request.
     */
    private UploadImageData selectedImage;
    /**
     * Raw item returned by the picker. uploadSelectedImage builds selectedImage from it, so it
     * must be kept for a re-upload.
     */
    private OriginalMediaBean selectedMedia;
    private TopicReplyInputCardData cardData;
    private HwCounterTextLayout contentLayout;

    /**
     * Set by enterInputMode only while the input holds focus, and cleared by resetInputView.
     * showKeyboardAndFocus uses it to avoid switching the bar into input mode twice.
     */
    private boolean isInputShown = false;
    private boolean hasFocus = false;
    /**
     * Set just before the picker starts and cleared on the next resume or accepted pick, so only
     * the page that opened the picker takes its broadcast.
     */
    private boolean isSelectingImage = false;

    /**
     * Zero gives an empty label rather than "0"; for example 3 gives "3".
     */
    private static String formatCount(int count) {
        if (count == 0) {
            return "";
        }
        return String.valueOf(count);
    }

    private void bindDeleteClick() {
        deleteImageButton.setOnClickListener(this::onDeleteImageClick);
    }

    /**
     * A positive count shows the formatted number and the numbered icon. Zero or below hides the
     * number and uses the plain comments icon.
     */
    private void updateCommentCount(long replyCount) {
        if (replyCount > 0) {
            commentCountView.setVisibility(View.VISIBLE);
            commentCountView.setText(StringUtils2.formatNumber(
                    AppContextHolder.getInstance().getContext(), replyCount));
            commentIcon.setImageResource(R.drawable.gdp_forum_ic_comments_number);
        } else {
            commentCountView.setVisibility(View.GONE);
            commentIcon.setImageResource(R.drawable.gdp_ic_public_comments);
        }
    }

    /**
     * Clears both the raw pick and its upload wrapper, so a later publish sends text only. The
     * send button is then re-checked, and with empty text it turns disabled.
     */
    private void onDeleteImageClick(View view) {
        Logger.info("TopicReplyInputCard", "reply delete select image ");
        selectedImage = null;
        selectedMedia = null;
        updateAddImageState(true);
        updateSendButton(replyInput.getText().toString());
    }

    /**
     * Mirrors focus into the shared page model so other parts of the page can tell that the reply
     * box is focused.
     */
    private void onFocusChanged(View view, boolean hasFocus) {
        this.hasFocus = hasFocus;
        PgsMomentCache.getInstance().getPageVoteModel().setInputFocused(hasFocus);
    }

    /**
     * The view is inflated with attachToRoot false because build hands rootView back to the
     * framework. When FontScaleHelper.isHugeLevel2 reports true, the input text size is fixed to
     * the body1 dimension.
     */
    private void inflateViews(ViewGroup parent) {
        rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gdp_activity_pgs_moment_topic_input, parent, false);
        contentLayout = rootView.findViewById(R.id.activity_gdp_pgs_topic_publish_content_layout);
        replyInput = rootView.findViewById(R.id.activity_gdp_pgs_topic_reply_bottom_text);
        if (FontScaleHelper.isHugeLevel2(context)) {
            FontScaleHelper
                    .applyEditTextSize(context, replyInput,
                            context.getResources()
                                    .getDimension(R.dimen.emui_text_size_body1));
        }
        commentLayout = rootView
                .findViewById(R.id.activity_gdp_pgs_topic_bottom_icon_layout);
        commentIcon = rootView
                .findViewById(R.id.activity_gdp_pgs_topic_bottom_icon_image);
        commentCountView =
                rootView.findViewById(R.id.activity_gdp_pgs_topic_bottom_count);
        likeLayout =
                rootView.findViewById(R.id.activity_gdp_pgs_topic_bottom_like_layout);
        rootView.findViewById(R.id.activity_gdp_pgs_topic_bottom_like_image);
        likeCountView =
                rootView.findViewById(R.id.activity_gdp_pgs_topic_bottom_like_count);
        addImageLayout =
                rootView.findViewById(R.id.activity_gdp_pgs_topic_bottom_addimage_layout);
        addImageIcon =
                rootView.findViewById(R.id.activity_gdp_pgs_topic_bottom_addimage_image);
        publishLayout =
                rootView.findViewById(R.id.activity_gdp_pgs_topic_bottom_publish_layout);
        publishIcon =
                rootView.findViewById(R.id.activity_gdp_pgs_topic_bottom_publish_image);
        loadingView = rootView
                .findViewById(R.id.activity_gdp_pgs_topic_bottom_loading_image);
        imageContainer = rootView
                .findViewById(R.id.activity_gdp_pgs_topic_bottom_image_layout);
        selectImageView = rootView
                .findViewById(R.id.activity_gdp_pgs_topic_bottom_select_image);
        deleteImageButton = rootView
                .findViewById(R.id.activity_gdp_pgs_topic_bottom_delete_image);
    }

    /**
     * Does nothing if either argument is null. Otherwise it shows the icon tinted with the fourth
     * colour, which updateSendButton uses for its disabled look.
     */
    private void setTintedIcon(ImageView iconView, Drawable icon) {
        if (iconView == null || icon == null) {
            return;
        }
        iconView.setImageDrawable(
                DrawableUtils.tintDrawable(icon, context.getResources().getColor(R.color.gdp_color_fourth)));
    }

    /**
     * Subscribes on the "mq" queue from the jmessage component, the queue unbind later
     * unsubscribes from. The picker sends its result as a "TopicReplyInputCardUploadImage"
     * broadcast.
     */
    private void subscribeUploadEvents() {
        this.eventQueue = ComponentRepository.getRepository().lookup("jmessage").create(EventQueue.class, "mq");
        messageSubscriptionId = this.eventQueue.subscribe(
                "Broadcast",
                "TopicReplyInputCardUploadImage", this::onMediaSelected);
    }

    /**
     * Only hosts of type PgsMomentTopicDetailActivity get the observer. On pause the input is
     * marked inactive; on resume an image pick this page started is over; on destroy the observer
     * removes itself so the lifecycle does not keep this card alive.
     */
    private void observeLifecycle(FLContext flContext) {
        if (flContext.getContext() instanceof PgsMomentTopicDetailActivity) {
            ((PgsMomentTopicDetailActivity) flContext.getContext()).getLifecycle()
                    .addObserver(new LifecycleEventObserver() {
                        @Override
                        public void onStateChanged(
                                LifecycleOwner source, Lifecycle.Event event) {
                            if (event == Lifecycle.Event.ON_PAUSE) {
                                PgsMomentCache.getInstance().getPageVoteModel().setInputActive(false);
                            } else if (event == Lifecycle.Event.ON_RESUME) {
                                isSelectingImage = false;
                            } else if (event == Lifecycle.Event.ON_DESTROY) {
                                source.getLifecycle().removeObserver(this);
                            }
                        }
                    });
        }
    }


    private void onAddImageClick(FLContext flContext, View view) {
        Logger.info("TopicReplyInputCard", "push reply topic ");
        openMediaSelector(flContext);
    }

    /**
     * Looks the like views up again on each call. A liked value of exactly 1 shows the filled
     * thumb and any other value the outline. The count goes through formatCount, so zero likes
     * shows a blank label.
     */
    private void bindLikeState(TopicReplyInputCardData data) {
        ImageView likeIconView =
                rootView.findViewById(R.id.activity_gdp_pgs_topic_bottom_like_image);
        likeLayout = rootView.findViewById(R.id.activity_gdp_pgs_topic_bottom_like_layout);
        int likeIconRes;
        if (data.liked == 1) {
            likeIconRes = R.drawable.gdp_ic_public_thumbsup_filled;
        } else {
            likeIconRes = R.drawable.gdp_ic_public_thumbsup;
        }
        likeIconView.setImageResource(likeIconRes);
        likeCountView =
                rootView.findViewById(R.id.activity_gdp_pgs_topic_bottom_like_count);
        likeCountView.setText(formatCount(data.likes));
    }

    /**
     * Builds a one-card layout from the shared template holding only the new reply, with the
     * current user's name and avatar, and hands it to the flow list so the reply shows without a full
     * reload. A JSON failure is only logged.
     */
    private void refreshFlowList(ForumTopicPostReq request, long postId) {
        try {
            JSONObject layoutJson =
                    PgsMomentCache.getInstance().getPageVoteModel().getLayoutTemplate();
            JSONArray cardList = new JSONArray();
            JSONObject newCard = request.toCardJson(postId);
            JSONObject user = PgsMomentCache.getInstance().getSession().getUserInfo();
            newCard.put("nickName", user.opt("nickName")).put("headUrl", user.opt("headUrl"));
            cardList.put(newCard);
            layoutJson.put("data", cardList);
            FlowListRefreshCard.insertTopicReplyCardOnTopic(layoutJson);
        } catch (JSONException e) {
            Logger.error("TopicReplyInputCard",
                    "refreshFlowList failed. The error is " + e.getMessage());
        }
    }

    /**
     * A local image loads from its absolute file path and a remote one from its URL. Both use the
     * same placeholder and target view.
     */
    private void showImagePreview(UploadImageData image) {
        Logger.info("TopicReplyInputCard", "upload image is local:" + image.isLocal());
        String imagePath;
        ImageRequestOptions requestOptions;
        if (image.isLocal()) {
            imagePath = image.getAbsolutePath();
            requestOptions = new ImageRequestOptions.Builder()
                    .setPlaceholderResId(R.drawable.gdp_placeholder_base_right_angle)
                    .setImageView(selectImageView)
                    .build();
        } else {
            imagePath = image.getImageUrl();
            requestOptions = new ImageRequestOptions.Builder()
                    .setPlaceholderResId(R.drawable.gdp_placeholder_base_right_angle)
                    .setImageView(selectImageView)
                    .build();
        }
        ImageLoader.load(imagePath, requestOptions);
    }

    /**
     * Only the first selected item is used, matching maxSelectSize 1; a missing or empty list
     * leaves the current selection untouched. Every open topic page hears the picker: only the
     * one that opened it takes the pick.
     */
    private void onMediaSelected(EventCallback.Message event) throws RemoteException {
        List<OriginalMediaBean> selectedList =
                (List<OriginalMediaBean>) (((Intent) event.payload).getSerializableExtra("selectMap"));
        if (!isSelectingImage || selectedList == null || selectedList.size() == 0) {
            return;
        }
        isSelectingImage = false;
        selectedMedia = selectedList.get(0);
        uploadSelectedImage();
    }

    /**
     * Send is enabled when the text has any non-whitespace character or an image is selected. For
     * example "   " with no image is disabled and shown tinted, while "" with an image is enabled.
     * A null text counts as empty, and the isEmpty check runs first so toString is never called on
     * null.
     */
    private void updateSendButton(CharSequence text) {
        Drawable sendIcon = context.getDrawable(R.drawable.gdp_ic_public_email_send);
        if ((TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString().trim())) && selectedImage == null) {
            setTintedIcon(publishIcon, sendIcon);
            publishLayout.setEnabled(false);
            publishLayout.setClickable(false);
        } else {
            publishIcon.setImageDrawable(sendIcon);
            publishLayout.setEnabled(true);
            publishLayout.setClickable(true);
        }
        publishLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * true means no image is held: the icon uses the primary colour, the preview is hidden and the
     * button is clickable. false shows the preview, greys the icon and blocks a second image,
     * which keeps the limit at one.
     */
    private void updateAddImageState(boolean canAddImage) {
        Drawable imageIcon = context.getResources().getDrawable(R.drawable.gdp_ic_public_picture);
        int iconColor = canAddImage ? R.color.gdp_color_primary : R.color.gdp_color_fourth;
        Drawable tintedIcon =
                DrawableUtils.tintDrawable(imageIcon, context.getResources().getColor(iconColor));
        addImageIcon.setImageDrawable(tintedIcon);
        imageContainer.setVisibility(canAddImage ? View.GONE : View.VISIBLE);
        addImageLayout.setClickable(canAddImage);
    }

    /**
     * Puts the bar into collapsed form and wires the input and comment button.
     */
    private void bindInputListeners() {
        contentLayout.setPaddingRelative(0, 0, 0, 0);
        imageContainer.setVisibility(View.GONE);
        addImageLayout.setVisibility(View.GONE);
        replyInput.setHint(R.string.gdp_forum_post_comment_edittext_hint);
        replyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence source, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(
                    CharSequence source, int start, int before, int count) {
                updateSendButton(source);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // The input is not focusable while collapsed, so a tap reaches the click listener and goes
        // through the sign-in check in openReplyInput instead of opening the keyboard directly.
        // Long press and text selection are turned off as well.
        replyInput.setFocusable(false);
        replyInput.setOnFocusChangeListener(this::onFocusChanged);
        replyInput.setOnClickListener(view -> onCommentClick(view));
        replyInput.setOnLongClickListener(null);
        replyInput.setLongClickable(false);
        replyInput.setTextIsSelectable(false);
        // When the shared model asks for the input on entry, it opens 200 ms later on the calling
        // thread's looper.
        if (PgsMomentCache.getInstance().getPageVoteModel().shouldShowInput()) {
            new Handler().postDelayed(() -> {
                openReplyInput();
            }, 200);
        }
        commentLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (cardData == null) {
                    return;
                }
                // If replies already exist, a tap publishes the bottom comment button event. Only
                // when there are none does it open the reply input.
                if (cardData.replies > 0) {
                    EventBusManager.getInstance()
                            .publish(
                                    ForumEventType.CUSTOM_CLICK_BOTTOM_COMMENT_BUTTON.getValue(),
                    "TopicReplyInputCard");
                } else {
                    openReplyInput();
                }
            }
        });
    }

    /**
     * State 2 means the upload succeeded, and any other value is treated as a failure. If the user
     * has not yet pressed publish, nothing else happens: the image waits, and a later publish
     * posts it at once because its state is 2. A failure with a publish waiting shows a server
     * error toast and drops the spinner.
     */
    private void onUploadResult(int state) {
        if (state == 2) {
            Logger.info("TopicReplyInputCard", "upload image successful");
            if (isUploading) {
                publishReply();
            }
        } else {
            Logger.info("TopicReplyInputCard", "upload image failed");
            if (isUploading) {
                ToastUtil.show(context.getResources().getString(
                        R.string.gdp_forum_base_server_error_toast));
                resetUploadState();
            }
        }
    }

    private void onCommentClick(View view) {
        openReplyInput();
    }

    private void bindAddImageClick(FLContext flContext) {
        addImageLayout.setOnClickListener(view -> onAddImageClick(flContext, view));
    }

    /**
     * The payload must be the String "TopicReplyInputCard"; only that value hides the keyboard and
     * collapses the bar.
     */
    private void onInputFocusEvent(EventCallback.Message event) throws RemoteException {
        if (!((String) event.payload).equals("TopicReplyInputCard")) {
            Logger.info("TopicReplyInputCard", "payload is not TopicReplyInputCard.");
        } else {
            hideKeyboard();
        }
    }

    private void bindLikeClick() {
        likeLayout.setOnClickListener(view -> onLikeClick(view));
    }


    /**
     * A like requires sign-in first, and LikeStateCallback runs once sign-in passes.
     */
    private void onLikeClick(View view) {
        UserService.getInstance().checkAndSignIn(PgsMomentCache.getInstance().getContext(),
                PgsMomentTopicDetailActivity.class, new LikeStateCallback());
    }

    /**
     * Sends the current liked value (1 or 0) with the topic id. On success it sets the local state
     * from the returned like state: 1 clears liked and subtracts one, so 5 likes become 4, and any
     * other value sets liked and adds one. The result is written to the shared model and the views
     * are rebound.
     */
    private class LikeStateCallback implements SuccessCallback {
        @Override
        public void onStart() {
            Logger.error("TopicReplyInputCard", "check user status failed");
        }

        @Override
        public void onSuccess() {
            ForumService.getInstance().like(
                    LikeReq.builder().setType(0).setTopicId(cardData.topicId)
                            .setLikeState(cardData.liked == 1 ? 1 : 0).build(),
                    (like, successState, state, message) -> {
                        if (!successState) {
                            Logger.warn("TopicReplyInputCard",
                                    "like failed. The rtncode is " + state + ". The errMsg is " +
                                            message);
                        } else {
                            if (like.getLikeState() == 1) {
                                cardData.liked = 0;
                                cardData.likes = cardData.likes - 1;
                            } else {
                                cardData.liked = 1;
                                cardData.likes = cardData.likes + 1;
                            }
                            PgsMomentCache.getInstance().getPageVoteModel()
                                    .setLikeState(cardData.liked, cardData.likes);
                            bindLikeState(cardData);
                        }
                    });
        }
    }

    /**
     * Each bind method relies on inflateViews having set the view fields.
     */
    private void initListeners(FLContext flContext) {
        bindInputListeners();
        bindPublishClick();
        bindLikeClick();
        bindAddImageClick(flContext);
        bindDeleteClick();
    }

    private void bindPublishClick() {
        publishLayout.setOnClickListener(view -> onPublishClick(view));
    }

    /**
     * Taps while an upload or post is running are ignored.
     */
    private void onPublishClick(View view) {
        Logger.info("TopicReplyInputCard", "push reply topic ");
        if (isUploading) {
            return;
        }
        publishReply();
    }

    /**
     * Opens the picker for a single image of one of six MIME types, at most 10 * 1024 * 1024 =
     * 10485760 bytes, with the result sent back as a broadcast. isSelectingImage is set before the
     * picker starts so that onMediaSelected accepts the pick.
     */
    private void openMediaSelector(FLContext flContext) {
        String[] mimeTypes = {"image/jpeg", "image/jpg", "image/png", "image/webp", "image/gif", "image/bmp"};
        Intent intent = new Intent(flContext.getContext(), PgsMomentMediaSelectActivity.class);
        intent.putExtra("mediaType", "image");
        intent.putExtra("mimeTyes", mimeTypes);
        intent.putExtra("maxSelectSize", 1);
        intent.putExtra("maxSelectFileSize", 10 * 1024 * 1024L);
        intent.putExtra("isNeedBroadcast", true);
        isSelectingImage = true;
        flContext.getActivity().startActivityForResult(intent, 1);
    }

    /**
     * The input is not focusable while collapsed, so both focus flags must be turned on before
     * requestFocus can succeed. Input mode is entered only if it is not already shown.
     */
    private void showKeyboardAndFocus() {
        replyInput.setFocusable(true);
        replyInput.setFocusableInTouchMode(true);
        replyInput.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(replyInput, 0);
        if (!isInputShown) {
            Logger.info("TopicReplyInputCard",
                    "InMultiWindow invoke onInputShow.");
            enterInputMode();
        }
    }

    /**
     * Ends the uploading phase: the spinner goes away, the preview view is shown again and
     * publishing is allowed.
     */
    private void resetUploadState() {
        isUploading = false;
        loadingView.setVisibility(View.GONE);
        selectImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the keyboard also collapses the bar through resetInputView, which drops any selected
     * image.
     */
    private void hideKeyboard() {
        replyInput.clearFocus();
        resetInputView();
        InputMethodManager imm =
                (InputMethodManager) replyInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(replyInput.getWindowToken(), 0);
    }

    /**
     * Returns to the collapsed bar: comment and like come back, add-image and publish are hidden,
     * and the input is single line and not focusable. The selection is dropped and isInputShown is
     * cleared so the next open enters input mode again.
     */
    private void resetInputView() {
        contentLayout.setPaddingRelative(0, 0, 0, 0);
        addImageLayout.setVisibility(View.GONE);
        commentLayout.setVisibility(View.VISIBLE);
        likeLayout.setVisibility(View.VISIBLE);
        publishLayout.setVisibility(View.GONE);
        replyInput.clearFocus();
        replyInput.setMaxLines(1);
        replyInput.setFocusable(false);
        updateAddImageState(true);
        selectedImage = null;
        selectedMedia = null;
        isInputShown = false;
    }

    /**
     * Swaps comment and like for add-image and publish, shows the preview again if an image is
     * held, and puts the cursor at the end of any text.
     */
    private void enterInputMode() {
        addImageLayout.setVisibility(View.VISIBLE);
        commentLayout.setVisibility(View.GONE);
        likeLayout.setVisibility(View.GONE);
        publishLayout.setVisibility(View.VISIBLE);

        if (selectedImage != null) {
            imageContainer.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(replyInput.getText().toString())) {
            EditText editText = replyInput;
            editText.setSelection(editText.getText().toString().length());
        }
        // If focus has not arrived yet, isInputShown stays false and the next showKeyboardAndFocus
        // runs this again.
        if (hasFocus) {
            isInputShown = true;
        }
        // A null text counts as empty here, so until the text next changes only a held image
        // enables send.
        updateSendButton(null);
    }

    /**
     * Order matters: the network check comes first so no spinner is shown offline. An image in
     * state 3 is uploaded again; a reply with an image is posted once it is uploaded
     * (onUploadResult publishes again then).
     */
    private void publishReply() {
        if (!NetworkHelper.isNetworkConnected(context)) {
            ToastUtil.show(context.getString(R.string.gdp_forum_base_no_network_warning));
            return;
        }
        showUploading();
        if (selectedImage != null && selectedImage.getUploadState() == 3) {
            uploadSelectedImage();
        }
        if (selectedImage == null || selectedImage.getUploadState() == 2) {
            postReply();
        }
    }

    /**
     * The reply text is trimmed before sending. Each of the four callbacks drops the spinner
     * through resetUploadState.
     */
    private void postReply() {
        ForumTopicPostReq request =
                new ForumTopicPostReq(cardData.topicId, replyInput.getText().toString().trim(),
                        selectedImage);
        ForumService.getInstance().replyPost(context, request, new DeleteVoteCallback() {
            @Override
            public void onSuccess(long postId) {
                resetUploadState();
                // The reply count is raised locally and pushed to the shared model, marked as
                // changed, so the page can show the new count without fetching it.
                cardData.replies++;
                PgsMomentCache.getInstance().getPageVoteModel().setReplyCount(cardData.replies);
                PgsMomentCache.getInstance().getPageVoteModel().setReplyChanged(true);
                updateCommentCount(cardData.replies);
                // Clearing the text fires the TextWatcher, and the send button turns disabled
                // unless an image is still held.
                replyInput.setText((String) null);
                hideKeyboard();
                Logger.info("TopicReplyInputCard", "replyPublishPost success");
                // Runs after hideKeyboard has dropped the selected image. Uploaded image files for
                // the page's app id are deleted in the background.
                UploadImageUtil.deleteAsync(true,
                        PgsMomentCache.getInstance().getPageListModel().getAppId());
                ToastUtil.show(context.getResources()
                        .getString(R.string.gdp_forum_base_publish_success_toast));
                refreshFlowList(request, postId);
                EventBusManager.getInstance().publish(
                        ForumEventType.CUSTOM_POST_REPLY_ON_TOPIC_PAGE.getValue(),
                        cardData.topicId);
            }

            @Override
            public void onFailure(int rtnCode) {
                resetUploadState();
                Logger.warn("TopicReplyInputCard",
                        "replyPublishPost failed. The retCode" + rtnCode);
                // Code 3004 takes its message from ErrorCodeMapper under "comment", and 400015
                // shows the over-limit toast. Any other code goes to ErrorCodeMapper with the
                // reply-failed text as the fallback.
                if (rtnCode == 3004) {
                    ToastUtil.show(context.getResources()
                            .getString(ErrorCodeMapper
                                    .getErrorMessageRes("comment",
                                            rtnCode)));
                } else if (rtnCode == 400015) {
                    ToastUtil.show(context.getResources()
                            .getString(R.string.gdp_forum_option_publish_over_limit));
                } else {
                    ErrorCodeMapper
                            .showErrorToast(context, rtnCode,
                                    R.string.gdp_forum_option_reply_fail);
                }
            }

            @Override
            public void onError() {
                Logger.error("TopicReplyInputCard", "replyPublishPost error");
                resetUploadState();
            }

            @Override
            public void onComplete() {
                resetUploadState();
                Logger.info("TopicReplyInputCard", "replyPublishPost complete");
            }
        });
    }

    /**
     * Requires sign-in before the keyboard opens. On success, showing the input is posted to a new
     * Handler rather than run inside the callback.
     */
    private void openReplyInput() {
        UserService.getInstance().checkAndSignIn(context, PgsMomentTopicDetailActivity.class,
                new SuccessCallback() {
                    private void showInput() {
                        showKeyboardAndFocus();
                    }

                    @Override
                    public void onStart() {
                        Logger.error("TopicReplyInputCard", "check user status failed");
                    }

                    @Override
                    public void onSuccess() {
                        new Handler().post(() -> showInput());
                    }
                });
    }

    /**
     * The spinner takes the place of the image preview while isUploading is true.
     */
    private void showUploading() {
        isUploading = true;
        loadingView.setVisibility(View.VISIBLE);
        selectImageView.setVisibility(View.GONE);
    }

    /**
     * Needs a picked item with a non-empty data path; otherwise it shows a server error toast and
     * keeps the old selection. Each call builds a new UploadImageData, which replaces
     * selectedImage. applyUpload reports back through onUploadResult, and the preview is shown and
     * the add button blocked right after the upload is requested.
     */
    private void uploadSelectedImage() {
        if (selectedMedia == null || TextUtils.isEmpty(selectedMedia.get_data_())) {
            Logger.error(
                    "TopicReplyInputCard",
                    "originalMediaBean == null or originalMediaBean. getData is empty");
            ToastUtil.show(
                    context.getResources().getString(R.string.gdp_forum_base_server_error_toast));
            return;
        }
        selectedImage = new UploadImageData(selectedMedia);
        ForumApplyUploadReq applyReq = new ForumApplyUploadReq();
        ForumService.getInstance().applyUpload(context, applyReq, selectedImage,
                PgsMomentCache.getInstance().getPageListModel().getAppId(),
                this::onUploadResult);
        if (selectedImage != null) {
            updateAddImageState(false);
            imageContainer.setVisibility(View.VISIBLE);
            showImagePreview(selectedImage);
        }
        updateSendButton(replyInput.getText().toString());
    }

    /**
     * Listens for the topic page input focus event, which onInputFocusEvent uses to collapse the
     * bar. The id is kept for unbind.
     */
    private void subscribeInputFocus() {
        focusSubscriptionId = EventBusManager.getInstance().getEventQueue().subscribe(
                ForumEventType.CUSTOM_INPUT_FOCUS_TOPIC_PAGE.getValue(),
                this::onInputFocusEvent);
    }

    @Override
    protected void setData(FLContext flContext, FLDataGroup data,
                           TopicReplyInputCardData cardData) {
        // The counts are bound from the incoming data before it is stored in cardData, which the
        // click handlers read later.
        updateCommentCount(cardData.replies);
        bindLikeState(cardData);
        this.cardData = cardData;
        subscribeUploadEvents();
        // Copies the topic stats into the shared page model when the data is bound.
        cardData.saveToCache();
        observeLifecycle(flContext);
        subscribeInputFocus();
    }

    @Override
    protected View build(FLContext flContext, ViewGroup parent) {
        // inflateViews needs the context for font scaling
        this.context = flContext.getContext();
        inflateViews(parent);
        initListeners(flContext);
        return rootView;
    }

    @Override
    protected void unbind(FLContext flContext) {
        // Removes both subscriptions made in setData by the ids stored there.
        super.unbind(flContext);
        eventQueue.unsubscribe(messageSubscriptionId);
        eventQueue.unsubscribe(focusSubscriptionId);
    }
}
