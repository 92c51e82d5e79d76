/*
 * Stand-in for the outside card-engine library (flexible layout): the data a card binds: its type
 * (the registered card name) and the row JSON, which the engine also copies into @JsonPacked fields.
 */
package com.huawei.flexiblelayout.data;

import com.huawei.flexiblelayout.data.primitive.FLMap;

public class FLCardData extends FLNodeData {
    final String type;

    public FLCardData(String type) {
        this.type = type;
    }

    /** Makes this data read the given row JSON. */
    public void setData(FLMap row) {
        data = row;
    }
}
