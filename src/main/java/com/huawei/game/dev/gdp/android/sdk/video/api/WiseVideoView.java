/*
 * A video widget that owns one media player, a texture render view and a controller overlay, and
 * moves a drag layout holding them between its own bounds, a full-screen container and the
 * activity content view. Commands come from the controller through CommonPlayerControl, from
 * outside through WeakViewCallback registered with EventManager, from the activity lifecycle, and
 * from a handler installed on the drag layout. All of them funnel into startPlayback, pausePlay,
 * resetPlayer and the full-screen and tiny-window transitions. Starting playback takes two steps:
 * setDataSource builds a player and render view, then preparePlayer loads the url and starts it
 * once the surface exists. Every play, view and volume change is mirrored into PlayProgressCache,
 * the controller, and the "state_changed" bus plus CallbackDispatcher, all keyed by videoKey.
 */
package com.huawei.game.dev.gdp.android.sdk.video.api;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArraySet;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.support.BaseVideoController;
import com.huawei.game.dev.gdp.android.sdk.support.CallbackDispatcher;
import com.huawei.game.dev.gdp.android.sdk.support.ActivityUtils;
import com.huawei.game.dev.gdp.android.sdk.support.DelayedRunner;
import com.huawei.game.dev.gdp.android.sdk.support.DragLayout;
import com.huawei.game.dev.gdp.android.sdk.support.FeatureFactory;
import com.huawei.game.dev.gdp.android.sdk.support.IdGenerator;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.MediaPlayerBase;
import com.huawei.game.dev.gdp.android.sdk.support.NetworkHelper;
import com.huawei.game.dev.gdp.android.sdk.support.PgsMomentCache;
import com.huawei.game.dev.gdp.android.sdk.support.PlayerListener;
import com.huawei.game.dev.gdp.android.sdk.support.PlayerManager;
import com.huawei.game.dev.gdp.android.sdk.support.ReportEvent;
import com.huawei.game.dev.gdp.android.sdk.support.SurfaceCallback;
import com.huawei.game.dev.gdp.android.sdk.support.TextureRenderView;
import com.huawei.game.dev.gdp.android.sdk.support.VideoEventBus;
import com.huawei.game.dev.gdp.android.sdk.support.VideoKitUtil;
import com.huawei.game.dev.gdp.android.sdk.support.VideoPlayer;
import com.huawei.game.dev.gdp.android.sdk.support.VideoSizeEvent;
import com.huawei.game.dev.gdp.android.sdk.support.ViewCallback;
import com.huawei.game.dev.gdp.android.sdk.support.VolumeController;
import com.huawei.game.dev.gdp.android.sdk.video.impl.VideoPlayerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Also listens to its own key events, to a DelayedRunner that re-checks picture-in-picture, and to
 * the hosting activity's lifecycle.
 */
public class WiseVideoView extends FrameLayout implements View.OnKeyListener, DelayedRunner.OnDelayFinishedListener, GenericLifecycleObserver {
    /**
     * Shared by all instances. A view is added when attached to a window and removed when
     * detached, and ON_DESTROY from any observed activity empties the whole list, including other
     * instances.
     */
    private static final ArrayList<WiseVideoView> videoViews = new ArrayList<>();
    private BaseVideoController controller;
    private DragLayout dragLayout;
    /**
     * When true, playVideo calls preparePlayer at once instead of waiting for onSurfaceCreated,
     * and the first rendered frame forces this view and the render view visible.
     */
    private boolean playWithoutSurface;
    /**
     * Read from the view_type XML attribute with default 0. It selects the controller through
     * createById and changes branches for backgrounds, audio focus, orientation, network checks
     * and error handling.
     */
    private int viewType;
    private String fallbackUrl;
    /**
     * Captured by saveWindowColors in initController, then written back to the decor view when
     * full screen starts.
     */
    private Drawable originalBackground;
    private int originalBackgroundColor;
    /**
     * Status and navigation bar colors saved before full screen, so setWindowColors can restore
     * them on exit.
     */
    private int originalNavBarColor;
    private int originalStatusBarColor;
    private MediaPlayerBase mediaPlayer;
    private FullScreenContainer fullScreenContainer;
    private DelayedRunner orientationSensor;
    private VolumeController volumeController;
    private Context context;
    private VideoPlayer renderView;
    private String mediaId;
    private String title;
    private String url;

    /**
     * Position loaded from the VideoKitUtil cache for mediaId. onPrepared seeks to it when it is
     * above zero, and releasePlayer resets it to 0.
     */
    private long playPosition;

    /**
     * Starts at 0, is set to -1 on error, and takes the values passed to setPlayState. The is*
     * predicates below all test this field.
     */
    private int playState = 0;
    /**
     * 10, 11 and 13 are what isNormalScreen, isFullScreen and isTinyWindow test.
     */
    private int viewState = 10;
    /**
     * -1 until mute stores 1 or unmute stores 2. setPlayState only requests audio focus for
     * viewType 2 when this is 2.
     */
    private int volume = -1;

    private boolean dragVideo = true;

    /**
     * When true and fallbackUrl is non-empty, setDataSource passes fallbackUrl to createByName.
     * Otherwise it passes an empty name.
     */
    private boolean useFallbackUrl;

    /**
     * The render view crops only when this and needCenterCrop are both true in normal screen.
     * prepareFullScreen clears it and resetRenderState sets it back to needCenterCrop.
     */
    private boolean centerCropActive = true;

    private boolean needCenterCrop = true;

    /**
     * Unique per instance. It keys PlayProgressCache entries, every ReportEvent and the controller
     * tag, and setDataSource also hands it to the player as its first data source.
     */
    private final String videoKey = IdGenerator.getInstance().nextId();

    private boolean autoCache;

    /**
     * Set from System.nanoTime() in startPlayback just before playVideo. The rendering-start
     * handler reports the elapsed time divided by 1000, so 250,000,000 ns is reported as 250000.
     */
    private long renderStartTime = 0;

    private int mediaType = 0;

    /**
     * Holds the view weakly, so registering it with EventManager does not keep a discarded view
     * alive.
     */
    private final ViewCallback viewCallback = new WeakViewCallback(this);

    /**
     * Set on the first rendered frame of a prepared player. While it is false, startPlayback goes
     * through playVideo again instead of resuming.
     */
    private boolean renderStarted = false;
    private boolean autoPlay = false;
    /**
     * When set from VideoInfo2, startPlayback returns at once.
     */
    private boolean lockPlay = false;
    private FeatureFactory playerFactory;
    /**
     * Last speed that was actually applied. setSpeed updates it only when the player counts as
     * prepared, and posted state updates re-apply it.
     */
    private float speed = 1f;
    private boolean fullScreenAnimEnabled;
    /**
     * True while a full-screen enter or exit animator set runs. It blocks a second enterFullScreen
     * or exitFullScreen until the running set ends.
     */
    private boolean animating = false;
    private boolean looping = false;
    private VideoAnimListener videoAnimListener;
    /**
     * Makes handleWindowModeChange skip its network-prompt check in an Activity. WeakViewCallback
     * sets it; playVideo and a started startPlayback clear it.
     */
    private boolean playOnly;
    /**
     * Most callbacks wrap their work in post(), so playState reads and controller updates run in
     * order on this view's message queue.
     */
    private final PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onCompletion() {
            // Completion stores position 0, so the next onPrepared reads 0 and does not seek.
            updatePlayState(5);
            notifyStateChanged(5, 19);
            VideoKitUtil.putCache(context, mediaId, 0, autoCache);
            setKeepScreenOn(false);
            if (controller != null) {
                // Hides the controller from accessibility after completion; startPlayback turns it
                // back on.
                controller.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            }

        }

