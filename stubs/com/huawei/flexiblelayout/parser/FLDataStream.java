/*
 * Stand-in for the outside card-engine library (flexible layout): parsed data groups, ready to be
 * put into a data source.
 */
package com.huawei.flexiblelayout.parser;

import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.data.FLDataSource;

import java.util.ArrayList;
import java.util.List;

public class FLDataStream {
    private final List<FLDataGroup> groups;

    FLDataStream(List<FLDataGroup> groups) {
        this.groups = groups;
    }

    public void apply(FLDataSource source) {
        apply(source, true);
    }

    /** Adds the groups to source; with merge, rows go into the last group of the same layout, if any. */
    public void apply(FLDataSource source, boolean merge) {
        for (FLDataGroup group : groups) {
            FLDataGroup target = null;
            for (FLDataGroup existing : source.groups) {
                if (merge && existing.layout.equals(group.layout)) {
                    target = existing;
                }
            }
            if (target == null) {
                source.groups.add(group);
            } else {
                List<FLCardData> rows = new ArrayList<>();
                for (int i = 0; i < group.getSize(); i++) {
                    rows.add(group.get(i));
                }
                target.addData(rows);
            }
        }
        source.changed();
    }
}
