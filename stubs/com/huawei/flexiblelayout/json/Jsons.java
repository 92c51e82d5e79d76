/*
 * Stand-in for the outside card-engine library (flexible layout): JSON helpers.
 */
package com.huawei.flexiblelayout.json;

import com.huawei.flexiblelayout.data.primitive.FLMap;

public final class Jsons {
    private Jsons() {
    }

    public static FLMap newJson() {
        return new FLMap();
    }
}
