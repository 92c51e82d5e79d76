/*
 * reward calls onCompleted with the ids it was given, or onFail without an account or on cancel.
 */
package cn.mibetia.supersdk.open;

public interface SuperRewardListener {
    void onCompleted(String roleId, String serverId);

    void onFail(String msg);
}
