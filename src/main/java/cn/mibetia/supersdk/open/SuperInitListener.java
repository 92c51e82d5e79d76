/*
 * init calls onFail when a required credential is empty, else onSuccess after the log SDK is
 * inited.
 */
package cn.mibetia.supersdk.open;

public interface SuperInitListener {
    void onSuccess();

    void onFail(String msg);
}
