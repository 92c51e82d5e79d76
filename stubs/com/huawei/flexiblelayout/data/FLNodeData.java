/*
 * Stand-in for the outside card-engine library (flexible layout): one row of a data group, its JSON
 * and the card data made from it for each card of the row's layout (made once, so edits persist).
 */
package com.huawei.flexiblelayout.data;

import com.huawei.flexiblelayout.data.primitive.FLMap;

import java.util.HashMap;
import java.util.Map;

public class FLNodeData {
    FLMap data = new FLMap();

    public final Map<String, FLCardData> cards = new HashMap<>();

    public FLMap getData() {
        return data;
    }
}
