/*
 * Stand-in for the outside card-engine library (flexible layout): the data groups a layout shows,
 * in order; its rows are the layout's items.
 */
package com.huawei.flexiblelayout.data;

import java.util.ArrayList;
import java.util.List;

public class FLDataSource {
    public final List<FLDataGroup> groups = new ArrayList<>();

    private Runnable onChange;

    public int getDataGroupSize() {
        return groups.size();
    }

    public FLDataGroup getDataGroupByIndex(int index) {
        return groups.get(index);
    }

    public int getSize() {
        int size = 0;
        for (FLDataGroup group : groups) {
            size += group.getSize();
        }
        return size;
    }

    public FLCardData getData(int position) {
        for (FLDataGroup group : groups) {
            if (position < group.getSize()) {
                return group.rows.get(position);
            }
            position -= group.getSize();
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    /** The group holding the row at position. */
    public FLDataGroup getGroup(int position) {
        for (FLDataGroup group : groups) {
            if (position < group.getSize()) {
                return group;
            }
            position -= group.getSize();
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    /** Runs onChange whenever this source or one of its groups changes. */
    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
        changed();
    }

    public void changed() {
        if (onChange != null) {
            for (FLDataGroup group : groups) {
                group.onChange = onChange;
            }
            onChange.run();
        }
    }
}
