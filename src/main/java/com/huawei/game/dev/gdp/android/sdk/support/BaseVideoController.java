/*
 * Base view for a video player's control overlay. The constructor inflates the subclass layout and
 * then calls onViewCreated, and subclasses fill in the empty hooks such as onTick, onPlay and
 * onCompletion. Playback state arrives through setPlayState and setMuteState, and
 * handleStateChange reads it to report events and call the listener's onPause or onPlay.
 * Full-screen handling changes the host Activity's window in pairs: saveNavigationBarColor and
 * enterFullScreen record the window state, and restoreWindowState puts it back.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.animation.Animator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.ArraySet;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.forum.activity.BaseForumActivity;
import com.huawei.game.dev.gdp.android.sdk.video.api.FullScreenContainer;
import com.huawei.game.dev.gdp.android.sdk.video.api.VideoInfo2;
import com.huawei.game.dev.gdp.android.sdk.video.impl.view.ContinuePlayDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Formatter;
import java.util.Locale;

/**
 * 视频播放器控制器基类。
 */
public abstract class BaseVideoController extends FrameLayout {
    /** Context reference */
    protected Context context;
    /** Current play state */
    protected int playState = 0;
    /** Current mute state */
    protected int muteState = -1;
    /** Root view reference */
    protected View rootView;
    /**
     * Tag copied into every ReportEvent built by notifyStateChanged; it is empty until a caller
     * assigns it.
     */
    public String videoTag;
    /** Media player control interface */
    public MediaPlayerBase playerControl;
    /**
     * Buffer behind timeFormatter; both stay null when getLayoutId returns 0, and formatTime then
     * returns an empty string.
     */
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;
    /** Controller event listener */
    public ControllerListener listener;
    protected RelativeLayout overlayLayout;
    /**
     * The value 10 is the tiny mode and 11 is the full-screen mode, as tested by isTinyMode and
     * isFullScreenMode; the constructor starts it at 10.
     */
    private int viewState;
    /** Runnable for tick update */
    protected Runnable tickRunnable;
    /**
     * Decor background captured by setWindowDecorDrawable and put back by restoreWindowBackground;
     * backgroundColor holds its color when it is a ColorDrawable.
     */
    private Drawable savedBackground;
    public String label;
    /**
     * Navigation bar color that restoreWindowState reapplies; it stays white unless
     * saveNavigationBarColor has read a color from the window first.
     */
    protected int navBarColor = Color.WHITE;
    /**
     * Set when enterFullScreen hid an action bar that was showing, so exitFullScreen only shows an
     * action bar that this class hid.
     */
    private boolean actionBarHidden = false;
    private int backgroundColor = Color.TRANSPARENT;
    protected boolean isActive;
    protected boolean isLocked;
    protected String baseId;
    protected String baseName;
    /**
     * When false, enterFullScreen adds FLAG_FULLSCREEN, which hides the status bar at once.
     */
    private boolean enableFullScreenAnim;

