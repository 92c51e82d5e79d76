/*
 * Collects the settings for a dialog that is shown inside its own DialogActivity rather than in
 * the caller's window. show stores the builder in IdObjectStore and starts DialogActivity with the
 * returned id. That activity fetches the builder and hands it to a ConfigurableDialogFragment,
 * which reads the public fields to build an AlertDialog and writes fragmentRef back once its view
 * exists. Until fragmentRef is set, the setters only record values. Afterwards setTitle,
 * setMessage and setButtonTextColor also update the live dialog, and dismiss and hasDialogWithTag
 * can find the fragment through its activity.
 */
package com.huawei.game.dev.gdp.android.sdk.dialog.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.annotation.ColorRes;
import androidx.lifecycle.LifecycleEventObserver;

import com.huawei.game.dev.gdp.android.sdk.support.CompoundBaseBuilder;
import com.huawei.game.dev.gdp.android.sdk.support.DialogCallback;
import com.huawei.game.dev.gdp.android.sdk.support.IdObjectStore;
import com.huawei.game.dev.gdp.android.sdk.support.Logger;
import com.huawei.game.dev.gdp.android.sdk.support.ViewClickListener;
import com.huawei.hmf.services.internal.ApplicationContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ActivityDialogBuilder implements CompoundBaseBuilder {

    private static final String TAG = "ActivityDialogBuilder";

    /**
     * Weak link to the fragment showing this builder, assigned in
     * ConfigurableDialogFragment.onCreateView and cleared when DialogActivity is destroyed; while
     * it is null or cleared, every live update and lookup is skipped.
     */
    public WeakReference<ConfigurableDialogFragment> fragmentRef;

    public String title;

    public String message;

    /**
     * Layout resource inflated as the dialog body when nonzero; the inflated view replaces
     * customView.
     */
    public int layoutId;

    public View customView;

    /**
     * Added to the fragment's own LifecycleRegistry in onCreateView, so it receives the fragment's
     * events, not the activity's.
     */
    public LifecycleEventObserver lifecycleObserver;

    /**
     * Called once with the body view before the view is attached to the dialog, so it can fill in
     * the view's children.
     */
    public ViewClickListener viewCallback;

    public DialogInterface.OnCancelListener cancelListener;

    public DialogInterface.OnDismissListener dismissListener;

    public DialogInterface.OnKeyListener keyListener;

    public DialogInterface.OnShowListener showListener;

    /**
     * Fragment tag used by DialogActivity; null or empty falls back to "DialogActivity", and
     * dismiss and hasDialogWithTag must be given the same tag.
     */
    public String tag = null;

    /**
     * Holds an entry for each of the three button types from construction on, so get after
     * isValidButtonType finds an entry.
     */
    public final HashMap<Integer, ButtonConfig> buttonConfigs = new HashMap<>();

    /**
     * Resolves the hosting activity through fragmentRef; returns null if no fragment has created
     * its view yet, the reference was cleared, or the fragment is detached.
     */
    private Activity getActivity() {
        if (fragmentRef == null) {
            return null;
        }

        DialogFragment dialogFragment = fragmentRef.get();

        if (dialogFragment == null) {
            return null;
        }

        return dialogFragment.getActivity();
    }

    /**
     * Accepts only the three AlertDialog button constants (-1, -2, -3); every per-button setter
     * rejects other values with IllegalArgumentException.
     */
    private boolean isValidButtonType(int type) {
        switch(type) {
            case Dialog.BUTTON_POSITIVE:
            case Dialog.BUTTON_NEGATIVE:
            case Dialog.BUTTON_NEUTRAL:
                return true;
            default:
                return false;
        }
    }

    public boolean cancelable = true;

    public DialogCallback buttonListener;

    /**
     * Added to the launch Intent's flags in show, so it must hold Intent flag bits.
     */
    public int windowFlags;

    /**
     * Extra per-button styling applied in onStart after the ButtonConfig; unlike
     * ButtonConfig.textColor, a style's text color goes straight to setTextColor as a color value,
     * not a resource id.
     */
    public Map<Integer, CompoundBaseBuilder.ButtonStyle> buttonStyles = new HashMap<>();

    /**
     * When false, the dialog window is created non-focusable and is made focusable only once it is
     * shown.
     */
    public boolean windowFocusable = true;

    /**
     * Seeds a default ButtonConfig for each button, so the setters and the fragment can index
     * buttonConfigs without creating entries.
     */
    public ActivityDialogBuilder() {
        buttonConfigs.put(DialogInterface.BUTTON_NEGATIVE, new ButtonConfig());
        buttonConfigs.put(DialogInterface.BUTTON_POSITIVE, new ButtonConfig());
        buttonConfigs.put(DialogInterface.BUTTON_NEUTRAL, new ButtonConfig());
    }

    @Override
    public CompoundBaseBuilder setTitle(int resId) {
        // Resolves the string through the application context, then goes through setTitle(String)
        // so that a live dialog is updated too.
        return setTitle(ApplicationContext.getContext().getResources().getString(resId));
    }

    @Override
    public CompoundBaseBuilder setMessage(String message) {
        this.message = message;

        // Updates the visible dialog only when the fragment still exists and its dialog is an
        // AlertDialog; otherwise the value is applied when the dialog is built.
        if (fragmentRef != null) {
            DialogFragment dialogFragment = fragmentRef.get();

            if (dialogFragment != null && dialogFragment.getDialog() instanceof AlertDialog) {
                ((AlertDialog) dialogFragment.getDialog()).setMessage(message);
            }
        }
        return this;
    }

    @Override
    public CompoundBaseBuilder setMessage(int resId) {
        Context context = ApplicationContext.getContext();
        // This call dispatches virtually, so in a subclass that overrides setMessage(String), such
        // as CheckBoxDialogBuilder, the resolved text goes to the override.
        setMessage(context.getResources().getString(resId));
        return this;
    }

    @Override
    public CompoundBaseBuilder setCustomView(View customView) {
        this.customView = customView;
        return this;
    }

    @Override
    public CompoundBaseBuilder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    public CompoundBaseBuilder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
        this.keyListener = keyListener;
        return this;
    }

    @Override
    public CompoundBaseBuilder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    public CompoundBaseBuilder setButtonListener(DialogCallback buttonListener) {
        this.buttonListener = buttonListener;
        return this;
    }

    @Override
    public CompoundBaseBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    @Override
    public CompoundBaseBuilder setTitle(String title) {
        this.title = title;

        if (fragmentRef != null) {
            DialogFragment dialogFragment = fragmentRef.get();

            if (dialogFragment != null && dialogFragment.getDialog() instanceof AlertDialog) {
                dialogFragment.getDialog().setTitle(title);
            }
        }
        return this;
    }

    @Override
    public CompoundBaseBuilder setButtonVisibility(int type, int visibility) {
        if (!isValidButtonType(type)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }

        // Read when the dialog is built: anything other than View.VISIBLE leaves the button out of
        // the AlertDialog entirely.
        buttonConfigs.get(type).visibility = visibility;
        return this;
    }

    @Override
    public CompoundBaseBuilder setButtonText(int type, String text) {
        if (!isValidButtonType(type)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }

        buttonConfigs.get(type).text = text;
        return this;
    }

    @Override
    public CompoundBaseBuilder setButtonText(int type, int resId) {
        if (!isValidButtonType(type)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }

        Context context = ApplicationContext.getContext();
        // Resolved immediately through the application context, so the stored text is a plain
        // string that can be saved with the button state.
        buttonConfigs.get(type).text = context.getResources().getString(resId);
        return this;
    }

    @Override
    public CompoundBaseBuilder setButtonTextColor(int type, @ColorRes int color) {
        if (!isValidButtonType(type)) {
            throw new IllegalArgumentException("dialog button type is invaild");
        }

        // Stored as a color resource id; 0 keeps the themed color, and setupButton resolves the id
        // again on each onStart.
        buttonConfigs.get(type).textColor = color;

        if (fragmentRef != null) {
            DialogFragment dialogFragment = fragmentRef.get();

            if (dialogFragment != null && dialogFragment.getDialog() instanceof AlertDialog) {
                // getButton has no button before the dialog has been shown, hence the null check.
                Button button = ((AlertDialog) dialogFragment.getDialog()).getButton(type);
                if (button != null) {
                    button.setTextColor(ApplicationContext.getContext().getResources().getColor(color));
                }
            }
        }
        return this;
    }

    @Override
    public void show(Context context, String dialogTag) {
        this.tag = dialogTag;

        // The builder is kept in the store under this id, and only the id travels in the Intent;
        // DialogActivity removes the entry when it is destroyed outside a configuration change.
        long taskId = IdObjectStore.getInstance().add(this);
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(DialogActivity.DIALOG_TASK_ID, taskId);
        intent.addFlags(windowFlags);
        // Starts the dialog activity without a transition, so the dialog appears directly over the
        // caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Starting an activity from a non-activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public void dismiss(String dialogTag) {
        try {
            Activity activity = getActivity();
            if (activity != null) {
                // The tag is looked up in the fragment manager of the activity that hosts this
                // builder's fragment, so only fragments in that activity are found.
                Fragment fragment = activity.getFragmentManager().findFragmentByTag(dialogTag);
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            // Failures are logged, not thrown, so for the caller a failed dismiss does nothing.
            Logger.e(TAG, "dismiss dialog Exception:", e);
        }
    }

    @Override
    public boolean hasDialogWithTag(String dialogTag) {
        // Returns false until the fragment has created its view, because getActivity depends on
        // fragmentRef.
        Activity activity = getActivity();
        return activity != null &&
            activity.getFragmentManager().findFragmentByTag(dialogTag) != null;
    }
}
