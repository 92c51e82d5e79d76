/*
 * Hosts the builder's settings as a retained framework DialogFragment and drives its own
 * LifecycleRegistry, so observers from the builder can follow it. onCreateDialog turns the builder
 * into an AlertDialog, and onCreateView links the builder back through fragmentRef. onStart wires
 * the buttons after the dialog is shown, because the buttons are available only then. The
 * builder's listeners are called from the matching fragment callbacks, and on dismissal a hosting
 * DialogActivity is finished. Title, message, layout and button configs go to and from the
 * instance state bundle through DialogStateHelper.
 */
package com.huawei.game.dev.gdp.android.sdk.dialog.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.huawei.game.dev.gdp.android.sdk.R;
import com.huawei.game.dev.gdp.android.sdk.support.ActivityUtils;
import com.huawei.game.dev.gdp.android.sdk.support.CompoundBaseBuilder;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ConfigurableDialogFragment extends DialogFragment implements LifecycleOwner {

    private static final String TAG = "AGDialogFragment";

    /**
     * This default instance keeps every field readable when the system recreates the fragment
     * without setBuilder; DialogActivity normally replaces it.
     */
    private ActivityDialogBuilder builder = new ActivityDialogBuilder();

    /**
     * Advanced by hand from the fragment's callbacks; it is what getLifecycle returns to the
     * builder's observers.
     */
    private LifecycleRegistry lifecycleRegistry;

    private Dialog dialog;

    public ConfigurableDialogFragment() {
        initLifecycle();
    }

    /**
     * Dismissal happens before the listener runs, so with dismissOnClick the listener gets a
     * dialog that is already being dismissed; with it false, the dialog stays open until something
     * else dismisses it.
     */
    private void handleButtonClick(int buttonId) {
        if (builder.buttonConfigs.get(buttonId).dismissOnClick) {
            dismissSafely();
        }

        if (builder.buttonListener != null) {
            builder.buttonListener.onButtonClick(getActivity(), dialog, buttonId);
        }
    }

    /**
     * Runs after setupButton, so a nonzero style text color overrides ButtonConfig.textColor; zero
     * fields and missing buttons are left as they are.
     */
    private void applyButtonStyles(AlertDialog dialog) {
        for (Map.Entry<Integer, CompoundBaseBuilder.ButtonStyle> entry :
            builder.buttonStyles.entrySet()) {
            int type = entry.getKey();
            CompoundBaseBuilder.ButtonStyle style = entry.getValue();

            if (style == null || dialog.getButton(type) == null) {
                continue;
            }

            Button button = dialog.getButton(type);
            if (style.getTextColor() != 0) {
                button.setTextColor(style.getTextColor());
            }

            if (style.getBackgroundRes() != 0) {
                button.setBackgroundResource(style.getBackgroundRes());
            }
        }
    }

    private void setupButton(Dialog dialog, final int buttonId) {
        ButtonConfig config = builder.buttonConfigs.get(buttonId);
        // Hidden buttons were never added in createBuilder, so there is nothing to wire.
        if (config.visibility != View.VISIBLE) {
            return;
        }

        if (dialog == null) {
            return;
        }

        // Buttons exist only once the dialog has been shown; onStart calls this after
        // super.onStart has shown it.
        Button button = ((AlertDialog) dialog).getButton(buttonId);
        if (button == null) {
            return;
        }

        if (buttonId == Dialog.BUTTON_POSITIVE) {
            button.requestFocus();
        }

        button.setEnabled(config.enabled);
        // Replacing the button's click listener bypasses AlertDialog's own auto-dismiss, so
        // whether the dialog closes depends only on dismissOnClick.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonClick(buttonId);
            }
        });

        button.setAllCaps(config.allCaps);

        if (config.textColor != 0) {
            // textColor is a color resource id, resolved through the application context.
            button.setTextColor(ApplicationContext.getContext().getResources().getColor(config.textColor));
        }
    }

    private void inflateCustomView(Context context) {
        // A nonzero layoutId wins over any customView set directly, because the inflated view
        // overwrites it.
        if (builder.layoutId != 0) {
            builder.customView = LayoutInflater.from(context)
                .inflate(builder.layoutId, null);

            if (builder.customView != null) {
                final int topPadding = ActivityUtils.getDialogPadding(getActivity());
                // The sides always get the dialog padding, and the top gets it only when neither
                // title nor message is shown. With a padding of 24, an empty title and message
                // give (24, 24, 24, 0); with a title they give (24, 0, 24, 0).
                final int padding = TextUtils.isEmpty(builder.title) && TextUtils.isEmpty(builder.message)
                    ? topPadding : 0;
                builder.customView.setPadding(topPadding, padding, topPadding, 0);
            }
        }
    }

    private void onWindowShown(Window window, DialogInterface dialogInterface) {
        // The window was added as non-focusable in onCreateDialog; focus is given back only after
        // it is shown, then immersive mode and the caller's show listener follow.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        ActivityUtils.setImmersiveMode(dialog);
        if (builder.showListener != null) {
            builder.showListener.onShow(dialogInterface);
        }
    }

    private AlertDialog.Builder createBuilder(Context context) {
        AlertDialog.Builder alertBuilder = ActivityUtils.createAlertDialogBuilder(context);

        alertBuilder.setTitle(builder.title);
        alertBuilder.setMessage(builder.message);

        ButtonConfig positive = builder.buttonConfigs.get(Dialog.BUTTON_POSITIVE);
        ButtonConfig negative = builder.buttonConfigs.get(Dialog.BUTTON_NEGATIVE);
        ButtonConfig neutral = builder.buttonConfigs.get(Dialog.BUTTON_NEUTRAL);

        if (positive.visibility == View.VISIBLE) {
            String text = positive.text;
            // Empty positive and negative texts fall back to the confirm and cancel strings, and
            // the chosen text is written back so saved state holds it; the neutral button has no
            // default.
            if (TextUtils.isEmpty(text)) {
                text = context.getString(R.string.gdp_dialog_confirm);
            }

            // Null click listeners here; setupButton installs the real handlers in onStart.
            alertBuilder.setPositiveButton(text, null);
            positive.text = text;
        }

        if (negative.visibility == View.VISIBLE) {
            String text = negative.text;
            if (TextUtils.isEmpty(text)) {
                text = context.getString(R.string.gdp_dialog_cancel);
            }

            alertBuilder.setNegativeButton(text, null);
            negative.text = text;
        }

        if (neutral.visibility == View.VISIBLE) {
            alertBuilder.setNeutralButton(neutral.text, null);
        }

        // viewCallback sees the body view before setView attaches it, so it can fill in the view's
        // children first.
        inflateCustomView(context);
        if (builder.customView != null) {
            if (builder.viewCallback != null) {
                builder.viewCallback.onViewClick(builder.customView);
            }

            alertBuilder.setView(builder.customView);
        }

        alertBuilder.setOnKeyListener(builder.keyListener);

        return alertBuilder;
    }

    private void initLifecycle() {
        lifecycleRegistry = new LifecycleRegistry(this);
    }

    /**
     * dismiss dialog safely
     */
    public void dismissSafely() {
        if (ActivityUtils.isActivityFinished(getActivity())) {
            return;
        }

        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            Logger.d(TAG, e.toString());
        }
    }

    /**
     * set ActivityDiaologBuilder
     *
     * @param builder DialogBuilder
     */
    public void setBuilder(ActivityDialogBuilder builder) {
        this.builder = builder;
    }

    /**
     * apply immersive mode
     */
    public void applyImmersiveMode() {
        // Assumes the dialog was already created; this is called from onCreateDialog after
        // creation and from each onResume.
        View decor = dialog.getWindow().getDecorView();
        if (decor == null) {
            return;
        }

        // Hides the status and navigation bars and lays content out behind them; the sticky flag
        // makes a swipe reveal them only temporarily.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        decor.setSystemUiVisibility(uiOptions);
        dialog.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (builder.cancelListener != null) {
            builder.cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so the same builder object, with its listeners
        // and views, survives rotation.
        setRetainInstance(true);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        // Present only when the fragment is being recreated; failures are logged, so recreation
        // continues with whatever the builder holds.
        if (savedInstanceState != null) {
            try {
                DialogStateHelper.restoreState(this, builder, savedInstanceState);
            } catch (Exception e) {
                Logger.d(TAG, "revertDataFromBundle error: " + e.toString());
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = createBuilder(getActivity()).create();
        // This show listener is replaced below when the window is non-focusable; in that case
        // onWindowShown calls builder.showListener.
        dialog.setOnShowListener(builder.showListener);
        // Touching outside never cancels; setCancelable below governs only the back key.
        dialog.setCanceledOnTouchOutside(false);
        applyImmersiveMode();
        setCancelable(builder.cancelable);

        if (!builder.windowFocusable) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                dialog.setOnShowListener(dialogInterface -> onWindowShown(window, dialogInterface));
            }
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragmentRef is set here rather than in onCreate, so live updates through the builder
        // reach the dialog only after it has been created.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (builder.lifecycleObserver != null) {
            getLifecycle().addObserver(builder.lifecycleObserver);
        }

        builder.fragmentRef = new WeakReference<>(this);

        return view;
    }

    @Override
    public void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        final Dialog dialog = getDialog();
        // A retained fragment's dialog is torn down with the view on a configuration change;
        // clearing the dismiss message keeps that teardown from reaching onDismiss, which would
        // finish the hosting activity.
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }

        super.onDestroyView();

        // A customView that was set directly is reused by the next dialog, and a view can have
        // only one parent, so it is detached here.
        if (builder.customView != null) {
            ViewGroup parent = (ViewGroup) builder.customView.getParent();

            if (parent != null) {
                parent.removeView(builder.customView);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // Any exception from super.onDismiss is logged, so the dismiss listener and the
            // finishing step below still run.
            super.onDismiss(dialog);
        } catch (Exception e) {
            Logger.d(TAG, "onDismiss error: " + e.toString());
        }

        if (builder.dismissListener != null) {
            builder.dismissListener.onDismiss(dialog);
        }

        // When hosted by DialogActivity, that activity is finished along with the dialog; if it is
        // alone in its task, the whole task is removed.
        if (getActivity() instanceof DialogActivity) {
            if (ActivityUtils.isSingleInTask(getActivity())) {
                getActivity().finishAndRemoveTask();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onResume() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        super.onResume();

        // Reapplied on every resume, so the bars are hidden again after returning to the dialog.
        applyImmersiveMode();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            // Only plain values and serializable button configs are stored; listeners and views
            // are not, which restoreState checks for.
            DialogStateHelper.saveState(builder, outState);
        } catch (Exception e) {
            Logger.d(TAG, "onSaveInstanceState error: " + e.toString());
        }
    }

    @Override
    public void onStart() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        super.onStart();

        Dialog dialog = getDialog();

        // Buttons exist only after super.onStart has shown the dialog, so they are themed and
        // wired here on every start.
        ActivityUtils.applyButtonTheme(getActivity(), dialog);
        setupButton(dialog, Dialog.BUTTON_POSITIVE);
        setupButton(dialog, Dialog.BUTTON_NEGATIVE);
        setupButton(dialog, Dialog.BUTTON_NEUTRAL);
        applyButtonStyles((AlertDialog) dialog);
    }

    @Override
    public void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }
}
