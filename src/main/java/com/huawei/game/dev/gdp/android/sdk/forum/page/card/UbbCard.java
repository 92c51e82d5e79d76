/*
 * Renders one forum post as a flexible-layout card by stacking generated views inside a content
 * container. build inflates the card layout and keeps the context, the FLContext, the root and the
 * container. setData then copies cmd, tid and pid, clears the container, and fills it in one of
 * two ways. Plate pages get a title and a single media block (video, vote, section or image grid).
 * Other pages split the post into items and add text, image, vote, link and video views with
 * spacer views between them, then any campaign view. Taps on the container or on plain text send
 * cmd, tid and pid through CardActionService, and image taps open a preview over the images
 * gathered in order.
 */
package com.huawei.game.dev.gdp.android.sdk.forum.page.card;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.services.action.CardActionService;
import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.auth.agreement.protocol.OnViewClickListener;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentPlateDetailActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.PgsMomentSearchActivity;
import com.huawei.game.dev.gdp.android.sdk.forum.bean.VideoInfo;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.ForumCampaignCardBean;
import com.huawei.game.dev.gdp.android.sdk.forum.page.card.bean.UbbBean;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.ForumRoundCornerLayout;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.PostCardLinkView;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.RoundCornerLayout;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.UbbSectionView;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.image.FileImageSource;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.image.ForumPostImageView;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.image.ImageLoadCallback;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.textview.HighLightTextView;
import com.huawei.game.dev.gdp.android.sdk.forum.page.view.textview.PostTitleTextView;
import com.huawei.game.dev.gdp.android.sdk.forum.publish.bean.PublishContentItem;
import com.huawei.game.dev.gdp.android.sdk.forum.request.UploadImageData;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.bean.VoteDetailBean;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.view.VoteCardView;
import com.huawei.game.dev.gdp.android.sdk.forum.vote.view.VoteDetailView;
import com.huawei.game.dev.gdp.android.sdk.imageloader.bean.ImageInfo;
import com.huawei.game.dev.gdp.android.sdk.media.api.ImageBean;
import com.huawei.game.dev.gdp.android.sdk.support.AppContextHolder;
import com.huawei.game.dev.gdp.android.sdk.support.DeviceUtil;
import com.huawei.game.dev.gdp.android.sdk.support.DispatchWorkItem;
import com.huawei.game.dev.gdp.android.sdk.support.DisplayUtil;
import com.huawei.game.dev.gdp.android.sdk.support.DividerView;
import com.huawei.game.dev.gdp.android.sdk.support.EmojiTextFormatter;
import com.huawei.game.dev.gdp.android.sdk.support.ExecutionMode;
import com.huawei.game.dev.gdp.android.sdk.support.FontScaleHelper;
import com.huawei.game.dev.gdp.android.sdk.support.ForumEventType;
import com.huawei.game.dev.gdp.android.sdk.support.ForumImageUtils;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.HtmlOpener;
import com.huawei.game.dev.gdp.android.sdk.support.ImageDownloadTask;
import com.huawei.game.dev.gdp.android.sdk.support.ImageLoader;
import com.huawei.game.dev.gdp.android.sdk.support.ImagePreviewOpener;
import com.huawei.game.dev.gdp.android.sdk.support.ImageRequestOptions;
import com.huawei.game.dev.gdp.android.sdk.support.JsonUtils;
import com.huawei.game.dev.gdp.android.sdk.support.LayoutDirectionUtil;
import com.huawei.game.dev.gdp.android.sdk.support.LayoutUtil;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.PostItemSplitter;
import com.huawei.game.dev.gdp.android.sdk.support.Priority;
import com.huawei.game.dev.gdp.android.sdk.support.ScreenUtil;
import com.huawei.game.dev.gdp.android.sdk.support.DispatchQueue;
import com.huawei.game.dev.gdp.android.sdk.video.api.VideoBaseInfo;
import com.huawei.game.dev.gdp.android.sdk.video.api.WiseVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The card data supplies the command fields copied in applyData and the UbbBean that drives every
 * view built here; build must run before setData because context and contentContainer are first
 * set there.
 */
public class UbbCard extends FLCard<UbbCardData> {
    private static final String TAG = "UbbCard";

    /**
     * Width-to-height ratio 16:9, used as height = width / ratio; a 1080 px width gives (int)
     * 607.5 = 607 px.
     */
    private static final double VIDEO_RATIO = 1.7777777777777777;

    /**
     * Width-to-height ratio 4:3 for each image of the three-image row; a 322 px wide image gets
     * (int) 241.5 = 241 px height.
     */
    private static final double THREE_IMAGE_RATIO = 1.3333333333333333;

    /**
     * Height-to-width ratio used when an image reports no usable size; a 1000 px column then gets
     * a 500 px tall image.
     */
    private static final float DEFAULT_ASPECT_RATIO = 0.5f;

    /**
     * Page type values compared against ubbBean.getPageType() to pick margins, layout mode and the
     * reply-width deduction.
     */
    private static final String TYPE_TOPIC = "topic";

    private static final String TYPE_PLATE = "plate";

    private static final String TYPE_REPLY = "reply";

    /**
     * Command name sent on card click; when it is empty, dispatchCardAction does nothing.
     */
    private String cmd;

    /**
     * Thread id sent as a string in the click parameters; written only by applyData.
     */
    private long tid;

    private long pid;

    /**
     * Assigned from the parent view in build and read by almost every method, so it is null until
     * build has run.
     */
    private Context context;

    private LinearLayout rootLayout;

    /**
     * These four campaign views are reassigned each time createCampaignView inflates a campaign
     * layout, and bindCampaign and updateCampaignTime write to whichever layout was inflated last.
     */
    protected ImageView campaignIcon;

    protected TextView campaignName;

    protected TextView campaignDesc;

    protected TextView campaignTime;

