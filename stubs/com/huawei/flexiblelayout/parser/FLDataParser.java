/*
 * Stand-in for the outside card-engine library (flexible layout): parses layout data into data
 * groups. Each entry is {"layout": [card names, top to bottom], "data": [row objects]}; other keys
 * are ignored.
 */
package com.huawei.flexiblelayout.parser;

import com.huawei.flexiblelayout.FLayout;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FLDataParser {
    private static final FLDataParser DEFAULT = new FLDataParser();

    public static FLDataParser getDefault() {
        return DEFAULT;
    }

    public static FLDataParser getDefault(FLayout layout) {
        return DEFAULT;
    }

    public Task<FLDataStream> parse(JSONObject entry) {
        return parse(new JSONArray(Collections.singletonList(entry)));
    }

    public Task<FLDataStream> parse(JSONArray layoutData) {
        TaskCompletionSource<FLDataStream> source = new TaskCompletionSource<>();
        try {
            List<FLDataGroup> groups = new ArrayList<>();
            for (int i = 0; i < layoutData.length(); i++) {
                groups.add(parseGroup(layoutData.getJSONObject(i)));
            }
            source.setResult(new FLDataStream(groups));
        } catch (JSONException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** One group from a layout entry. */
    public static FLDataGroup parseGroup(JSONObject entry) throws JSONException {
        JSONArray names = entry.getJSONArray("layout");
        List<String> layout = new ArrayList<>();
        for (int i = 0; i < names.length(); i++) {
            layout.add(names.getString(i));
        }
        FLDataGroup group = new FLDataGroup(layout);
        JSONArray data = entry.optJSONArray("data");
        List<FLCardData> rows = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            FLCardData row = new FLCardData(null);
            row.setData(FLMap.of(data.getJSONObject(i)));
            rows.add(row);
        }
        group.addData(rows);
        return group;
    }
}
