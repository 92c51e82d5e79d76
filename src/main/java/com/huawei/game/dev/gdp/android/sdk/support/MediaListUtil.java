/*
 * Converts a media list to a map keyed by media id that remembers each item's 1-based position,
 * and converts such a map back to a list.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import com.huawei.game.dev.gdp.android.sdk.media.api.OriginalMediaBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaListUtil {
    /**
     * Null input gives an empty map. A repeated id keeps only the later bean and its order.
     * Example: [A with id 7, B with id 3] gives {7: order 1, 3: order 2}.
     */
    public static HashMap<Integer, MediaEntry> toMediaMap(List<OriginalMediaBean> input) {
        HashMap<Integer, MediaEntry> result = new HashMap<>();
        if (input == null) {
            return result;
        }
        for (int i = 0; i < input.size(); i++) {
            OriginalMediaBean video = input.get(i);
            MediaEntry session = new MediaEntry();
            session.order = i + 1;
            session.bean = video;
            result.put(video.get_id_(), session);
        }
        return result;
    }

    public static List<OriginalMediaBean> toMediaList(Map<Integer, MediaEntry> input) {
        List<OriginalMediaBean> result = new ArrayList<>();
        Collection<MediaEntry> entries = input.values();
        MediaEntry[] mediaEntries = entries.toArray(new MediaEntry[entries.size()]);
        List<MediaEntry> mediaEntryList = Arrays.asList(mediaEntries);
        // Sorting uses MediaEntry's own compareTo on a list view over the array.
        Collections.sort(mediaEntryList);
        for (MediaEntry item : mediaEntryList) {
            result.add(item.bean);
        }
        return result;
    }
}