    /**
     * Preview list, cleared in setData and then appended in the order images are added, so an
     * index here equals the position captured by that image's click listener.
     */
    private ArrayList<ImageBean> imageBeans = new ArrayList<>();

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the card; the download callback uses it to set the image back on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Kept from build because CardActionService.click needs it when a tap is dispatched later.
     */
    private FLContext flContext;

    /**
     * Set in setData; addContentViews returns early while it is still null.
     */
    private UbbBean ubbBean = null;

    /**
     * Parent of all generated views; setData empties it before each rebuild so recycled cards do
     * not stack old content.
     */
    private ViewGroup contentContainer;

    /**
     * Tips view from the most recent ViewStub inflation, reused by showVideoStatus and resized by
     * adjustVideoLayout.
     */
    private View videoStatusTipsView;

    /**
     * Adds a vote view only when the bean has a vote and this item's vote detail is displayable;
     * otherwise nothing is added, though the item loop still adds the spacer after it.
     */
    protected void addVoteView(UbbBean ubbBean, PublishContentItem publishContentItem) {
        if (ubbBean.hasVote()) {
            VoteDetailBean voteDetailBean = publishContentItem.getVoteDetail();
            if (voteDetailBean.isDisplayable()) {
                contentContainer.addView(createVoteView(voteDetailBean, ubbBean.getTid(), ubbBean.getStatus()));
            }
        }
    }

    /**
     * True only for a non-GIF image whose height exceeds the maximum texture size, for example
     * height 5000 against a 4096 limit; missing image data or any GIF returns false.
     */
    private boolean isOversizedImage(PublishContentItem publishContentItem) {
        UploadImageData imageData = publishContentItem.getImageData();
        if (imageData == null) {
            return false;
        }
        boolean isGif = ForumImageUtils.isGifUrl(imageData.getImageUrl());
        if (isGif) {
            return false;
        } else {
            return (imageData.getHeight() > ForumImageUtils.getMaxTextureSize());
        }
    }

    /**
     * Builds the non-plate layout: a section post becomes one UbbSectionView; otherwise each split
     * item becomes a view, with a spacer after every item except the last, and a campaign view is
     * added at the end if present.
     */
    private void addContentViews() {
        if (ubbBean == null) {
            return;
        }
        // Split happens before the branch so the campaign step below can size its spacer from the
        // last item even for section posts.
        List<PublishContentItem> ubbItemList = PostItemSplitter.split(ubbBean);
        int columnWidth = getColumnWidth();
        // Section posts are drawn entirely by UbbSectionView, so the item list is not iterated in
        // this branch.
        if (ubbBean.isSection()) {
            addUbbSection(columnWidth);
        } else {
            // Topic pages give the container a 16 dp top margin here, while a topic section post
            // gets 8 dp in addUbbSection.
            if (TYPE_TOPIC.equals(ubbBean.getPageType())) {
                ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.setMargins(
                            marginLayoutParams.getMarginStart(), DisplayUtil.dpToPx(context, 16),
                            marginLayoutParams.getMarginEnd(), marginLayoutParams.bottomMargin);
                    contentContainer.setLayoutParams(marginLayoutParams);
                }
            }
            // imageViewPos counts only image items so it lines up with imageBeans; i counts every
            // item so the spacer after the last item can be skipped.
            int imageViewPos = 0;
            int size = ubbItemList.size();
            int i = 0;
            for (PublishContentItem ubbItem : ubbItemList) {
                // Item types handled: 1 text, 0 image, 3 vote, 2 link, 4 video; any other type
                // adds no view but still gets a spacer after it.
                if (ubbItem.getItemType() == 1) {
                    contentContainer.addView(createTextView(ubbItem));
                } else if (ubbItem.getItemType() == 0) {
                    // createImageView returns null for an oversized image when the device is not
                    // low on memory, and that image then goes to the large, file-backed view
                    // instead.
                    View imageView = createImageView(ubbItem, imageViewPos, columnWidth);
                    if (imageView == null) {
                        imageView = createLargeImageView(ubbItem, imageViewPos, columnWidth);
                    }
                    contentContainer.addView(imageView);
                    imageViewPos++;
                    // The bean is added right after the view, so with images at items 1 and 4 they
                    // get positions 0 and 1 and imageBeans indices 0 and 1.
                    imageBeans.add(createImageBean(ubbItem));
                } else if (ubbItem.getItemType() == 3) {
                    addVoteView(ubbBean, ubbItem);
                } else if (ubbItem.getItemType() == 2) {
                    contentContainer.addView(createLinkView(ubbItem));
                    // Must follow addView: adjustLinkSpacing reads the second-to-last child, which
                    // is the spacer placed after the previous item.
                    adjustLinkSpacing();
                } else if (ubbItem.getItemType() == 4) {
                    addVideoBanner(columnWidth);
                }

                // With 3 items, 2 spacers are added; each is sized from the item it follows, so
                // the gap after a link is smaller.
                i++;
                if (i < size) {
                    contentContainer.addView(createPaddingView(ubbItem));
                }
            }
        }

