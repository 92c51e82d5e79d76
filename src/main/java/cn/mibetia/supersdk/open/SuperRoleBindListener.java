/*
 * bindRole calls roleHasBinded for a key already bound, else bindSuccess or bindCancel after its
 * dialog.
 */
package cn.mibetia.supersdk.open;

public interface SuperRoleBindListener {
    void roleHasBinded();

    void bindSuccess();

    void bindCancel();
}
