/*
 * Stand-in for the outside card-engine library (flexible layout): something bound to card data.
 */
package com.huawei.flexiblelayout.card;

import com.huawei.flexiblelayout.data.FLCardData;

public abstract class FLCell<T extends FLCardData> {
    T data;

    public T getData() {
        return data;
    }
}
