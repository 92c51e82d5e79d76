/*
 * Stand-in for the outside card-engine library (flexible layout): a run of rows that share one
 * layout (the names of the cards each row shows, top to bottom). Changes redraw the layout showing it.
 */
package com.huawei.flexiblelayout.data;

import java.util.ArrayList;
import java.util.List;

public class FLDataGroup {
    public final List<String> layout;

    final List<FLCardData> rows = new ArrayList<>();

    Runnable onChange;

    public FLDataGroup(List<String> layout) {
        this.layout = layout;
    }

    public int getSize() {
        return rows.size();
    }

    public FLCardData get(int index) {
        return rows.get(index);
    }

    public Cursor getCursor() {
        return new Cursor();
    }

    public void addData(List<? extends FLNodeData> nodes) {
        for (FLNodeData node : nodes) {
            rows.add((FLCardData) node);
        }
        changed();
    }

    public void removeData(FLNodeData node) {
        rows.remove(node);
        changed();
    }

    public void removeAllData() {
        rows.clear();
        changed();
    }

    private void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }

    public class Cursor {
        private int next;

        public int getSize() {
            return rows.size();
        }

        public boolean hasNext() {
            return next < rows.size();
        }

        public FLCardData next() {
            return rows.get(next++);
        }

        public void moveToFirst() {
            next = 0;
        }
    }
}
