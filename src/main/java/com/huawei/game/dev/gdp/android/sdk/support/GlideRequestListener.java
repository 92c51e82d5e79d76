/*
 * Glide request listener that logs image load failures with the class names of their root causes
 * and lets Glide continue its default handling for both outcomes. A static table maps fourteen
 * exception and error classes to code strings 101 through 114. describeRootCauses is public and
 * static, so it can format a GlideException without a listener instance.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.database.SQLException;
import android.os.OperationCanceledException;
import android.util.AndroidRuntimeException;
import android.view.InflateException;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * class for listener for glide
 */

public class GlideRequestListener implements RequestListener<Object> {
    /**
     * Keys are exact classes; ArrayIndexOutOfBoundsException has its own code 107 even though it
     * is a subclass of IndexOutOfBoundsException, which has 101.
     */
    private static HashMap<Class, String> exceptionCodes = new HashMap<>();

    static {
        exceptionCodes.put(IndexOutOfBoundsException.class, "101");
        exceptionCodes.put(ActivityNotFoundException.class, "102");
        exceptionCodes.put(UnsatisfiedLinkError.class, "103");
        exceptionCodes.put(IllegalArgumentException.class, "104");
        exceptionCodes.put(NullPointerException.class, "105");
        exceptionCodes.put(ClassNotFoundException.class, "106");
        exceptionCodes.put(ArrayIndexOutOfBoundsException.class, "107");
        exceptionCodes.put(Resources.NotFoundException.class, "108");
        exceptionCodes.put(InflateException.class, "109");
        exceptionCodes.put(ClassCastException.class, "110");
        exceptionCodes.put(SQLException.class, "111");
        exceptionCodes.put(OperationCanceledException.class, "112");
        exceptionCodes.put(AndroidRuntimeException.class, "113");
        exceptionCodes.put(IOException.class, "114");
    }

    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
        Logger.error("ImageRequest", "ImageRequest onException: " + describeRootCauses(exception) +
            " , model : " + model);
        // Returning false means the failure is not consumed, so Glide still updates the target,
        // for example with an error placeholder.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
            boolean isFirstResource) {
        // Returning false lets Glide deliver the loaded resource to the target as usual.
        return false;
    }

    /**
     * parse exception
     *
     * @param exception exception need to parse
     * @return error message
     */
    public static String describeRootCauses(GlideException exception) {
        // Returns an empty string for a null exception or no root causes, so the log line in
        // onLoadFailed can concatenate it unconditionally.
        if (exception == null) {
            return "";
        }
        List<Throwable> rootCauses = exception.getRootCauses();
        if (rootCauses == null || rootCauses.isEmpty()) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            // The count includes null causes that the loop skips; for example a list of an
            // IOException and a null gives "There were 2 causes:" followed by a newline and
            // java.io.IOException.
            builder.append("There were ").append(rootCauses.size()).append(" causes:");
            for (Throwable cause : rootCauses) {
                if (cause != null) {
                    builder.append('\n').append(cause.getClass().getName());
                }
            }
            return builder.toString();
        }
    }
}