        // The campaign view gets a spacer before it only when the split produced at least one
        // item; with an empty list it is added directly.
        View campaignCardView = createCampaignView();
        if (campaignCardView != null) {
            if (ubbItemList.size() > 0) {
                contentContainer.addView(createPaddingView(ubbItemList.get(ubbItemList.size() - 1)));
            }
            contentContainer.addView(campaignCardView);
        }
    }

    /**
     * Full view uses the original URL while the thumbnail comes from the display URL; the item
     * must carry image data or the first getter call fails.
     */
    private ImageBean createImageBean(PublishContentItem publishContentItem) {
        ImageBean imageBean = new ImageBean();
        imageBean.setImgUrl(publishContentItem.getImageData().getImageOriUrl());
        imageBean.setWidth(publishContentItem.getImageData().getWidth());
        imageBean.setHeight(publishContentItem.getImageData().getHeight());
        imageBean.setThumbnail(publishContentItem.getImageData().getImageUrl());
        return imageBean;
    }

    /**
     * pos is an index into imageBeans, as captured by PositionClickListener.
     */
    protected void openImageViewer(int pos) {
        ImagePreviewOpener.openImagePreview(context, pos, imageBeans, true);
    }

    protected int getScreenWidth() {
        return ScreenUtil.getScreenWidth(context);
    }

    /**
     * Writes width and height into layoutParams. Example with a 1000 px column: a 2000x1000 image
     * gives ratio 0.5, width 1000, height 500; a 600x400 non-GIF keeps 600x400; a GIF of any size
     * is stretched to the column; a 0x0 image becomes 1000x500 via the default ratio.
     */
    private void computeImageSize(PublishContentItem publishContentItem, int columnSystemMaxWidth, Context context,
            ViewGroup.LayoutParams layoutParams) {
        String imageUrl = publishContentItem.getImageData().getImageUrl();
        int width = publishContentItem.getImageData().getWidth();

        int height = publishContentItem.getImageData().getHeight();
        float aspectRatio;
        boolean isGif = ForumImageUtils.isGifUrl(imageUrl);

        if (width > 0 && height > 0) {
            aspectRatio = (float) height / (float) width;
            if (isGif || width >= columnSystemMaxWidth) {
                layoutParams.width = columnSystemMaxWidth;
                height = (int) (aspectRatio * columnSystemMaxWidth);
            } else {
                layoutParams.width = width;
            }
        } else {
            aspectRatio = DEFAULT_ASPECT_RATIO;
            layoutParams.width = columnSystemMaxWidth;
            height = (int) (aspectRatio * columnSystemMaxWidth);
        }
        layoutParams.height = height;
    }

    /**
     * Forces a full-column 16:9 box and tags the view with the current bean before loading the
     * URL; a null view is ignored.
     */
    protected void bindImageView(ImageView imageView, String imageUrl, int columnWidth) {
        if (imageView == null) {
            return;
        }

        int calculatedHeight = (int) (columnWidth / VIDEO_RATIO);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(columnWidth, calculatedHeight);
        imageView.setLayoutParams(layoutParam);
        imageView.setTag(ubbBean);
        ForumImageUtils.loadPlain(imageView, imageUrl);
    }

    /**
     * Lays out exactly three thumbnails with two gaps, so imageInfoList needs at least three
     * entries. Example: column 1000 and margin 16 give width (1000 - 32) / 3 = 322 and height 241.
     */
    protected void fillThreeImages(LinearLayout layout, List<ImageInfo> imageInfoList, int columnWidth) {
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_s);
        int imageWidth = (columnWidth - margin * 2) / 3;
        int imageHeight = (int) (imageWidth / THREE_IMAGE_RATIO);
        LinearLayout.LayoutParams spaceViewParams =
                new LinearLayout.LayoutParams(margin, LinearLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(context);
        int corner = context.getResources().getDimensionPixelSize(R.dimen.gdp_default_corner_radius_m);
        ShapeAppearanceModel noCornerShape;
        ShapeAppearanceModel rightCornerShape;
        // Only the outer edges are rounded: the first image gets the leading corners and the last
        // gets the trailing ones, and the two are swapped under RTL so the rounding follows the
        // visual edges.
        ShapeAppearanceModel leftCornerShape = ShapeAppearanceModel.builder()
                .setTopLeftCorner(CornerFamily.ROUNDED, corner)
                .setBottomLeftCorner(CornerFamily.ROUNDED, corner)
                .build();
        rightCornerShape = ShapeAppearanceModel.builder()
                .setTopRightCorner(CornerFamily.ROUNDED, corner)
                .setBottomRightCorner(CornerFamily.ROUNDED, corner)
                .build();
        noCornerShape = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, 0.0f).build();
        for (int index = 0; index < 3; index ++) {
            ShapeableImageView imageView;

            // Inflated with no parent, so the explicit layout params set below are what size the
            // view.
            imageView  = (ShapeableImageView) inflater.inflate(R.layout.gdp_post_card_three_no_coner_img, null);
            if (index == 0) {
                if (LayoutDirectionUtil.isRtl(context)) {
                    imageView.setShapeAppearanceModel(rightCornerShape);
                } else {
                    imageView.setShapeAppearanceModel(leftCornerShape);
                }
            } else if (index == 2) {
                if (LayoutDirectionUtil.isRtl(context)) {
                    imageView.setShapeAppearanceModel(leftCornerShape);
                } else {
                    imageView.setShapeAppearanceModel(rightCornerShape);
                }
            } else {
                imageView.setShapeAppearanceModel(noCornerShape);
            }
            LinearLayout.LayoutParams layoutPara = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            imageView.setLayoutParams(layoutPara);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            layout.addView(imageView);
            // Dividers go only after indices 0 and 1, giving image, gap, image, gap, image.
            if (index < 2) {
                DividerView dividerView = new DividerView(context);
                layout.addView(dividerView, spaceViewParams);
            }
            ForumImageUtils.loadPlain(imageView, imageInfoList.get(index).getThumbnailUrl());
        }
    }

    /**
     * Uses the bean's video info when present, or else an empty VideoInfo whose cover is the first
     * image URL. Binding is skipped when the layout's tags already hold the same video URL or the
     * same cover, so an already configured player is not reset.
     */
    private void bindVideoInfo(UbbBean ubbBean, WiseVideoView videoView, RoundCornerLayout videCorneLayout) {
        VideoInfo videoInfo = null;
        if (hasVideo(ubbBean.getVideoInfo())) {
            videoInfo = ubbBean.getVideoInfo();
        } else {
            videoInfo = new VideoInfo();
            if (ubbBean.getImageList() != null && ubbBean.getImageList().size() > 0) {
                videoInfo.setCoverUrl(((ImageInfo) ubbBean.getImageList().get(0)).getUrl());
            }
        }
        String videoPath = (String) videCorneLayout.getTag(R.id.forum_card_item_video);
        String videoPathImg = (String) videCorneLayout.getTag(R.id.forum_card_item_video_img);
        String urlVideoUrl = videoInfo.getVideoUrl();
        String videoimg = videoInfo.getCoverUrl();
        if ((!TextUtils.isEmpty(videoPath) && videoPath.equals(urlVideoUrl)) || (!TextUtils.isEmpty(videoPathImg)
                && videoPathImg.equals(videoimg))) {
            return;
        }
        // Tags are written before the player is configured so the duplicate check above sees these
        // values on the next bind.
        videCorneLayout.setTag(R.id.forum_card_item_video, urlVideoUrl);
        videCorneLayout.setTag(R.id.forum_card_item_video_img, videoimg);
        // Player is set to autoplay muted with dragging turned off.
        VideoBaseInfo.VideoConfigBuilder videoConfigBuilder = new VideoBaseInfo.VideoConfigBuilder();
        videoConfigBuilder.setVideoId(videoInfo.getVideoId())
                .setCoverUrl(videoimg)
                .setVideoUrl(urlVideoUrl)
                .setAutoPlay(true)
                .setMute(true);

        videoView.setBaseInfo(videoConfigBuilder.build());
        videoView.setDragVideo(false);

        // The cover is loaded into the player's back image with a placeholder shown until it
        // arrives.
        ImageRequestOptions options = new ImageRequestOptions.Builder().setImageView(videoView.getBackImage())
                .setPlaceholderResId(R.drawable.gdp_placeholder_base_right_angle)
                .build();
        ImageLoader.load(videoimg, options);
    }

    /**
     * Only a null check; a non-null VideoInfo counts as having video even with an empty URL.
     */
    protected boolean hasVideo(VideoInfo videoInfo) {
        return videoInfo != null;
    }

    /**
     * Sets context from the parent as a side effect of inflation, and caches the container and
     * root used by setData and the click handling.
     */
    @Override
    protected View build(FLContext flContext, ViewGroup parent) {
        this.flContext = flContext;
        View view = LayoutInflater.from(context = parent.getContext())
                .inflate(R.layout.gdp_activity_pgs_moment_ubb_detail, parent, false);
        contentContainer = view.findViewById(R.id.post_content_container);
        rootLayout = view.findViewById(R.id.ubbCarRoot);
        return view;
    }

    /**
     * Order matters: command fields are copied first, imageBeans is cleared before rebuilding so
     * image positions restart at 0, and the container is emptied before new views are added. The
     * data must carry a non-null bean because its page type is read directly.
     */
    @Override
    protected void setData(FLContext context, FLDataGroup group, UbbCardData data) {
        applyData(data);
        ubbBean = data.getUbbBean();
        imageBeans.clear();
        contentContainer.removeAllViews();
        if (TYPE_PLATE.equals(ubbBean.getPageType())) {
            addPlateContent();
        } else {
            addContentViews();
        }
        // Runs after the content is built and tints the root only for keyword searches.
        applyKeywordBackground();
    }

    /**
     * A tap anywhere on the container not consumed by a child dispatches the card's command.
     */
    @Override
    protected void setClickAction(FLContext context) {
        contentContainer.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dispatchCardAction();
            }
        });
    }

    /**
     * Does nothing for an empty cmd. Otherwise it sends a JSON object with keys cmd, tid and pid
     * as strings, for example tid 12 becomes "12". openTopic and openReply get their own event
     * names; openReply also sets entrance type 2 in the cache; any other cmd logs an error and is
     * sent with an empty name.
     */
    private void dispatchCardAction() {
        if (TextUtils.isEmpty(cmd)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("cmd", cmd);
        params.put("tid", String.valueOf(tid));
        params.put("pid", String.valueOf(pid));
        CardActionService cardActionService =
                FLEngine.getInstance(context).getService(CardActionService.class);
        String clickName = "";
        if (cmd.equals("openTopic")) {
            clickName = ForumEventType.CUSTOM_CLICK_OPEN_TOPIC_ON_PLATE_PAGE.getValue();
        } else if (cmd.equals("openReply")) {
            PgsMomentCache.getInstance().getPageRecommendModel().setEntranceType(2);
            clickName = ForumEventType.CUSTOM_CLICK_OPEN_REPLY_ON_TOPIC_PAGE.getValue();
        } else {
            Logger.error(TAG, "The cmd type cannot be found.");
        }

        cardActionService.click(flContext, this, new CardActionService.Action(clickName, JsonUtils.toJson(params)));
    }

    /**
     * Static helper: returns on a null view or empty URL. A layout height above maxHeight is
     * clamped, for example 5000 to 4096, with FIT_START so the top of the image stays visible; the
     * view must already have layout params.
     */
    public static void bindImage(ImageView image, String url, int maxHeight) {
        if (image == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        if ((layoutParams.height > maxHeight)) {
            image.setScaleType(ImageView.ScaleType.FIT_START);
            layoutParams.height = maxHeight;
            image.setLayoutParams(layoutParams);
        }
        // GIF URLs go through the GIF loader so they animate; others use the plain loader.
        boolean isGif = ForumImageUtils.isGifUrl(url);
        if (isGif) {
            ForumImageUtils.loadGif(image, url);
        } else {
            ForumImageUtils.loadPlain(image, url);
        }
    }


    /**
     * Chooses one tip in order: transcode status -1 (transcoding), then 1 (transcode failed), then
     * post status 1 (error message); otherwise the stub is hidden. Without video info the
     * transcode status stays 0, so only the post status decides.
     */
    protected void bindVideoStatus(UbbBean ubbBean, WiseVideoView videoView, ViewStub strubView) {
        if (videoView == null || strubView == null) {
            return;
        }
        int status = ubbBean.getStatus();
        int tag = 0;
        if (hasVideo(ubbBean.getVideoInfo())) {
            tag = ubbBean.getVideoInfo().getTranscodeStatus();
        }
        int resId = 0;
        if (-1 == tag) {
            resId = R.string.gdp_forum_post_video_transcoding_tips;
        } else if (1 == tag) {
            resId = R.string.gdp_forum_post_video_transcoding_fail_tips;
        } else if (1 == status) {
            resId = R.string.gdp_forum_base_error_400006_msg;
        } else {
            strubView.setVisibility(View.GONE);
            return;
        }

        showVideoStatus(resId, strubView);
    }

    /**
     * on text click
     *
     * @param contextView view
     * @param rootView    target view
     */
    private void onHighLightTextClick(HighLightTextView contextView, View rootView) {
        // Both ends -1 means the view has no selection, which is taken as a plain tap on the text
        // and forwarded as a card click.
        final int viewPosition = contextView.getSelectionStart();
        final int endPosition = contextView.getSelectionEnd();
        if (viewPosition == -1 && endPosition == -1) {
            dispatchCardAction();
        }
    }

    /**
     * on text click
     *
     * @param contextView view
     * @param rootView    target view
     */
    private void onTextClick(TextView contextView, View rootView) {
        // Same rule for plain text items: when LinkMovementMethod has placed a selection, the card
        // action is not dispatched.
        final int startPosition = contextView.getSelectionStart();
        final int endPosition = contextView.getSelectionEnd();
        if (startPosition == -1 && endPosition == -1) {
            dispatchCardAction();
        }
    }

    /**
     * Passes the thread id and post status to the vote view along with its detail.
     */
    private View createVoteView(VoteDetailBean voteBean, long tid, int type) {
        VoteDetailView voteView = new VoteDetailView(context);
        voteView.setData(voteBean, tid, type);
        return voteView;
    }

    /**
     * For topic pages the container's top margin is set to 8 dp before the section is added; other
     * page types keep their margins.
     */
    private void addUbbSection(int columnWidth) {
        ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
        if (TYPE_TOPIC.equals(ubbBean.getPageType()) && layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMargins(marginLayoutParams.getMarginStart(), DisplayUtil.dpToPx(context, 8),
                    marginLayoutParams.getMarginEnd(), marginLayoutParams.bottomMargin);
            contentContainer.setLayoutParams(marginLayoutParams);
        }

        UbbSectionView ubbSection = new UbbSectionView(context);
        ubbSection.bind(ubbBean, columnWidth);
        contentContainer.addView(ubbSection);
    }

    private boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Receives the campaign URL already prefixed by createCampaignView when it was http or https.
     */
    private void openUrl(String url, View cardRoot) {
        HtmlOpener.open(context, url);
    }

    /**
     * Three or more images show the first three in a row; one or two images show only the first as
     * a 16:9 banner. Null or empty lists log a warning and add nothing.
     */
    private void addImageSection(List<ImageInfo> imagesList) {
        if (imagesList == null || imagesList.size() < 1) {
            Logger.warn(TAG, "profile images is empty, can not show image view");
            return;
        }
        int count = imagesList.size();
        int columnWidth = getColumnWidth();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (count >= 3) {
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.gdp_section_post_three_img_layout, null);
            fillThreeImages(view, imagesList, columnWidth);
            contentContainer.addView(view);
            // Only plate pages get the 8 dp top margin, and only when the params assigned on
            // adding are margin params.
            if (!TYPE_PLATE.equals(ubbBean.getPageType())) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, DisplayUtil.dpToPx(context, 8),
                    marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
            view.setLayoutParams(marginLayoutParams);
        } else {
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.gdp_section_post_banner_layout, null);
            ImageView bannerImageView = view.findViewById(R.id.forum_section_post_banner_img);
            bindImageView(bannerImageView, imagesList.get(0).getThumbnailUrl(), columnWidth);
            contentContainer.addView(view);
            if (!TYPE_PLATE.equals(ubbBean.getPageType())) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;

            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, DisplayUtil.dpToPx(context, 8),
                    marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
            view.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Copies the three command fields used later by dispatchCardAction.
     */
    private void applyData(UbbCardData cardData) {
        cmd = cardData.cmd;
        tid = cardData.tid;
        pid = cardData.pid;
    }

    private void applyKeywordBackground() {
        // keyword is read from the raw card JSON rather than the bean, and the root is tinted only
        // in default mode with a non-empty keyword.
        String keyword = getData().getData().optString("keyword");
        if (PgsMomentCache.getInstance().isDefaultMode() && !TextUtils.isEmpty(keyword)) {
            if (rootLayout != null) {
                rootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.gdp_black_alpha_5));
            }
        }
    }

    /**
     * The title comes first, then exactly one media block. Content type 1 (video) wins over a
     * vote, a vote wins over content type 2 (section), and everything else falls back to the image
     * list.
     */
    private void addPlateContent() {
        addTitleSection();
        if (ubbBean.getContentType() == 1) {
            addVideoBanner(getColumnWidth());
        } else if (ubbBean.hasVote()) {
            VoteCardView voteCardView = new VoteCardView(context);
            // Only the first vote in the list is shown on the plate card.
            voteCardView.setVoteData((VoteDetailBean) ubbBean.getVoteList().get(0));
            contentContainer.addView(voteCardView);
        } else if (ubbBean.getContentType() == 2) {
            addUbbSection(getColumnWidth());
        } else {
            addImageSection(ubbBean.getImageList());
        }
    }

    /**
     * get forumCard width
     *
     * @return width
     */
    public int getColumnWidth() {
        // Starts from LayoutUtil.getGridWidth(context, 3). Landscape outside the plate detail and
        // search screens subtracts four content margins; landscape on those screens takes half and
        // subtracts three list margins and two card margins. Portrait subtracts two vertical-l
        // spacings, and for reply pages also the user icon width plus one more spacing: 1080 - (48
        // + 96 + 24) = 912 with spacing 24 and icon 96.
        int totalWidth = LayoutUtil.getGridWidth(context, 3);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !(context instanceof PgsMomentPlateDetailActivity) && !(context instanceof PgsMomentSearchActivity)) {
            return totalWidth - context.getResources().getDimensionPixelSize(R.dimen.gdp_column_system_content_margin) * 4;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && (context instanceof PgsMomentPlateDetailActivity || context instanceof PgsMomentSearchActivity)) {
            int margin = context.getResources().getDimensionPixelSize(R.dimen.gdp_moment_list_margin);
            int cardMargin = context.getResources().getDimensionPixelSize(R.dimen.gdp_card_panel_inner_margin_horizontal);
            return (totalWidth / 2) - (margin * 3) - (cardMargin * 2);
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int doublePadding = context.getResources().getDimensionPixelSize(R.dimen.gdp_default_card_space_vertical_l) * 2;
            int replyImgWidth;
            // The portrait branch reads ubbBean, so it needs setData to have set the bean.
            if (TYPE_REPLY.equals(ubbBean.getPageType())) {
                replyImgWidth = context.getResources().getDimensionPixelSize(R.dimen.gdp_forum_user_icon_width);
                replyImgWidth += context.getResources().getDimensionPixelSize(R.dimen.gdp_default_card_space_vertical_l);
            } else {
                replyImgWidth = 0;
            }
            totalWidth -= doublePadding + replyImgWidth;
        }

        return totalWidth;
    }

    /**
     * Returns null for an oversized non-GIF image unless the device is low on memory; on
     * low-memory devices a plain ImageView is used and bindImage clamps its height to the texture
     * limit.
     */
    private ImageView createImageView(PublishContentItem publishContentItem, int imageViewPos, int columnWidth) {
        if (isOversizedImage(publishContentItem) && !DeviceUtil.isLowMemory(context)) {
            return null;
        }
        LinearLayout.LayoutParams linearLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        computeImageSize(publishContentItem, columnWidth, context, linearLayoutParams);
        final ImageView imageView = (ImageView) LayoutInflater.from(context)
                .inflate(R.layout.gdp_activity_pgs_moment_ubb_card_three_img, null);
        imageView.setLayoutParams(linearLayoutParams);
        // The listener keeps this image's position so a tap opens the preview at the matching
        // imageBeans entry.
        imageView.setOnClickListener(new PositionClickListener(imageViewPos));
        bindImage(imageView, publishContentItem.getImageData().getImageUrl(), ForumImageUtils.getMaxTextureSize());
        return imageView;
    }

    /**
     * Numeric date including the year, with no time of day, formatted for the context's locale.
     */
    private String formatTime(long time) {
        return DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE);
    }

    /**
     * Creates the view for a card link.
     *
     * @param cardLinkData UBB卡片中包含的链接对象
     * @return PostCardLinkView
     */
    private PostCardLinkView createLinkView(PublishContentItem cardLinkData) {
        // The link item's card link object is handed to the view as is.
        PostCardLinkView linkView = new PostCardLinkView(context);
        linkView.setCardLinkDate(cardLinkData.getCardLink());
        return linkView;
    }

    /**
     * Spacer height is margin_m, truncated to int, except after a link item where the smaller
     * margin_s is used.
     */
    private View createPaddingView(PublishContentItem item) {
        View spaceView = new View(context);

        int marginSize = (int) context.getResources().getDimension(R.dimen.margin_m);
        if (item.getItemType() == 2) {
            marginSize = (int) context.getResources().getDimension(R.dimen.margin_s);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, marginSize);
        spaceView.setLayoutParams(layoutParams);
        return spaceView;
    }

    // Shrinks the spacer that precedes a just added link view.
    private void adjustLinkSpacing() {
        // With at least two children, the child before the new link is the spacer added after the
        // previous item, so that gap becomes margin_s as well.
        if (contentContainer.getChildCount() >= 2) {
            int marginSize = (int) context.getResources().getDimension(R.dimen.margin_s);
            contentContainer.getChildAt(contentContainer.getChildCount() - 2)
                    .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, marginSize));
        }
    }

    /**
     * Inflates a fresh banner, sizes the player to the column at 16:9, binds the video and status
     * tip, then adds it. On plate pages the rounded layout gets an 8 dp top margin after it has
     * been added.
     */
    private void addVideoBanner(int columnWidth) {
        View videoRootView =
                LayoutInflater.from(context).inflate(R.layout.gdp_activity_pgs_moment_ubb_video_banner_layout, null);
        ViewStub videoStatusTipsSubView =
                videoRootView.findViewById(R.id.forum_section_post_video_status_tips_viewstub);
        WiseVideoView postVideoView = videoRootView.findViewById(R.id.post_video);
        RoundCornerLayout videoRoundCornerLayout = videoRootView.findViewById(R.id.post_video_corner_layout);
        setVideoSize(columnWidth, postVideoView);
        bindVideoInfo(ubbBean, postVideoView, videoRoundCornerLayout);
        bindVideoStatus(ubbBean, postVideoView, videoStatusTipsSubView);
        contentContainer.addView(videoRootView);
        if (TYPE_PLATE.equals(ubbBean.getPageType())) {
            ViewGroup.LayoutParams viewParam = videoRoundCornerLayout.getLayoutParams();
            if (viewParam instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)viewParam;
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, DisplayUtil.dpToPx(context, 8),
                        marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
                videoRoundCornerLayout.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * Loads into whichever campaignIcon createCampaignView assigned last.
     */
    protected void loadCampaignIcon(ForumCampaignCardBean campaignBean) {
        ForumImageUtils.loadPlain(campaignIcon, campaignBean.getCampaignIcon());
    }

    /**
     * Skipped for content type 2 because the section view draws its own text. Under the largest
     * font scale the title and content fall back to body2 size.
     */
    private void addTitleSection() {
        if (ubbBean.getContentType() == 2) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.gdp_activity_pgs_moment_ubb_text_layout, null);
        PostTitleTextView titleText = view.findViewById(R.id.post_title_textview);
        HighLightTextView contentText = view.findViewById(R.id.post_detail_textview);
        if (FontScaleHelper.isHugeLevel2(context)) {
            FontScaleHelper.applyTextViewSize(context, titleText, context.getResources().getDimension(R.dimen.emui_text_size_body2));
            FontScaleHelper.applyTextViewSize(context, contentText, context.getResources().getDimension(R.dimen.emui_text_size_body2));
        }

        if (TextUtils.isEmpty(ubbBean.getTitle())) {
            titleText.setVisibility(View.GONE);
        } else {
            // The title is capped at two lines; with highlighting on, keyword matches use the
            // accent color and medium font, ignoring case.
            titleText.setMaxLines(2);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            if (ubbBean.isHighLight()) {
                titleText.setTextHighLightColor(R.color.emui_accent);
                titleText.setTextHighLightTypeface(AppContextHolder.getInstance().getContext().getResources()
                        .getString(R.string.gdp_text_font_family_medium));
                titleText.setTextToHighLight(ubbBean.getKeyword());
                titleText.setCaseInSensitive(true);
            }
            titleText.bindTitle(ubbBean.getTitle(), ubbBean.getTitleTag());
            titleText.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(ubbBean.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            // Content taps dispatch the card action only when no selection is set, as decided in
            // onHighLightTextClick.
            contentText.setOnClickListener(v -> onHighLightTextClick(contentText, v));

            contentText.setText(ubbBean.getContent());
            contentText.setMaxLines(2);
            contentText.setEllipsize(TextUtils.TruncateAt.END);
            contentText.setAlpha(ResourcesCompat.getFloat(context.getResources(), R.dimen.hwprogressbar_alpha_dark_spacious));
            contentText.setVisibility(View.VISIBLE);
            // Highlight settings are applied after setText, and applyHighLight is then called so
            // they take effect on the text already set.
            if (ubbBean.isHighLight()) {
                contentText.setTextHighLightColor(R.color.emui_accent);
                contentText.setTextHighLightTypeface(AppContextHolder.getInstance().getContext().getResources().getString(R.string.gdp_text_font_family_medium));
                contentText.setTextToHighLight(ubbBean.getKeyword());
                contentText.setCaseInSensitive(true);
                contentText.applyHighLight();
            }
        }
        contentContainer.addView(view);
    }

    /**
     * Returns null when the post has no campaign; otherwise it inflates a new campaign layout and
     * repoints the campaign fields at it before binding.
     */
    private View createCampaignView() {
        ForumCampaignCardBean campaignBean = ubbBean.getCampaign();
        if (campaignBean == null) {
            return null;
        }

        View campaignView = LayoutInflater.from(context).inflate(R.layout.gdp_activity_pgs_moment_ubb_forum_campaign, null);
        this.campaignName = campaignView.findViewById(R.id.campaignName);
        this.campaignDesc = campaignView.findViewById(R.id.campaignDesc);
        this.campaignTime = campaignView.findViewById(R.id.timeText);
        this.campaignIcon = campaignView.findViewById(R.id.icon);
        if (FontScaleHelper.isHugeLevel2(context)) {
            FontScaleHelper.applyTextViewSize(context, campaignName, context.getResources().getDimension(R.dimen.emui_text_size_body1));
            FontScaleHelper.applyTextViewSize(context, campaignDesc, context.getResources().getDimension(R.dimen.emui_text_size_body3));
            FontScaleHelper.applyTextViewSize(context, campaignTime, context.getResources().getDimension(R.dimen.emui_text_size_body3));
        }

        bindCampaign(campaignBean);
        String url = campaignBean.getCampaignURL();
        // An http or https URL is sent to the opener as that same text prefixed with html|, while
        // any other value is passed unchanged.
        if (isHttpUrl(url)) {
            url = "html|" + campaignBean.getCampaignURL();
        }
        final String clickUrl = url;
        campaignView.setOnClickListener(v -> openUrl(clickUrl, v));
        return campaignView;
    }

    /**
     * Used for oversized images. The image and its wrapper get the same size from
     * computeImageSize. The file is downloaded on the concurrent dispatch queue, and on success
     * the decoded file is set through the handler's thread; a failed load or null file leaves the
     * view empty.
     */
    private ForumRoundCornerLayout createLargeImageView(final PublishContentItem publishContentItem, final int imageViewPos, int columnWidth) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ForumRoundCornerLayout imageViewGroup =
                (ForumRoundCornerLayout) inflater.inflate(R.layout.gdp_activity_pgs_moment_ubb_card_three_img_large, null);
        final ForumPostImageView imageView = imageViewGroup.findViewById(R.id.forum_post_img);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        computeImageSize(publishContentItem, columnWidth, context, imageParam);

        imageView.setLayoutParams(imageParam);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The wrapper copies the computed size so its rounded corners match the image bounds
        // instead of wrapping content.
        params.height = imageParam.height;
        params.width = imageParam.width;
        imageViewGroup.setLayoutParams(params);
        imageView.setOnClickListener(new PositionClickListener(imageViewPos));
        String imageUrl = publishContentItem.getImageData().getImageUrl();
        imageView.setImageUrl(imageUrl);
        ImageDownloadTask task = new ImageDownloadTask(context, imageView, imageUrl, new ImageLoadCallback() {
            @Override
            public void onLoaded(boolean isLoadOk, File file) {
                if (!isLoadOk || file == null) {
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImage(new FileImageSource(file));
                    }
                });
            }
        });

        DispatchQueue.INSTANCE.dispatch(new DispatchWorkItem(ExecutionMode.CONCURRENT, Priority.NORMAL, task));
        return imageViewGroup;
    }

    /**
     * The title part of the shared layout is always hidden for items. Text is black, emoji are
     * formatted, and LinkMovementMethod makes link spans clickable; the content view is hidden
     * when the item text is empty.
     */
    private View createTextView(PublishContentItem publishContentItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.gdp_activity_pgs_moment_ubb_text_layout, null);
        PostTitleTextView titleText = view.findViewById(R.id.post_title_textview);
        TextView contentText = view.findViewById(R.id.post_detail_textview);
        if (FontScaleHelper.isHugeLevel2(context)) {
            FontScaleHelper.applyTextViewSize(context, titleText, context.getResources().getDimension(R.dimen.emui_text_size_body2));
            FontScaleHelper.applyTextViewSize(context, contentText, context.getResources().getDimension(R.dimen.emui_text_size_body2));
        }

        contentText.setOnClickListener(v -> onTextClick(contentText, v));
        titleText.setVisibility(View.GONE);
        contentText.setTextColor(Color.BLACK);
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(EmojiTextFormatter.formatEmojiText(context, publishContentItem.getText(),
                EmojiTextFormatter.getDefaultEmojiSize()));

        if (TextUtils.isEmpty(ubbBean.getTitle())) {
            titleText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(publishContentItem.getText())) {
            contentText.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Sum of start and end layout paddings, subtracted from the screen width when sizing the
     * status tip.
     */
    protected int getContentWidth() {
        return ScreenUtil.getLayoutPaddingStart(context) + ScreenUtil.getLayoutPaddingEnd(context);
    }

    protected void showVideoStatus(int textId, ViewStub videoStatusTipsSubView) {
        // A ViewStub can be inflated only once. The view inflated from each stub is cached, and
        // later calls for that same stub only change the text and visibility.
        if (videoStatusTipsSubView.getParent() != null) {
            // getParent() is non-null only before the stub is inflated, so inflation and resizing
            // happen once per stub.
            videoStatusTipsView = videoStatusTipsSubView.inflate();
            adjustVideoLayout();
        }
        // After inflation, setting visibility on the stub is applied to the inflated view, so
        // repeat calls still show the tip.
        videoStatusTipsSubView.setVisibility(View.VISIBLE);
        TextView infoTextView = videoStatusTipsView.findViewById(R.id.video_status_tips_text);
        infoTextView.setText(textId);
    }

    /**
     * Requires RelativeLayout params on the player; height follows the 16:9 ratio from the column
     * width.
     */
    protected void setVideoSize(int columnWidth, WiseVideoView videoView) {
        RelativeLayout.LayoutParams viewParam = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        viewParam.width = columnWidth;
        viewParam.height = (int) (viewParam.width / VIDEO_RATIO);
        videoView.setLayoutParams(viewParam);
    }

    /**
     * Sizes the tip from the screen width rather than the column: a 1080 px screen with 24 px
     * paddings on each side gives 1032 px wide and (int) 580.5 = 580 px high.
     */
    private void adjustVideoLayout() {
        RelativeLayout.LayoutParams videoStatusTipsParam = (RelativeLayout.LayoutParams) videoStatusTipsView.getLayoutParams();
        int contentWidth = getContentWidth();
        videoStatusTipsParam.width = getScreenWidth() - contentWidth;
        videoStatusTipsParam.height = (int) (videoStatusTipsParam.width / VIDEO_RATIO);
        videoStatusTipsView.setLayoutParams(videoStatusTipsParam);
    }

    /**
     * Defining Position Click Events
     */
    private class PositionClickListener implements View.OnClickListener {
        /**
         * Index into imageBeans, fixed when the listener is created.
         */
        private int mViewPosition;

        public PositionClickListener(int viewPosition) {
            this.mViewPosition = viewPosition;
        }

        @Override
        public void onClick(View view) {
            openImageViewer(mViewPosition);
        }
    }

    /**
     * bind data
     *
     * @param cardBean cardBean
     */
    public void bindCampaign(ForumCampaignCardBean cardBean) {
        // Alphas are reset to fully opaque first because updateCampaignTime may dim them to 0.3
        // for a finished campaign.
        campaignName.setText(cardBean.getCampaignName());
        campaignDesc.setText(cardBean.getCampaignDesc());
        campaignName.setAlpha(1.0f);
        campaignDesc.setAlpha(1.0f);
        campaignTime.setAlpha(1.0f);
        loadCampaignIcon(cardBean);
        updateCampaignTime(cardBean);
    }

    /**
     * 时间更新
     *
     * @param cardBean cardBean
     */
    protected void updateCampaignTime(ForumCampaignCardBean cardBean) {
        // Compares the current time in milliseconds with the two bounds. Before the start it shows
        // the start date; before the end it shows the end date; otherwise it shows the finished
        // text and dims all three views. With start 1000, end 2000 and now 1500, the end-date text
        // is shown.
        long campaginStartTime = cardBean.getCampaignStartTime();
        long campaignEndTime = cardBean.getCampaignEndTime();
        long time = new Date().getTime();
        if (time < campaginStartTime) {
            String campaignStartText = formatTime(campaginStartTime);
            String campaignStartTextShow = AppContextHolder.getInstance().getContext().getResources()
                    .getString(R.string.gdp_forum_post_campaign_time_start, campaignStartText);
            campaignTime.setText(campaignStartTextShow);
        } else if (time < campaignEndTime) {
            String campaignTxt = formatTime(campaignEndTime);
            String campainShow = AppContextHolder.getInstance().getContext().getResources().getString(
                    R.string.gdp_forum_post_campaign_time_end, campaignTxt);
            campaignTime.setText(campainShow);
        } else {
            String campaignFinishedText = AppContextHolder.getInstance().getContext().getResources()
                    .getString(R.string.gdp_forum_post_campain_finished);
            campaignTime.setText(campaignFinishedText);
            campaignName.setAlpha(0.3f);
            campaignDesc.setAlpha(0.3f);
            campaignTime.setAlpha(0.3f);
        }
    }
}