        @Override
        public void onError(int what, int extra) {
            onPlayerError(what, extra);
        }

        @Override
        public void onStart() {
            // Reports info type 6 with extra 0 on the event bus when the player starts.
            post(new Runnable() {
                @Override
                public void run() {
                    notifyStateChanged(6, 0);
                }
            });
        }

        @Override
        public void onInfo(final int what, int extra) {
            // Maps the player's info codes to playState. Codes outside the three handled cases are
            // ignored.
            post(new Runnable() {
                @Override
                public void run() {
                    int playerState = 0;
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            // A rendering-start report that comes before the player counts itself
                            // prepared is dropped, leaving renderStarted false.
                            if (!mediaPlayer.isPrepared()) {
                                return;
                            }
                            renderStarted = true;
                            // With playWithoutSurface the view may have been hidden until real
                            // frames arrive, so the view and the render view are shown here.
                            if (playWithoutSurface) {
                                WiseVideoView.this.setVisibility(VISIBLE);
                                if (renderView != null && renderView.getView() != null) {
                                    renderView.getView().setVisibility(VISIBLE);
                                }
                            }

                            // The timing report is only sent when startPlayback stamped a start
                            // time.
                            if (renderStartTime != 0) {
                                Logger.info("WiseVideoView", "video rendering start time " + (System.nanoTime() - renderStartTime) / 1000);
                                VideoEventBus.get("state_changed")
                                        .postValue(new ReportEvent(videoKey, 5, 22, (System.nanoTime() - renderStartTime) / 1000));
                            }
                            playerState = 3;
                            break;
                        // Buffering start after completion is ignored.
                        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                            if (isCompleted()) {
                                return;
                            }
                            // Unless paused (state 4), the field becomes 6 at once and the
                            // notifying setPlayState is posted. The return skips updatePlayState
                            // so it is not applied twice. When paused, 4 is kept so buffering does
                            // not overwrite a user pause.
                            if (playState != 4) {
                                playState = 6;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mediaPlayer == null) {
                                            return;
                                        }
                                        setPlayState(6);
                                        setSpeed(speed);
                                    }
                                });
                                return;
                            } else {
                                playerState = playState;
                            }
                            break;
                        // Buffering end maps to 7, except that a paused view keeps state 4. For
                        // example, a view paused during buffering stays at 4 when buffering ends.
                        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                            playerState = 7;
                            if (playState == 4)
                                playerState = playState;
                            break;
                        default:
                            return;
                    }
                    updatePlayState(playerState);
                }
            });
        }

        @Override
        public void onVideoSizeChanged(final int width, final int height) {
            post(new Runnable() {
                @Override
                public void run() {
                    VideoEventBus.get("video_size_change").setValue(new VideoSizeEvent(videoKey, width, height));
                }
            });

            Logger.info("WiseVideoView", "onVideoSizeChanged, width =" + width + "height" + height);

            if (renderView == null) {
                return;
            }
            if (isNormalScreen()) {
                renderView.setCenterCrop(centerCropActive && needCenterCrop);
            } else {
                renderView.setCenterCrop(false);
            }

            renderView.setVideoSize(width, height);

        }

        @Override
        public void onPlayerStateChanged(final boolean playWhenReady, int playbackState) {
            // Forwards the player's playback states as info type 6: state 1 becomes extra 2, and
            // state 3 with playWhenReady becomes extra 1.
            if (playbackState == 1) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifyStateChanged(6, 2);
                    }
                });
            }
            if (playWhenReady && playbackState == 3) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        notifyStateChanged(6, 1);
                    }
                });

            }
        }

        @Override
        public void onPrepared() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                Logger.info("WiseVideoView", " activity is on pause");
                return;
            }
            // Set synchronously so the predicates see state 2 right away. The posted setPlayState
            // then notifies listeners and the controller and re-applies speed.
            playState = 2;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer == null)
                        return;
                    setPlayState(2);
                    setSpeed(speed);
                }
            });

            // Resumes from the cached position. The percent is position*100/duration, so 30000 of
            // 120000 gives 25, and a duration of 0 or less gives 0 instead of dividing by zero.
            playPosition = VideoKitUtil.getCacheLong(context, mediaId, autoCache);
            if (playPosition > 0 && mediaPlayer != null) {
                mediaPlayer.seekTo(playPosition);
                long duration = mediaPlayer.getDuration();
                long delta = duration > 0 ? playPosition * 100 / duration : 0;
                PlayProgressCache.getInstance().setProgress(videoKey, (int) delta);
                PlayProgressCache.getInstance().setPosition(videoKey, mediaPlayer.getCurrentPosition());
                PlayProgressCache.getInstance().setDuration(videoKey, mediaPlayer.getDuration());
            }
        }
    };
    /**
     * Routes controller buttons (play, pause, mute, full screen) to this view's private methods.
     */
    private final CommonPlayerControl controllerCallback = new CommonPlayerControl();
    /**
     * Losing audio focus pauses playback through the same path as a user pause.
     */
    private final VolumeController.VolumeCallback volumeCallback = new VolumeController.VolumeCallback() {
        @Override
        public void onAudioFocusLost() {
            pausePlay();
        }
    };
    /**
     * The second half of the start sequence: once the render surface exists, the url is loaded and
     * the player started.
     */
    private final SurfaceCallback surfaceCallback = new SurfaceCallback() {
        @Override
        public void onSurfaceCreated() {
            preparePlayer();
        }
    };

    public WiseVideoView(Context context) {
        this(context, null);
    }

    public WiseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so attribute reading, controller creation and layout setup always
     * run once at construction.
     */
    public WiseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Returns the live static list, not a copy, so callers see and can change the shared
     * registration.
     */
    public static ArrayList<WiseVideoView> getWiseVideoMap() {
        return videoViews;
    }

    /**
     * Runs once full screen has been entered. Callers only reach it with an Activity context,
     * which the cast in restoreWindowBackground relies on.
     */
    private void restoreWindowStyle() {

        if (context instanceof Activity) {
            if (controller != null) {
                controller.enterFullScreen(context);
            }
        }
        restoreWindowBackground();
    }

    /**
     * Does nothing when there is no player, the state is 0, 1, 5 or -1. Otherwise it pauses, saves
     * the position while the state still counts as active, releases audio focus, and moves to
     * state 4.
     */
    private void pausePlay() {
        if (isPlayerIdle() || isPaused() || isCompleted() || isError()) {
            return;
        }
        mediaPlayer.pause();
        savePlayRecord();
        volumeController.abandonAudioFocus();
        setPlayState(4);
        setKeepScreenOn(false);

    }

    /**
     * Returns true only when url is non-empty and a player exists. preparePlayer starts the player
     * only in that case.
     */
    private boolean loadUrl() {

        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url != null && mediaPlayer != null) {
            mediaPlayer.setDataSource(url);
            return true;
        }

        return false;

    }

    /**
     * Last step of leaving full screen, run directly or at the end of the hide animation. It
     * restores bar colors and crop, stops the render view, detaches the drag layout from the
     * container, and puts it back under this view.
     */
    private void finishExitFullScreen() {
        if (context instanceof Activity) {
            setWindowColors((Activity) context, true);
        }

        resetRenderState();
        if (renderView != null) {
            renderView.stop();
        }
        ViewGroup contentView = getContentView();
        if (contentView == null) {
            Logger.error("WiseVideoView", "contentView is null return");
            return;
        }

        if (fullScreenContainer != null) {
            fullScreenContainer.detachDragLayout(dragLayout);
            contentView.removeView(fullScreenContainer);
        }
        // Turns off drag movement once the layout is back inline; enterInnerFullScreen turns it on
        // according to dragVideo.
        dragLayout.setMoveView(false);
        attachDragView();
    }

    /**
     * Saves the position before releasePlayer, because releasing nulls the player that
     * savePlayRecord reads. It also leaves full screen first, so the drag layout is back under
     * this view before the player goes away.
     */
    private void resetPlayer() {
        if (renderView != null) {
            View view = renderView.getView();
            if (view != null) {
                view.setVisibility(View.GONE);
            }

        }
        savePlayRecord();
        if (isFullScreen()) {
            exitFullScreen();
        }
        releasePlayer();
        if (orientationSensor != null) {
            orientationSensor.cancelTimer();
        }
        setKeepScreenOn(false);
        if (viewType == 0 || viewType == 4 || playState != -1) {
            setPlayState(0);
        }

        // Assigned directly, so unlike setViewState this does not update the controller or
        // PlayProgressCache.
        viewState = 10;
        // Announces the reset with the same info type 5, extra 19 pair that completion and errors
        // use.
        notifyStateChanged(5, 19);
    }

    /**
     * Full screen and tiny window show the uncropped frame, and centerCropActive stays false until
     * resetRenderState.
     */
    private void prepareFullScreen() {
        if (renderView != null) {
            renderView.setCenterCrop(false);
            renderView.play();
        }
        centerCropActive = false;
    }

    /**
     * Restores the inline presentation: crop follows needCenterCrop again and any rotation is
     * cleared.
     */
    private void resetRenderState() {
        if (renderView != null) {
            renderView.setCenterCrop(needCenterCrop);
            renderView.setVideoRotation(0);
        }
        centerCropActive = needCenterCrop;
    }

    /**
     * Removes the render view from the controller and drops it, so the next attachRenderView
     * creates a fresh TextureRenderView bound to the new player. It then releases the player and
     * returns playState to 0.
     */
    private void releasePlayer() {
        setKeepScreenOn(true);
        playPosition = 0;

        if (controller != null) {
            controller.onPlay();
            if (renderView != null) {
                controller.removeView(renderView.getView());
                renderView.pause();
                renderView = null;

            }

        }
        if (volumeController != null) {
            volumeController.abandonAudioFocus();
        }

        if (dragLayout != null) {
            // viewType 0 gets a transparent drag layout; every other type gets black, matching
            // initController.
            if (viewType == 0) {
                dragLayout.setBackgroundColor(0);
            } else {
                dragLayout.setBackgroundColor(Color.BLACK);
            }
        }

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setPlayState(0);

    }

    /**
     * A view can have only one parent, so the drag layout is removed from the full-screen
     * container first and then re-added to this view at full size.
     */
    private void attachDragView() {
        if (controller != null) {
            controller.resetLayout();
            controller.onPause();
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (this.dragLayout != null) {
            if (dragLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) dragLayout.getParent()).removeView(dragLayout);
            }
            this.addView(dragLayout, params);
            dragLayout.requestLayout();
            this.dragLayout.setBackgroundColor(viewType == 0 ? Color.TRANSPARENT : Color.BLACK);
        }
        if (viewType == 0) {
            notifyStateChanged(5, 15);
        }
    }

    /**
     * Undoes scale, translation and alpha left by dragging or animation, before exitFullScreen
     * decides whether to go on.
     */
    private void resetViewTransform() {
        if (controller != null) {
            controller.setAlpha(1);
        }
        if (dragLayout != null) {
            dragLayout.setScaleY(1);
            dragLayout.setScaleX(1);
            dragLayout.setTranslationX(0);
            dragLayout.setTranslationY(0);
        }
    }

    /**
     * Only states outside 0, 1, 2 and 5 are saved. This keeps a not-yet-started or completed
     * player from overwriting the stored position; completion writes 0 by itself.
     */
    private void savePlayRecord() {

        if (null != mediaPlayer && isPlaybackActive()) {
            VideoKitUtil.putCache(context, mediaId, mediaPlayer.getCurrentPosition(), autoCache);
        }
    }

    /**
     * Uses getContext() rather than the resolved context field. The ColorDrawable color is kept
     * separately because restoreWindowBackground writes it back onto the same drawable.
     */
    private void saveWindowColors() {
        if (this.getContext() instanceof Activity) {
            Activity activity = (Activity) this.getContext();
            originalBackground = activity.getWindow().getDecorView().getBackground();
            if (originalBackground instanceof ColorDrawable) {
                originalBackgroundColor = ((ColorDrawable) originalBackground).getColor();
            }
            originalStatusBarColor = activity.getWindow().getStatusBarColor();
            originalNavBarColor = activity.getWindow().getNavigationBarColor();
        }
    }

    /**
     * True only when a controller exists and its shouldPromptNetwork returns true.
     * handleWindowModeChange then blocks playback and starts the network retry.
     */
    private boolean isControllerVisible() {
        return null != controller && controller.shouldPromptNetwork();
    }

    /**
     * The single entry for play requests from the controller, WeakViewCallback.resume and
     * startPlayOnly.
     */
    private void startPlayback() {
        if (lockPlay)
            return;
        // An errored player is reset first, so the request below takes the fresh-start branch
        // through playVideo.
        if (isError()) {
            resetPlayer();
        }
        // Autoplay is skipped while the view is hidden; an explicit play still goes through.
        if (isInvisible() && autoPlay) {
            return;
        }

        if (null != controller) {
            controller.initControls();
        }
        boolean isPlay = true;
        // A fresh start happens when there is no player, the state is 0 or completed, or no frame
        // has rendered yet. Otherwise it resumes only a prepared player. For example, state 1 with
        // renderStarted true is not prepared, so nothing starts and the screen is not kept on.
        if (isPlayerIdle() || isCompleted() || !renderStarted) {
            Logger.info("WiseVideoView", "start PlAY " + playState);
            renderStartTime = System.nanoTime();
            playVideo();

        } else {
            if (!isPlayerPrepared()) {
                isPlay = false;
            } else {
                Logger.info("WiseVideoView", "start in play state " + playState);

                resumePlayback();
            }
        }
        if (isPlay) {
            setKeepScreenOn(true);
            playOnly = false;
        }
        if (controller != null) {
            controller.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
        // Registered as the playing view even when neither branch started anything.
        VideoPlayerManager.getInstance().setPlayingView(this);

    }

    /**
     * Resumes an existing prepared player. handleWindowModeChange can abort first, pausing and
     * showing the network prompt instead.
     */
    private void resumePlayback() {
        if (viewType == 0) {
            notifyStateChanged(5, 21);
        }
        if (handleWindowModeChange()) {

            return;
        }

        if (viewType == 0 || viewType == 4) {
            notifyStateChanged(5, 14);
        }
        if (renderView != null && renderView.getView() != null)

            renderView.getView().setVisibility(View.VISIBLE);
        if (mediaPlayer != null) {

            mediaPlayer.start();
        }
        setPlayState(3);

    }

    /**
     * Fresh start. It returns without starting when offline, except for viewType 4 and 5. It then
     * builds a new player through setDataSource and waits for the surface unless
     * playWithoutSurface is set.
     */
    private void playVideo() {

        if (!NetworkHelper.isNetworkConnected(context) && viewType != 4 && viewType != 5) {
            return;
        }

        if (viewType == 0) {
            notifyStateChanged(5, 21);
        }
        // When this aborts, the network prompt is shown and playOnly stays as it was.
        if (handleWindowModeChange()) {

            return;
        }

        if (viewType == 0 || viewType == 4) {
            notifyStateChanged(5, 14);
        }
        if (renderView != null) {
            View view = renderView.getView();
            if (view != null)
                view.setVisibility(VISIBLE);
        }

        setPlayOnLy(false);
        // Read here as well as in onPrepared, which reads the cache again and does the actual
        // seek.
        playPosition = VideoKitUtil.getCacheLong(context, mediaId, autoCache);

        // videoKey is the first data source; loadUrl later replaces it with the real url in
        // preparePlayer.
        setDataSource(videoKey);

        // Without this flag, preparePlayer runs from surfaceCallback once attachRenderView's
        // TextureRenderView creates its surface.
        if (playWithoutSurface) {
            preparePlayer();
        }


    }

    /**
     * State 1 covers the time between start() here and onPrepared moving to 2. isPaused reports
     * true only during that time.
     */
    private void preparePlayer() {
        if (loadUrl()) {
            if (mediaPlayer != null)
                mediaPlayer.start();
            setPlayState(1);
        }
    }

    /**
     * Stores volume 2 before touching the player, so the controller and cache reflect it even with
     * no player; that case returns true. An IllegalStateException from the player returns false.
     * Audio focus is skipped while state is 4.
     */
    private boolean unmute() {
        setVolume(2);

        if (mediaPlayer == null) {
            return true;
        }
        try {
            mediaPlayer.setStereoVolume(1.0f, 1.0f);
            notifyStateChanged(3, volume);
            if (!isMuted() && null != volumeController) {
                volumeController.requestAudioFocus();
            }
        } catch (IllegalStateException e) {
            Logger.error("WiseVideoView", "unmute play error");
            return false;
        }
        return true;
    }

    /**
     * The field changes synchronously so later checks see the new state. Listeners, controller and
     * speed re-apply happen in the posted runnable.
     */
    private void updatePlayState(final int playerState) {
        playState = playerState;
        post(new Runnable() {
            @Override
            public void run() {
                setPlayState(playerState);
                setSpeed(speed);
            }
        });
    }

    /**
     * Runs posted. It saves the position, stops a prepared player and stores -1 in the field and
     * cache without setPlayState. For viewType 4, resetPlayer then sets 0, so the controller
     * receives 0 rather than -1.
     */
    private void onPlayerError(final int what, final int extra) {
        post(new Runnable() {
            @Override
            public void run() {
                Logger.info("WiseVideoView", "onError " + videoKey);
                savePlayRecord();
                if (mediaPlayer != null && mediaPlayer.isPrepared()) {
                    mediaPlayer.stop();
                }
                playState = -1;
                PlayProgressCache.getInstance().setPlayState(videoKey, -1);
                if (viewType == 4) {
                    resetPlayer();
                }
                notifyStateChanged(5, 19);

                controller.setPlayState(playState);
                // The description joins what and extra with no separator, so what 1 and extra
                // -1004 becomes "1-1004".
                VideoEventBus.get("state_changed").setValue(new ReportEvent(videoKey, 1, -1, String.valueOf(what) + "" + extra, what));

                CallbackDispatcher.getInstance().notifyListeners(new ReportEvent(videoKey, 1, -1, String.valueOf(what) + "" + extra, what));

            }
        });
    }

    /**
     * On exit the saved colors are restored; on entry both bars are painted black. A null activity
     * or window is ignored.
     */
    private void setWindowColors(Activity activity, boolean isExitFullScreen) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (isExitFullScreen) {
            window.setStatusBarColor(originalStatusBarColor);
            window.setNavigationBarColor(originalNavBarColor);
        } else {
            window.setStatusBarColor(Color.BLACK);
            window.setNavigationBarColor(Color.BLACK);
        }

    }

    /**
     * Runs once from the constructor. It resolves the hosting activity, registers the weak
     * callback, reads attributes, sets up audio focus and the factory, creates a controller if
     * none exists, and builds the layout in initController.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        this.context = ActivityUtils.getActivity(context);
        EventManager.getInstance().register(viewCallback);// Listen for events in WiseVideoView
        Orientation orientation = DeviceUtils.getOrientation();
        if (null != orientation) {
            orientation.init();
        }
        // TypedArray must be recycled once both ints have been read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GdpWiseVideo);
        viewType = ta.getInt(R.styleable.GdpWiseVideo_view_type, 0);
        mediaType = ta.getInt(R.styleable.GdpWiseVideo_media_type, 0);

        ta.recycle();

        volumeController = new VolumeController(this.context);
        volumeController.setCallback(volumeCallback);

        playerFactory = PlayerManager.getFactory();
        // When ActivityUtils finds no activity the context is null, so no controller is created
        // and the controller-dependent steps below are skipped.
        if (null != this.context && null == controller) {
            controller = playerFactory.createById(this.context, this.viewType);
        }
        // Only ComponentActivity hosts get the lifecycle pause, resume and destroy handling in
        // onStateChanged.
        if (this.context instanceof ComponentActivity) {
            ((ComponentActivity) this.context).getLifecycle().addObserver(this);
        }
        initController();
        this.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

    }

    /**
     * Releases any earlier player first, so only one player and render view exist at a time.
     */
    private void setDataSource(String key) {
        releasePlayer();
        if (useFallbackUrl && !TextUtils.isEmpty(fallbackUrl) && context != null && fallbackUrl != null) {
            mediaPlayer = this.playerFactory.createByName(context, fallbackUrl);
        } else {
            if (context != null)
                mediaPlayer = this.playerFactory.createByName(context, "");
        }
        if (mediaPlayer != null) {
            controller.playerControl = mediaPlayer;
            mediaPlayer.setListener(playerListener);
            mediaPlayer.setDataSource(key);
            mediaPlayer.setLooping(looping);
            float volume = 0;
            // A new player starts muted unless the cache for this key holds volume 2 (stored by
            // unmute) and viewType is not 5. After an unmute, a rebuilt player therefore starts at
            // full volume 1.0.
            if (viewType != 5 && PlayProgressCache.getInstance().getVolume(key) == 2) {
                volume = 1.0f;
            }
            mediaPlayer.setStereoVolume(volume, volume);

        }
        attachRenderView();

    }

    /**
     * Returns {0, 0} when there is no drag layout.
     */
    private int[] getLocationOnScreen(DragLayout drag) {
        int[] location = new int[2];
        if (drag != null) {
            drag.getLocationOnScreen(location);
        }

        return location;
    }

    /**
     * Nothing is sent while the view is not VISIBLE or not shown, so hidden views emit no state,
     * completion or reset events. Each event goes to both the bus and CallbackDispatcher with the
     * same type and extra.
     */
    private void notifyStateChanged(int state, int extra) {
        if (getVisibility() != VISIBLE || !isShown()) {
            return;
        }
        Logger.info("WiseVideoView", "infoType = " + state + " State =" + extra);

        VideoEventBus.get("state_changed").setValue(new ReportEvent(videoKey, state, extra));
        CallbackDispatcher.getInstance().notifyListeners(new ReportEvent(videoKey, state, extra));

    }

    /**
     * msg.obj must hold a Float; the cast unboxes it. A rate of 0.9 or below calls onTick and
     * anything higher calls onDetach, so 0.9 ticks and 0.95 detaches.
     */
    private void handleVolumeMessage(Message msg) {
        if (controller == null) return;
        if (msg.obj == null) {
            return;
        }
        float rate = (float) msg.obj;
        if (rate <= 0.9f) {
            controller.onTick();
        } else {
            controller.onDetach();
        }
    }

    /**
     * Creates a render view only when none exists. releasePlayer clears it, so after setDataSource
     * the new view is bound to the new player.
     */
    private void attachRenderView() {
        if (renderView == null) {
            renderView = new TextureRenderView(getContext());
            ((TextureRenderView) renderView).setMediaPlayer(mediaPlayer);
        }
        renderView.setSurfaceCallBack(surfaceCallback);
        if (null != controller) {
            // Removed before adding so repeated calls don't try to add the view twice. Index 0
            // puts it beneath the controller's own children.
            controller.removeView(renderView.getView());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            controller.addView(renderView.getView(), 0, params);
        }
    }

    /**
     * Only works with an Activity context, when not already full screen and not animating. With
     * animators, the layout switch and controller attach happen when the animation starts and
     * window styling when it ends. Without animators, both run at once.
     */
    private void enterFullScreen() {

        if (this.isFullScreen() || animating) {
            Logger.warn("WiseVideoView", "isFullScreen or isAnimating return");
            return;
        }
        if (this.context instanceof Activity) {
            final ViewGroup contentView = this.getContentView();
            if (contentView == null) {
                return;
            }
            if (controller != null) {
                controller.saveNavigationBarColor(context);
                controller.onRelease();
            }

            AnimatorSet animatorSet = new AnimatorSet();
            ArraySet<Animator> animators = null;
            if (isFullScreenAnimEnabled()) {
                // Animators are requested only when full-screen animation is on, which
                // setEnableFullScreenAnim ties to dragging being off.
                animators = controller.createShowAnimators(fullScreenContainer, contentView, renderView);
            }

            if (animators != null && animators.size() > 0) {
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                        if (fullScreenContainer != null) {
                            fullScreenContainer.getBackgroundView().setVisibility(View.VISIBLE);
                        }
                        enterInnerFullScreen();
                        if (controller != null) {
                            WiseVideoView.this.controller.onAttachToContainer(fullScreenContainer, contentView);
                        }
                        if (videoAnimListener != null) {
                            videoAnimListener.onEnterFullScreenStart();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        restoreWindowStyle();
                        animating = false;
                        if (fullScreenContainer != null) {
                            fullScreenContainer.getBackgroundView().setVisibility(View.GONE);
                        }
                        if (videoAnimListener != null) {
                            videoAnimListener.onEnterFullScreenEnd();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                // The animators are added only on API 23 and up; below that the set is started as
                // it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    animatorSet.playTogether(animators);
                }
                animatorSet.start();
            } else {
                this.enterInnerFullScreen();
                restoreWindowStyle();
            }

            if (dragLayout != null) {
                // The handler delivers drag-layout messages (alpha, exit, volume) back through a
                // weak reference.
                dragLayout.setHandler(new ViewHandler(WiseVideoView.this));
            }
        } else {
            Logger.warn("WiseVideoView", "mContext is not  Activity return");
        }
    }

    /**
     * The DelayedRunner is created once with this view as its callback and rescheduled on every
     * call, so onFinished keeps re-checking picture-in-picture. An existing tiny window stops here
     * after rescheduling.
     */
    private void enterTinyWindow() {
        if (this.orientationSensor == null) {
            this.orientationSensor = new DelayedRunner();
            this.orientationSensor.prepareTimer();
            this.orientationSensor.setCallback(this);
        }
        this.orientationSensor.scheduleDelayed();
        // Already shown as a tiny window
        if (this.isTinyWindow()) {
            return;
        }
        if (context instanceof Activity) {
            if (controller != null) {
                controller.saveNavigationBarColor(context);
                this.controller.enterFullScreen(context);
            }
            this.prepareFullScreen();
            ViewGroup contentView = getContentView();
            if (null == contentView) {
                return;
            }
            // Removing from this view and then from any other parent also covers a drag layout
            // still held by the full-screen container.
            this.removeView(dragLayout);

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (dragLayout != null) {
                if (dragLayout.getParent() instanceof ViewGroup) {
                    ((ViewGroup) dragLayout.getParent()).removeView(dragLayout);
                }

                dragLayout.setBackgroundColor(Color.BLACK);
            }
            contentView.addView(dragLayout, params);
            // State 13 is what isTinyWindow and exitTinyWindow check.
            setViewState(13);
        }
    }

    /**
     * The drag layout can refuse the exit. Transforms are reset even if the method then returns
     * because the view isn't full screen or is animating.
     */
    private void exitFullScreen() {
        if (dragLayout != null && !dragLayout.canExitFullScreen()) {
            Logger.error("WiseVideoView", "exitFullScreen false");
            return;
        }
        resetViewTransform();
        if (viewState != 11 || this.animating) {
            return;
        }

        if (context instanceof Activity) {
            Logger.info("WiseVideoView", "exitFullScreen");
            Activity activity = (Activity) context;
            if (dragLayout != null) {
                // Pending drag messages are cleared and the handler removed, so a queued exit or
                // alpha message can't act after the layout returns inline.
                Handler handler = dragLayout.getHandler();
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    dragLayout.setHandler(null);
                }
            }
            viewState = 10;
            setViewState(10);

            if (controller != null) {
                controller.onBackFromForum(activity);
            }

            // viewType 0 and 1 get portrait when DeviceUtils requires it. Otherwise they get the
            // orientation mode held by PgsMomentCache.
            if (viewType == 1 || viewType == 0) {
                if (DeviceUtils.shouldForcePortrait()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    activity.setRequestedOrientation(PgsMomentCache.getInstance().getMode());
                }
            }
        }

        ArraySet<Animator> animators = null;

        AnimatorSet animatorSet = new AnimatorSet();
        // The hide animators target this view as the destination. With none, finishExitFullScreen
        // runs at once.
        if (this.isFullScreenAnimEnabled() && controller != null) {
            animators = this.controller.createHideAnimators(fullScreenContainer, this, this.renderView);
        }
        if (animators == null || animators.size() <= 0) {

            finishExitFullScreen();
        } else {
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    if (fullScreenContainer != null) {
                        fullScreenContainer.getBackgroundView().setVisibility(View.VISIBLE);
                    }
                    if (videoAnimListener != null) {
                        videoAnimListener.onExitFullScreenStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finishExitFullScreen();
                    animating = false;
                    if (fullScreenContainer != null) {
                        fullScreenContainer.getBackgroundView().setVisibility(View.GONE);
                    }
                    if (videoAnimListener != null) {
                        videoAnimListener.onExitFullScreenEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                animatorSet.playTogether(animators);
            }
            animatorSet.start();
        }
    }

    /**
     * android.R.id.content is the activity's content frame. Non-Activity contexts get null, which
     * makes the full-screen and tiny-window moves return early.
     */
    private ViewGroup getContentView() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // FrameLayout id: content
            return activity.findViewById(android.R.id.content);
        }
        return null;
    }

    /**
     * Reverses enterTinyWindow, and only from state 13. It moves the drag layout back under this
     * view, restores crop and layout, resets an errored player, and lets the controller restore
     * window state.
     */
    private void exitTinyWindow() {
        if (viewState == 13) {
            if (context instanceof Activity) {
                resetRenderState();
                if (controller != null) {
                    controller.resetLayout();
                }
                ViewGroup contentView = getContentView();
                if (null == contentView) {
                    return;
                }
                contentView.removeView(dragLayout);

                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                if (dragLayout != null) {
                    ViewParent parent = dragLayout.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(dragLayout);
                    }

                    addView(dragLayout, params);
                    dragLayout.setBackgroundColor(Color.BLACK);
                }
                setViewState(10);
                if (isError()) {
                    resetPlayer();

                }
                if (controller != null) {
                    controller.restoreWindowState(context);
                }

            }
        }
    }

    /**
     * Acts only on API 26 and up when a background was saved. It writes the saved color back onto
     * the drawable, reinstalls it, then paints both bars black through setWindowColors(activity,
     * false).
     */
    private void restoreWindowBackground() {
        Activity activity = (Activity) context;
        if (originalBackground != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (originalBackground instanceof ColorDrawable) {
                    ((ColorDrawable) originalBackground).setColor(originalBackgroundColor);
                }
                activity.getWindow().getDecorView().setBackground(originalBackground);
                this.setWindowColors(activity, false);
            }
        }
    }

    /**
     * Replaces the controller without checking for an existing one; callers follow with
     * initController to wire it and put it back into a layout.
     */
    private void updateController() {
        playerFactory = PlayerManager.getFactory();
        if (null != context) {
            controller = playerFactory.createById(context, this.viewType);
        }
    }

    /**
     * Builds a new drag layout and full-screen container on every call and saves window colors. It
     * then reparents the controller into the new layout and wires its tag, label and listener.
     */
    private void initController() {
        dragLayout = new DragLayout(context);
        if (null != context) {
            fullScreenContainer = new FullScreenContainer(context);
        }
        saveWindowColors();
        // viewType 4 starts without cropping regardless of needCenterCrop.
        if (viewType == 4) {
            centerCropActive = false;
        }

        if (viewType == 0) {
            dragLayout.setBackgroundColor(Color.TRANSPARENT);

        } else {
            dragLayout.setBackgroundColor(Color.BLACK);

        }
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Clears any earlier drag layout, so repeated calls from setController, setViewType or
        // setMediaType leave only one child.
        removeAllViews();
        addView(dragLayout, params);

        if (controller != null) {
            controller.videoTag = videoKey;
            controller.label = title;
            controller.listener = controllerCallback;
            // The controller may still belong to an earlier drag layout, and addView fails for a
            // view that already has a parent.
            if (this.controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) this.controller.getParent()).removeView(this.controller);
            }
            if (null != dragLayout) {
                dragLayout.addView(controller);
            }
            WiseVideoView.this.setOnKeyListener(this);
            controller.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);

        }

    }

    /**
     * The cast requires an Activity context; both callers check it first. viewType 1 is forced to
     * sensor landscape.
     */
    private void enterInnerFullScreen() {
        Logger.info("WiseVideoView", "innerFullScreen");
        Activity activity = (Activity) this.context;
        this.prepareFullScreen();
        if (viewType == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
        if (controller != null) {
            controller.setBackgroundColor(Color.BLACK);
        }
        ViewGroup contentView = getContentView();
        if (contentView == null) {
            return;
        }
        if (dragLayout != null) {
            // The inline on-screen position and measured size are recorded while the layout is
            // still attached here, before it moves into the container.
            this.dragLayout.saveOriginalPosition(getLocationOnScreen(dragLayout), dragLayout.getMeasuredHeight(), dragLayout.getMeasuredWidth());
            this.removeView(this.dragLayout);

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            if (dragLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) dragLayout.getParent()).removeView(dragLayout);
            }
            // The background is black only for viewType 0 with dragging off. Otherwise it is
            // transparent so the container's background view shows through.
            if (viewType == 0 && !this.dragVideo) {
                dragLayout.setBackgroundColor(Color.BLACK);
            } else {
                dragLayout.setBackgroundColor(Color.TRANSPARENT);
            }
            dragLayout.setMoveView(dragVideo);
            this.fullScreenContainer.attachDragLayout(dragLayout);
            contentView.addView(this.fullScreenContainer, params);
        }
        viewState = 11;
        this.setViewState(11);

        if (viewType == 0) {
            notifyStateChanged(5, 16);
        }

        if (controller != null) {
            // Tells the controller the full-screen switch is done. The bare info event 5/16 goes
            // out only for viewType 0.
            controller.onCompletion();
        }
    }

    /**
     * True for any state other than 0, 1, 2 or 5 while a player exists, so 3, 4, 6, 7 and -1 all
     * count.
     */
    private boolean isPlaybackActive() {
        return mediaPlayer != null && !(playState == 2 || playState == 0 || playState == 1 || playState == 5);
    }

    private boolean isCompleted() {
        return playState == 5;
    }

    private boolean isFullScreenAnimEnabled() {
        return fullScreenAnimEnabled;
    }

    private boolean isFullScreen() {
        return viewState == 11;
    }

    /**
     * A missing player counts as idle whatever playState says.
     */
    private boolean isPlayerIdle() {
        return mediaPlayer == null || playState == 0;
    }

    /**
     * With a player, only states 2, 3, 4, 6 and 7 pass. Speed changes and resume need this.
     */
    private boolean isPlayerPrepared() {
        return mediaPlayer != null && !(playState == -1 || playState == 0 || playState == 1 || playState == 5);
    }

    /**
     * Returns true when the controller wants a network prompt. The caller then stops, the retry
     * starts, and a playing video is paused. In an Activity the check is skipped in playOnly mode
     * or picture-in-picture; elsewhere it only applies to viewType 0.
     */
    private boolean handleWindowModeChange() {
        if (this.context instanceof Activity) {
            Activity activity = (Activity) context;
            if (playOnly) {
                return false;
            }
            boolean isInPictureInPictureMode = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                isInPictureInPictureMode = activity.isInPictureInPictureMode();
            }

            if (isControllerVisible() && !isInPictureInPictureMode) {
                if (null != controller) {
                    controller.startNetworkRetry();
                }

                if (isPlayingNow()) {
                    pausePlay();
                }
                return true;
            }
        } else {
            if (viewType == 0 && isControllerVisible()) {
                controller.startNetworkRetry();
                if (isPlayingNow()) {
                    pausePlay();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Turning animation on also turns dragging off; turning it off leaves dragVideo as it was.
     */
    private void setEnableFullScreenAnim(Boolean enable) {
        this.fullScreenAnimEnabled = enable;
        if (controller != null) {
            controller.setEnableFullScreenAnim(enable);
        }
        if (enable) {
            setDragVideo(false);
        }

    }

    /**
     * Stored so a player made later by setDataSource gets the same setting.
     */
    private void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    private void setPlayOnLy(boolean playOnly) {
        this.playOnly = playOnly;
    }

    /**
     * The central state setter. It updates field and cache, emits info type 1, and for states 3
     * and 7 requests audio focus. viewType 2 needs volume 2 for this; viewTypes 1, 3 and 4 always
     * get it.
     */
    private void setPlayState(int playState) {
        this.playState = playState;
        PlayProgressCache.getInstance().setPlayState(videoKey, this.playState);
        notifyStateChanged(1, this.playState);
        if (this.playState == 3 || this.playState == 7) {
            if (volume == 2 && this.viewType == 2) {
                volumeController.requestAudioFocus();
            }
            if (this.viewType == 4 || this.viewType == 1 || this.viewType == 3) {
                volumeController.requestAudioFocus();
            }
        }
        controller.setPlayState(playState);
    }

    /**
     * Assigns the field and forwards it to the controller, the cache and the bus as info type 2.
     */
    private void setViewState(int viewState) {
        this.viewState = viewState;
        if (controller != null) {
            controller.setViewState(viewState);
        }
        PlayProgressCache.getInstance().setViewState(videoKey, this.viewState);
        notifyStateChanged(2, this.viewState);
    }

    /**
     * Stored in PlayProgressCache under videoKey, which setDataSource reads to choose a new
     * player's starting volume.
     */
    private void setVolume(int volume) {
        this.volume = volume;
        if (controller != null) {
            controller.setMuteState(volume);
        }

        PlayProgressCache.getInstance().setVolume(videoKey, this.volume);
    }

    private boolean isNormalScreen() {
        return viewState == 10;
    }

    /**
     * Tests state 4, the state pausePlay sets; unmute skips requesting audio focus while it holds.
     */
    private boolean isMuted() {
        return playState == 4;
    }

    private boolean isTinyWindow() {
        return viewState == 13;
    }

    /**
     * Needs both this view's state and the player's own isPrepared to agree.
     */
    private boolean isPlayingNow() {
        return isPlayerPrepared() && mediaPlayer.isPrepared();
    }

    private boolean isPaused() {
        return playState == 1;
    }

    private boolean isError() {
        return playState == -1;
    }

    /**
     * Mirrors unmute: it stores volume 1 first, returns true without a player, zeroes both
     * channels and gives up audio focus. An IllegalStateException returns false.
     */
    private boolean mute() {
        setVolume(1);

        if (mediaPlayer == null) {
            return true;
        }
        try {
            mediaPlayer.setStereoVolume(0.0f, 0.0f);
            if (null != volumeController) {
                volumeController.abandonAudioFocus();
            }
            notifyStateChanged(3, volume);
        } catch (IllegalStateException e) {
            Logger.error("WiseVideoView", "mute play error");
            return false;
        }
        return true;
    }

    /**
     * Called by the DelayedRunner that enterTinyWindow schedules. In picture-in-picture it makes
     * sure the drag layout is in the content view and re-enters tiny-window mode, which schedules
     * another check. Once out, it exits tiny window and scheduling stops.
     */
    @Override
    public void onFinished() {

        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (activity.isInPictureInPictureMode()) {
                    ViewGroup contentView = getContentView();
                    if (null == contentView) {
                        return;
                    }
                    // If the layout isn't under the content view, exitTinyWindow runs first; it
                    // only acts in state 13, so enterTinyWindow always gets a clean start.
                    if (dragLayout != null && dragLayout.getParent() != contentView) {
                        exitTinyWindow();
                    }
                    this.enterTinyWindow();
                } else {
                    exitTinyWindow();
                }
            }

        }

    }

    /**
     * msg.obj must be a Float between 0 and 1, scaled to a 0 to 255 alpha with truncation, so 0.5
     * gives 127. It then either exits full screen, posts a window background update while dragging
     * in full screen, or has the controller exit and restore the background.
     */
    public void handleAlphaMessage(Message msg) {
        if (msg.obj == null) {
            return;
        }
        float alpha = (float) msg.obj;
        if (this.fullScreenContainer != null && fullScreenContainer.getBackground() != null) {
            fullScreenContainer.getBackground().setAlpha((int) (alpha * 255)); // 0-0f,255-1f
        }

        if (this.context instanceof Activity) {
            Activity activity = (Activity) this.context;
            if (this.isNormalScreen() && dragLayout != null && !dragLayout.isDragging()) {
                exitFullScreen();
            } else if (dragLayout != null && dragLayout.isDragging() && this.isFullScreen()) {
                this.post(new BaseVideoController.WindowBackgroundTask(activity.getWindow(), this.controller));
            } else {
                if (controller != null) {
                    controller.exitFullScreen(activity);
                    this.controller.restoreWindowBackground(activity.getWindow());
                }
            }
        }
    }

    /**
     * Covers both the view's own visibility and an ancestor hiding it through isShown.
     */
    public boolean isInvisible() {
        return !isShown() || getVisibility() == INVISIBLE || getVisibility() == GONE;
    }

    public boolean isLocked() {
        return controller != null && controller.isTouchBlocked();
    }

    public ImageView getBackImage() {
        if (controller != null) {
            return controller.getBackImage();
        }
        return null;
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getUrl() {
        return this.url;
    }

    public String getVideoKey() {
        return videoKey;
    }

    public int getViewType() {
        return viewType;

    }

    /**
     * Registers this view in the shared list each time it is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        videoViews.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        videoViews.remove(this);
    }

    /**
     * Returns false, so the key event still goes through normal handling after the controller sees
     * it.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (controller != null)
            controller.handleKeyEvent(event);
        return false;
    }

    /**
     * Pausing the activity mutes the player, and also pauses it unless viewType is 1 or 4.
     * Resuming only unmutes and does not restart. Destroy empties the shared list and resets this
     * player.
     */
    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (!(source instanceof ComponentActivity)) {
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (mediaPlayer != null) {
                mediaPlayer.setMute(true);
            }
            if (this.viewType != 1 && this.viewType != 4) {
                pausePlay();
            }

        } else if (event == Lifecycle.Event.ON_RESUME) {
            if (mediaPlayer != null) {
                mediaPlayer.setMute(false);
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            for (Iterator<WiseVideoView> iter = videoViews.iterator(); iter.hasNext(); ) {
                iter.next();
                iter.remove();
            }
            resetPlayer();

        }
    }

    /**
     * Only stores settings and forwards them to the controller; playback starts through the
     * callbacks. Full-screen animation is on only if enabled and not disabled.
     */
    public void setBaseInfo(VideoInfo2 videoInfo) {
        this.url = videoInfo.getUrl();
        this.mediaId = videoInfo.getMediaId();

        this.useFallbackUrl = videoInfo.isUseFallbackUrl();
        this.autoCache = videoInfo.isAutoCache();
        this.autoPlay = videoInfo.isAutoPlay();
        this.setEnableFullScreenAnim(!videoInfo.isAnimationDisabled() && videoInfo.isFullScreenAnimEnabled());
        this.lockPlay = videoInfo.isLockPlay();
        if (controller != null) {
            controller.setBaseInfo(videoInfo);
        }
    }

    /**
     * Rebuilds the layout around the given controller through initController.
     */
    public void setController(BaseVideoController controller) {
        this.controller = controller;
        this.initController();
    }

    public void setDragVideo(boolean dragVideo) {
        this.dragVideo = dragVideo;
    }

    /**
     * Rebuilds the controller, but createById takes viewType, so the new mediaType only affects
     * what getMediaType returns.
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
        this.updateController();
        this.initController();
    }

    public void setNeedCenterCrop(Boolean needCenterCrop) {
        this.needCenterCrop = needCenterCrop;
    }

    public void setPlayWithOutSurface(boolean playWithOutSurface) {
        this.playWithoutSurface = playWithOutSurface;
    }

    /**
     * Ignored unless the player counts as prepared, so a speed set early is not stored. The posted
     * state updates re-apply the last speed that was applied.
     */
    protected void setSpeed(float speed) {

        if (isPlayerPrepared()) {
            mediaPlayer.setSpeed(speed);
            this.speed = speed;
        }
    }

    public void setVideoAnimListener(VideoAnimListener videoAnimListener) {
        this.videoAnimListener = videoAnimListener;
    }

    /**
     * Must rebuild both the controller and the layout, since createById and several layout colors
     * depend on viewType.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        this.updateController();
        this.initController();
    }

    /**
     * Holds the view weakly so queued messages don't keep it alive. What 0 adjusts alpha, 1 exits
     * full screen and 2 handles volume; other codes are ignored.
     */
    private static final class ViewHandler extends Handler {
        private final WeakReference<WiseVideoView> viewRef;

        private ViewHandler(WiseVideoView videoView) {
            viewRef = new WeakReference<>(videoView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final WiseVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    videoView.handleAlphaMessage(msg);
                    break;
                case 1:
                    videoView.exitFullScreen();
                    break;
                case 2:
                    videoView.handleVolumeMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Every method does nothing when the view has been collected. release maps to exitTinyWindow,
     * pause to pausePlay and resume to startPlayback.
     */
    public static final class WeakViewCallback implements ViewCallback {
        private final WeakReference<WiseVideoView> viewRef;

        WeakViewCallback(WiseVideoView videoView) {
            viewRef = new WeakReference<>(videoView);
        }

        public void enterFullScreen() {
            final WiseVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }
            videoView.enterFullScreen();
        }

        public void enterTinyWindow() {
            final WiseVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }
            videoView.enterTinyWindow();
        }

        public void exitFullScreen() {
            final WiseVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }
            videoView.exitFullScreen();
        }

        public void release() {
            final WiseVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }
            videoView.exitTinyWindow();
        }

        /**
         * Returns null once the view has been collected.
         */
        public String getVideoKey() {
            final WiseVideoView videoView = viewRef.get();
            if (videoView == null) {
                return null;
            }
            return videoView.getVideoKey();
        }

        public void mute() {
            final WiseVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }
            videoView.mute();
        }

        public void pause() {
            final WiseVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }
            videoView.pausePlay();
        }

        public void reset() {
            final WiseVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }
            videoView.resetPlayer();
        }

        /**
         * Releasing leaves no player, so onPlay goes through playVideo. playOnly is still true
         * when handleWindowModeChange runs, so the network prompt is skipped for this start.
         */
        public void releaseAndPlayOnly() {
            final WiseVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }
            videoView.setPlayOnLy(true);
            videoView.releasePlayer();
            videoView.controllerCallback.onPlay();
        }

        /**
         * Hides only the render view and tells the controller about mute state 0. The player and
         * playState are not changed.
         */
        public void hideVideoView() {
            final WiseVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }
            if (videoView.renderView != null) {
                View view = videoView.renderView.getView();
                if (view != null)
                    view.setVisibility(View.GONE);
            }
            if (videoView.controller != null) {
                videoView.controller.onMuteStateChanged(0);
            }
        }

        public void resume() {
            final WiseVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }
            videoView.startPlayback();
        }

        /**
         * Skips the network-prompt check for this start in an Activity; a start that actually runs
         * clears the flag again.
         */
        public void startPlayOnly() {
            final WiseVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }
            videoView.setPlayOnLy(true);
            videoView.startPlayback();
        }

        public void unmute() {
            final WiseVideoView videoView = viewRef.get();
            if (videoView == null) {
                return;
            }
            videoView.unmute();
        }
    }

    /**
     * Inner class, so each callback runs directly on the owning view; mute and unmute pass their
     * success result back to the controller.
     */
    private class CommonPlayerControl implements BaseVideoController.ControllerListener {
        @Override
        public void onPause() {
            pausePlay();

        }

        @Override
        public void onPlay() {
            startPlayback();
        }

        @Override
        public boolean onMute() {
            return mute();
        }

        @Override
        public boolean onUnmute() {
            return unmute();
        }

        @Override
        public void onExitFullScreen() {
            exitFullScreen();
        }

        @Override
        public void onEnterFullScreen() {
            enterFullScreen();
        }
    }

}
