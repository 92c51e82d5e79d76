/*
 * Turns drags on a video view into seeking, screen brightness or media volume changes, and double
 * taps into a state change. inflateLayout creates a GestureDetector that calls back into this
 * class and makes this class the view's touch listener; onTouch forwards each event to the
 * detector. onDown snapshots the starting volume and brightness and arms gesturePending, the first
 * onScroll fixes one mode for the whole drag, and later scrolls apply totals measured from the
 * down point. A seek is only recorded during the drag and is handed to playerControl when
 * onTouchEvent sees the finger lift or the gesture cancel.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public abstract class GestureController
    extends BaseVideoController
    implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, View.OnTouchListener {

    protected boolean gesturesEnabled;
    protected GestureListener gestureListener;
    /**
     * When true, scrolls are consumed without effect and double taps do nothing.
     */
    protected boolean gestureLocked = false;
    private GestureDetector gestureDetector;
    private AudioManager audioManager;
    /**
     * Volume and brightness captured at onDown; each scroll adds its total offset to these, not to
     * the last applied value.
     */
    private int startVolume;
    private float startBrightness;
    private boolean seekPending = false;
    private int seekTarget;
    /**
     * Set by onDown and cleared by the first scroll, which sets at most one of the three mode
     * flags below.
     */
    protected boolean gesturePending;
    protected boolean seekScroll;
    protected boolean brightnessScroll;
    protected boolean volumeScroll;

    public GestureController(Context context) {
        super(context);
    }

    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    /**
     * A network prompt state swallows the double tap; otherwise handleStateChange runs only when
     * neither gestureLocked nor isActive is set. Both branches report the tap as consumed.
     */
    public boolean onDoubleTap(MotionEvent event) {
        if (this.isNetworkPromptState()) {
            Logger.info("GestureController", "isCompleted not support pause");
            return true;
        } else {
            Logger.info("GestureController", "onDoubleTap");
            if (!this.gestureLocked && !this.isActive) {
                this.handleStateChange();
            }
            return true;
        }
    }

    /**
     * Returns false without touching any state when gestures are off or TouchUtil says to ignore
     * this touch; otherwise resets all mode flags for a new drag.
     */
    public boolean onDown(MotionEvent event) {
        if (this.gesturesEnabled && !TouchUtil.shouldIgnoreTouch(this.context, event)) {
            if (this.audioManager == null) {
                this.startVolume = 0;
            } else {
                this.startVolume = this.audioManager.getStreamVolume(3);
            }

            this.startBrightness = this.context instanceof Activity ? ((Activity)this.context).getWindow().getAttributes().screenBrightness : 0.0F;

            this.gesturePending = true;
            this.seekScroll = false;
            this.brightnessScroll = false;
            this.volumeScroll = false;
            return true;
        } else {
            return false;
        }
    }

    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent event) {

    }

    public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
        if (this.gesturesEnabled && !TouchUtil.shouldIgnoreTouch(this.context, start) && this.isPlayerAvailable() && !this.isActive) {
            // Totals from the down event, unlike the per-step distanceX and distanceY; positive
            // deltaY means the finger moved up, positive deltaX means it moved left.
            float deltaX = start.getX() - end.getX();
            float deltaY = start.getY() - end.getY();
            if (this.gestureLocked) {
                return true;
            } else {
                if (this.gesturePending) {
                    // the first scroll decides whether this gesture seeks, or adjusts brightness (left) or volume (right)
                    this.seekScroll = Math.abs(distanceX) >= Math.abs(distanceY);
                    // Example: a first step with distanceX 3 and distanceY -8 is vertical; on a
                    // view 1000 wide, ending at x 700 (right of 500) picks volume and at x 300
                    // picks brightness. Equal magnitudes count as seek.
                    if (!this.seekScroll) {
                        if (end.getX() > (float)(this.getWidth() / 2)) {
                            this.volumeScroll = true;
                        } else {
                            this.brightnessScroll = true;
                        }
                    }

                    if (this.gestureListener != null) {
                        this.gestureListener.onGestureStart();
                    }

                    this.gesturePending = false;
                }

                if (this.seekScroll) {
                    this.seek(deltaX);
                }

                if (this.brightnessScroll) {
                    this.adjustBrightness(deltaY);
                }

                if (this.volumeScroll) {
                    this.adjustVolume(deltaY);
                }

                return true;
            }
        } else {
            return false;
        }
    }

    public void onShowPress(MotionEvent event) {

    }

    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Returns false so the view's own onTouchEvent still runs, where lift and cancel commit the
     * seek.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (this.gestureDetector == null) {
            return false;
        } else {
            this.gestureDetector.onTouchEvent(event);
            return false;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.gestureListener != null) {
                    this.gestureListener.onGestureEnd();
                    // The recorded seek is committed only when a gesture listener is set; if
                    // playerControl is null, seekPending stays true and the next lift tries again.
                    if (this.seekPending) {
                        if (this.isBufferingState() && this.listener != null) {
                            this.listener.onPlay();
                        }

                        this.onDetach();
                        if (this.playerControl != null) {
                            this.playerControl.seekTo(this.seekTarget);
                            this.seekPending = false;
                        }
                    }
                }
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void inflateLayout() {
        super.inflateLayout();
        if (this.context == null) {
            return;
        }
        this.audioManager = (AudioManager)this.context.getSystemService("audio");
        this.gestureDetector = new GestureDetector(this.context, this);
        this.setOnTouchListener(this);
    }

    public void setGestureListener(GestureController.GestureListener listener) {
        this.gestureListener = listener;
    }

    /**
     * Half the measured height spans the full volume range. Example: max 15, height 1000, start 4,
     * deltaY 250 gives 15 * 0.5 + 4 = 11.5, set as 11 and reported as 76 percent.
     */
    protected void adjustVolume(float delta) {
        int maxVolume = 0;
        if (this.audioManager != null) {
            maxVolume = this.audioManager.getStreamMaxVolume(3);
        }

        float volume = (float)maxVolume * (2.0F * delta / (float)this.getMeasuredHeight()) + (float)this.startVolume;
        volume = (volume > (float)maxVolume) ? (float)maxVolume : volume;
        volume = volume < 0.0F ? 0.0F : volume;

        this.notifyStateChanged(5, volume < (float)this.startVolume ? 9 : 8);

        // Percent uses the unrounded float, so it can differ from the integer volume set; a zero
        // maximum reports 0.
        int percent = maxVolume != 0 ? (int)(100.0F * (volume / (float)maxVolume)) : 0;

        if (this.audioManager != null) {
            this.audioManager.setStreamVolume(3, (int)volume, 0);
        }

        if (this.gestureListener != null) {
            this.gestureListener.onVolumeChanged(percent);
        }

    }

    protected void adjustBrightness(float delta) {
        if (!(this.context instanceof Activity)) {
            return;
        }
        Window window = ((Activity)this.context).getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int height = this.getMeasuredHeight();

        // A base of -1 becomes 0.5 and is written back, so later steps of the drag start from 0.5.
        // Example: base 0.5, height 1000, deltaY 250 gives 1.0, reported as 100 percent.
        this.startBrightness = this.startBrightness != -1.0F ? this.startBrightness : 0.5f;
        float brightness = this.startBrightness + 2.0F * delta / (float)height;
        brightness = brightness < 0.0F ? 0.0F : brightness;
        brightness = brightness > 1.0F ? 1.0F : brightness;

        this.notifyStateChanged(5, brightness < this.startBrightness ? 11 : 10);

        int percent = (int)(100.0F * brightness);
        attributes.screenBrightness = brightness;
        window.setAttributes(attributes);

        if (this.gestureListener != null) {
            this.gestureListener.onBrightnessChanged(percent);
        }

    }

    /**
     * The full measured width spans the whole duration, and position is re-read on each step.
     * Example: width 1000, duration 60000, position 10000, finger 250 to the right gives deltaX
     * -250 and target 15000 + 10000 = 25000, then clamped to 0..duration.
     */
    protected void seek(float delta) {
        float distance = -delta;
        int width = this.getMeasuredWidth();

        try {
            int duration = (int)this.playerControl.getDuration();
            int position = (int)this.playerControl.getCurrentPosition();
            int target = (int)(distance / (float)width * (float)duration + (float)position);
            target = target > duration ? duration : target;
            target = target < 0 ? 0 : target;
            if (this.gestureListener != null) {
                this.gestureListener.onSeek(target, position, duration);
            }

            this.seekTarget = target;
            this.seekPending = true;
        } catch (NumberFormatException e) {
            Logger.info("GestureController", "NumberFormatException");
        }

    }

    /**
     * Callbacks for one drag: start on the first scroll, end on lift or cancel, and progress in
     * between, with volume and brightness as 0 to 100 percent.
     */
    interface GestureListener {
        void onGestureStart();

        void onGestureEnd();

        void onSeek(int target, int position, int duration);

        void onVolumeChanged(int percent);

        void onBrightnessChanged(int percent);
    }
}
