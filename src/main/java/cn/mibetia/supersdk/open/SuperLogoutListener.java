/*
 * logout calls exactly one of these, chosen by the SUPER_GAME_EXIT_DIALOG meta-data flag.
 */
package cn.mibetia.supersdk.open;

public interface SuperLogoutListener {
    void onGamePopExitDialog();

    void onGameExit();
}