    public BaseVideoController(Context context) {
        this(context, null);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new ControllerTickTask(this);
        // re-posts itself at the next whole second while a player is attached
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                int position = getCurrentPositionMs();
                BaseVideoController controller = BaseVideoController.this;
                if (controller.playerControl != null) {
                    controller.onTick();
                    // Delay example: at position 2350 ms the next run comes 1000 - 350 = 650 ms
                    // later, at the 3000 ms mark, so ticks stay on whole seconds. With the default
                    // getCurrentPositionMs of 0, the delay is a plain 1000 ms.
                    controller.postDelayed(this, 1000 - position % 1000);
                }
            }
        };
        viewState = 10;
        videoTag = "";
        this.context = context;
        // inflateLayout runs during the super constructor chain of any subclass, before that
        // subclass's fields are initialized, so getLayoutId and onViewCreated must not rely on
        // them.
        inflateLayout();
    }

    /**
     * Calls onTick on the controller only while the controller is still reachable; the weak
     * reference lets the controller be collected even while this task is still held.
     */
    private static class ControllerTickTask implements Runnable {
        private final WeakReference<BaseVideoController> controllerRef;

        ControllerTickTask(BaseVideoController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void run() {
            BaseVideoController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            controller.onTick();
        }
    }

    /**
     * Turns off the action bar's show/hide animation by calling setShowHideAnimationEnabled(false)
     * through reflection, so that hide takes effect without animating. Any failure, including the
     * method being absent, is logged and ignored.
     */
    private void disableActionBarAnimation(ActionBar actionBar) {
        Method method = null;
        try {
            method = actionBar.getClass().getDeclaredMethod("setShowHideAnimationEnabled", Boolean.TYPE);
            method.invoke(actionBar, Boolean.FALSE);
        } catch (Exception e) {
            Logger.debug("BaseVideoController", "setShowHideAnimationEnabled error: IllegalStateException");
        }
    }

    /**
     * Sets or clears SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR on the decor view; on API levels below O
     * the flags are written back unchanged. A non-Activity context or a missing window or decor
     * view is ignored.
     */
    private void setLightNavigationBar(Context context, boolean light) {
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }

        int visibility = decorView.getSystemUiVisibility();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (light) {
                    visibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
            decorView.setSystemUiVisibility(visibility);
        } catch (Throwable e) {
            Logger.warn("BaseVideoController", "setLightNavigationBar error");
        }
    }

    public void setBaseInfo(VideoInfo2 videoInfo) {
        this.baseId = videoInfo.getId();
        this.baseName = videoInfo.getName();
    }

    public void setEnableFullScreenAnim(boolean enableFullScreenAnim) {
        this.enableFullScreenAnim = enableFullScreenAnim;
    }

    protected void inflateLayout() {
        int layoutId = getLayoutId();
        // A layout id of 0 skips inflation, so rootView, the time formatter and the onViewCreated
        // call are all left out.
        if (layoutId == 0) {
            return;
        }

        // Inflating with this view as the parent attaches the layout to it, so rootView is this
        // controller itself.
        rootView = LayoutInflater.from(context).inflate(layoutId, this);

        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

        setClickable(true);
        setFocusable(true);

        onViewCreated();
    }

    /**
     * @return 该控制器对应的布局文件id
     */
    protected abstract int getLayoutId();

    /**
     * 布局inflate完成后调用,此时可操作rootView
     */
    public void onViewCreated() {

    }

    /**
     * 初始化控制器
     */
    public abstract void initControls();

    public void onPause() {

    }

    public void onCompletion() {

    }

    public void onRelease() {
    }

    public boolean isTouchBlocked() {
        return false;
    }

    public void onStart() {
    }

    public void onTick() {
    }

    public void onDetach() {
    }

    public void onPlay() {

    }

    public ImageView getBackImage() {
        return null;
    }

    protected void setControllerRotation(Float rotate) {
    }

    public void onAttachToContainer(FullScreenContainer container, ViewGroup targetView) {

    }

    /**
     * Hides the action bar, and also the status bar unless full-screen animation is enabled. It
     * then clears the light navigation bar flag, makes the navigation bar transparent and
     * schedules the black decor background. Call saveNavigationBarColor before this, because the
     * navigation bar color is overwritten here and restoreWindowState reapplies the saved one.
     */
    public void enterFullScreen(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        Window window = activity.getWindow();
        if (!enableFullScreenAnim) {
            Logger.info("BaseVideoController", "not enableFullScreenAnim,hide status bar");
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBarHidden = true;
            disableActionBarAnimation(actionBar);
            actionBar.hide();
        }
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the setNavigationBarColor call below to
        // take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setLightNavigationBar(context, false);
        StatusBarUtil.setDarkStatusBar(window, 1);
        window.setNavigationBarColor(Color.TRANSPARENT);
        setWindowDecorDrawable(window);
    }

    /**
     * Saves the decor background and its color, then posts WindowBackgroundTask. The task paints
     * the decor black only if viewState is already 11 when it runs, so setViewState(11) must
     * happen before the post is handled.
     */
    public void setWindowDecorDrawable(Window window) {
        savedBackground = window.getDecorView().getBackground();
        if (savedBackground instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) savedBackground;
            backgroundColor = colorDrawable.getColor();
        }
        post(new WindowBackgroundTask(window, this));
    }

    /**
     * Posted task that turns the decor view black in full-screen mode; the weak references let it
     * return quietly if the controller or the window has been collected in the meantime.
     */
    public static class WindowBackgroundTask implements Runnable {
        private final WeakReference<BaseVideoController> controllerRef;
        private final WeakReference<Window> windowRef;

        public WindowBackgroundTask(Window window, BaseVideoController controller) {
            controllerRef = new WeakReference<>(controller);
            windowRef = new WeakReference<>(window);
        }

        @Override
        public void run() {
            BaseVideoController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            if (controller.isFullScreenMode()) {
                Logger.info("BaseVideoController", "decorView setBackgroundColor BLACK");
                Window window = windowRef.get();
                if (window == null) {
                    return;
                }
                View decorView = window.getDecorView();
                if (decorView == null) {
                    return;
                }
                decorView.setBackgroundColor(Color.BLACK);
            }
        }
    }

    /**
     * Reverses the action bar and FLAG_FULLSCREEN changes made by enterFullScreen; the navigation
     * bar color and the background are restored by restoreWindowState, which calls this method.
     */
    public void exitFullScreen(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        ActionBar actionBar = activity.getActionBar();
        if ((actionBar != null) && actionBarHidden) {
            actionBar.show();
        }

        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void restoreWindowBackground(Window window) {
        if (savedBackground != null) {
            if (savedBackground instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) savedBackground;
                // View.setBackgroundColor recolors an existing ColorDrawable background in place,
                // so the saved drawable may have turned black; writing back the captured color
                // undoes that before the drawable is reattached.
                colorDrawable.setColor(backgroundColor);
            }

            if (window == null) {
                return;
            }
            View decorView = window.getDecorView();
            if (decorView == null) {
                return;
            }
            decorView.setBackground(savedBackground);
        }
    }

    public void handleKeyEvent(KeyEvent event) {

    }

    public void saveNavigationBarColor(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        Window window = activity.getWindow();
        if (window != null) {
            navBarColor = window.getNavigationBarColor();
        }
    }

    /**
     * Undoes enterFullScreen: it exits full screen, reapplies the saved navigation bar color,
     * picks the status bar style from whether that color is dark, and restores the decor
     * background. The window is not null-checked here.
     */
    public void restoreWindowState(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window mWindow = ((Activity) context).getWindow();
        exitFullScreen(context);
        mWindow.setNavigationBarColor(navBarColor);
        if (StatusBarUtil.isStatusBarSupported()) {
            StatusBarUtil.setDarkStatusBar(mWindow, ColorUtil.isDarkColor(navBarColor) ? 1 : 0);
        }
        restoreWindowBackground(mWindow);
    }

    protected int getCurrentPositionMs() {
        return 0;
    }

    public void onMuteStateChanged(int state) {

    }

    protected void showNoNetworkToast() {
        Toast.makeText(getContext(), R.string.gdp_video_no_available_network_prompt_toast, Toast.LENGTH_SHORT)
            .show();
    }

    /**
     * Splits milliseconds into h:mm:ss or mm:ss. For example, 3725000 ms is 3725 s, giving 1 hour,
     * 2 minutes and 5 seconds, or 1:02:05, while 125000 ms gives 02:05.
     */
    protected final String formatTime(int ms) {
        int totalSeconds = ms / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (timeBuilder != null) {
            // Clearing is needed because each format call appends to the same builder; without it,
            // results would pile up across calls.
            timeBuilder.setLength(0);
        }
        if (timeFormatter == null) {
            return "";
        }
        return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public void setTopBarMargin(int height) {

    }

    protected boolean isFullScreenMode() {
        return viewState == 11;
    }

    protected boolean isTinyMode() {
        return viewState == 10;
    }

    public void setViewState(int state) {
        viewState = state;
    }

    public void setFullIconVisibility(int visibility) {
    }

    /**
     * Clears rotation and translation, then sets both layout dimensions to 0xFFFFFFFF, which is -1
     * as an int and the MATCH_PARENT value of ViewGroup.LayoutParams. The size step is skipped if
     * the view has no layout params yet.
     */
    public void resetLayout() {
        View playerView = this;
        super.setRotation(0.0f);
        playerView.setTranslationX(0.0f);
        playerView.setTranslationY(0.0f);
        if (playerView.getLayoutParams() != null) {
            playerView.getLayoutParams().height = 0xFFFFFFFF;
            playerView.getLayoutParams().width = 0xFFFFFFFF;
            playerView.requestLayout();
        }
    }

    public void startNetworkRetry() {
    }

    /**
     * Returns false on unmetered Wi-Fi, or on a metered network when ContinuePlayDialog reports
     * metered play as allowed. Otherwise it returns true unless ContinuePlayDialog reports the
     * metered network as banned. For example, on metered mobile data with no permission and no
     * ban, it returns true.
     */
    public boolean shouldPromptNetwork() {
        if (NetworkHelper.isWifiConnected(getContext()) && !NetworkHelper.isMeteredWifi(getContext())) {
            return false;
        }

        if (NetworkHelper.isMeteredNetwork(context)) {
            boolean isAllowMeter = ContinuePlayDialog.isMeteredPlayAllowed(context);
            if (isAllowMeter) {
                return false;
            }
        }

        boolean isCheckBanMeteredNetwork = ContinuePlayDialog.isMeteredNetworkBanned();

        return !isCheckBanMeteredNetwork;
    }

    /**
     * In full-screen mode, showControls forwards to listener.onExitFullScreen. Otherwise a (5, 20)
     * state event is sent and hideControls forwards to listener.onEnterFullScreen.
     */
    protected void handleRetry() {
        if (isFullScreenMode()) {
            showControls();
        } else {
            notifyStateChanged(5, 20);
            hideControls();
        }
    }

    /**
     * Sends the same type and action twice, as two separate ReportEvent objects: one is set on the
     * state_changed bus channel and the other is passed to the CallbackDispatcher listeners.
     */
    protected void notifyStateChanged(int type, int action) {
        VideoEventBus.get("state_changed").setValue(new ReportEvent(videoTag, type, action));
        CallbackDispatcher.getInstance().notifyListeners(new ReportEvent(videoTag, type, action));
    }

    protected void showControls() {
        if (listener != null) {
            listener.onExitFullScreen();
        }
    }

    public void onBackFromForum(Context context) {
        if (context instanceof BaseForumActivity) {
            BaseForumActivity forumActivity = (BaseForumActivity) context;
            forumActivity.handleVideoBack();
        }
    }

    /**
     * True only when a player is attached and playState is none of -1, 0, 1 or 5.
     */
    protected boolean isPlayerAvailable() {
        if (playerControl == null) {
            return false;
        }
        return playState != -1 && playState != 0
            && playState != 1
            && playState != 5;
    }

    protected boolean isPlayFailed() {
        return playState == 7;
    }

    protected boolean isIdleState() {
        return playState == 0;
    }

    protected boolean isErrorState() {
        return playState == -1;
    }

    protected boolean isBufferingState() {
        return playState == 4;
    }

    protected boolean isPreparingState() {
        return playState == 3;
    }

    protected boolean isWaitingForNetwork() {
        return playState == 6;
    }

    protected boolean isNetworkPromptState() {
        return playState == 5;
    }

    public void setPlayState(int state) {
        playState = state;
    }

    public void setMuteState(int state) {
        muteState = state;
    }

    protected void hideControls() {
        if (listener != null) {
            listener.onEnterFullScreen();
        }
    }

    /**
     * Branches on playState. States 3, 6 and 7 report (5, 0) and pause. States 4 and 0 call onPlay
     * when offline unless playState is 5; when online they either start a network retry or report
     * (5, 1) and play. Other states do nothing. listener must be set before these branches run.
     */
    protected void handleStateChange() {
        if (isPreparingState() || isWaitingForNetwork() || isPlayFailed()) {
            notifyStateChanged(5, 0);
            listener.onPause();
            return;
        }
        if (isBufferingState() || isIdleState()) {
            if (!NetworkHelper.isNetworkConnected(context)) {
                if (!isNetworkPromptState()) {
                    listener.onPlay();
                }
                return;
            }

            if (shouldPromptNetwork()) {
                startNetworkRetry();
            } else {
                notifyStateChanged(5, 1);
                listener.onPlay();
            }
        }
    }

    public ArraySet<Animator> createHideAnimators(FullScreenContainer fullScreenContainer, View targetView,
        VideoPlayer videoPlayer) {
        return null;
    }

    public ArraySet<Animator> createShowAnimators(FullScreenContainer fullScreenContainer, View targetView,
        VideoPlayer videoPlayer) {
        return null;
    }

    /**
     * Callbacks the controller drives: handleStateChange calls onPause and onPlay, and
     * showControls and hideControls call onExitFullScreen and onEnterFullScreen.
     */
    public interface ControllerListener {
        void onPause();

        void onPlay();

        boolean onMute();

        boolean onUnmute();

        void onExitFullScreen();

        void onEnterFullScreen();
    }
}
