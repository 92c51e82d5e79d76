/*
 * Holds one shared FeatureFactory whose methods ignore the name and code passed in: createByName
 * always builds a new SystemMediaPlayer and createById a new PlainVideoController for the given
 * context.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.content.Context;

/**
 * Gives the video views their player factory: the platform MediaPlayer and the plain controller.
 */
public final class PlayerManager {
    private static final FeatureFactory FACTORY = new FeatureFactory() {
        @Override
        public MediaPlayerBase createByName(Context context, String typeName) {
            return new SystemMediaPlayer(context);
        }

        @Override
        public BaseVideoController createById(Context context, int typeCode) {
            return new PlainVideoController(context);
        }
    };

    private PlayerManager() {
    }

    public static FeatureFactory getFactory() {
        return FACTORY;
    }
}
