/*
 * pay calls onFail without an account or when purchase fails, else onComplete.
 */
package cn.mibetia.supersdk.open;

public interface SuperPayListener {
    void onComplete();

    void onCancel();

    void onFail(String msg);
}
