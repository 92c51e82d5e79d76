/*
 * Robolectric tests that drive the demo MainActivity through its buttons and the SDK's dialogs,
 * then check toasts, view visibility and SuperPlatform's user id. The helpers start the app from
 * LauncherActivity's intent, click a view or answer the latest AlertDialog, and drain the main
 * looper after each step so posted callbacks have run before any assert. loggedIn chains launch, a
 * confirmed login and a 3000 ms clock advance. SuperPlatform is one process-wide instance, so each
 * test stores its activity in the field for the @After hook to exit. Some tests first write
 * manifest metadata flags into the shadow package info, which the app reads on launch.
 */
package com.cyreza.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.mibetia.supersdk.open.SuperPlatform;

import com.huawei.hms.iap.BillingStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test assigns this so releaseSdk can pass it to SuperPlatform.exit; it stays null if a
     * test fails before assigning, which the null check covers.
     */
    private MainActivity activity;

    /** Starts the demo the way the app does: the launcher reads the manifest and starts MainActivity. */
    static MainActivity launch() {
        // Going through the launcher gives MainActivity whatever intent the launcher builds;
        // initWithoutCredentialsFailsButStillOffersLogin builds MainActivity without that intent,
        // and init then fails.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, started).setup().get();
    }

    static void answerDialog(int which) {
        // Acts on the most recently shown AlertDialog, so it must follow the click that opened it;
        // which is one of the DialogInterface.BUTTON_* constants.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        // idle runs only the tasks already due, which is enough for the button listener's toasts
        // and view changes; delayed work needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity loggedIn() {
        MainActivity activity = launch();
        click(activity, R.id.btn_login);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Advancing the clock 3000 ms lets the loading step finish, so the game buttons in
        // main_content_layout are shown when the caller gets the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return activity;
    }

    @After
    public void releaseSdk() {
        if (activity != null) {
            SuperPlatform.getInstance().exit(activity);
        }
    }

    @Test
    public void initOnStartShowsModeAndLoginButton() {
        activity = launch();
        // showedToast searches every toast, so the mode toast can come before the success toast,
        // which must be the latest; only the success toast's prefix is checked because the OAID
        // after it varies.
        assertTrue(ShadowToast.showedToast("Demo:测试环境,appId=10001,packetId=1"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Demo:初始化成功！OAID: "));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_content_layout).getVisibility());
    }

    @Test
    public void initWithoutCredentialsFailsButStillOffersLogin() {
        // Built without the launcher's intent, init reports failure, yet the login button still
        // shows and clicking it yields the SDK's not-initialised error rather than a dialog.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Demo:初始化失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
        click(activity, R.id.btn_login);
        assertEquals("Demo:登入失败 msg = SDK未初始化", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginShowsLoadingThenGameButtons() {
        activity = launch();
        click(activity, R.id.btn_login);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Demo:登入成功\n加载数据角色！", ShadowToast.getTextOfLatestToast());
        // Before the clock moves, the loading text and progress overlay are shown; only after
        // idleFor(3000) does main_content_layout appear and getTpUid return player0001.
        assertEquals("模拟加载数据角色中，请稍候...", ((TextView) activity.findViewById(R.id.dialog_tv)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar_layout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content_layout).getVisibility());
        assertEquals("player0001", SuperPlatform.getInstance().getTpUid());
    }

    @Test
    public void loginCancel() {
        activity = launch();
        click(activity, R.id.btn_login);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Demo:取消登入", ShadowToast.getTextOfLatestToast());
        // A cancelled login leaves no user id in SuperPlatform.
        assertNull(SuperPlatform.getInstance().getTpUid());
    }

    @Test
    public void userCenterSignOutSendsGameBackToLogin() {
        activity = loggedIn();
        // The negative button of the user-center dialog is the sign-out path: the game is told to
        // show its login page again and the user id is cleared.
        click(activity, R.id.btn_user_center);
        assertEquals("用户中心", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Demo:游戏弹出登入页面", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
        assertNull(SuperPlatform.getInstance().getTpUid());
    }

    @Test
    public void switchAccountReloadsRole() {
        activity = loggedIn();
        click(activity, R.id.btn_switch_account);
        // Confirming the switch makes the game release its role and start reloading, shown by the
        // reload text in dialog_tv.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("切换帐号成功\n先释放旧角色，再重新加载游戏角色！", ShadowToast.getTextOfLatestToast());
        assertEquals("模拟重新加载数据角色中，请稍候...", ((TextView) activity.findViewById(R.id.dialog_tv)).getText().toString());
    }

    @Test
    public void payChecksPriceThenGetsUnpaidAnswer() {
        activity = loggedIn();
        EditText price = activity.findViewById(R.id.et_price);
        // Empty text, a non-integer and zero each get the same price error; reset clears earlier
        // toasts so the latest is from this click, and the bad value is the assert message so a
        // failure names its case.
        for (String bad : new String[] {"", "1.5", "0"}) {
            ShadowToast.reset();
            price.setText(bad);
            click(activity, R.id.btn_pay);
            assertEquals(bad, "支付金额有误！", ShadowToast.getTextOfLatestToast());
        }
        // A valid price of 6 reaches billing, which reports unpaid by default;
        // setPaidForTest(true) flips the answer, and finally sets it back so later tests in the
        // same process see the default.
        price.setText("6");
        click(activity, R.id.btn_pay);
        assertEquals("Demo:支付失败！", ShadowToast.getTextOfLatestToast());
        BillingStandIn.setPaidForTest(true);
        try {
            click(activity, R.id.btn_pay);
            assertEquals("Demo:支付成功！", ShadowToast.getTextOfLatestToast());
        } finally {
            BillingStandIn.setPaidForTest(false);
        }
    }

    @Test
    public void bindRoleThenItIsBoundAndChecksValid() {
        activity = loggedIn();
        // The order is the point: checking before binding is invalid, a cancelled bind changes
        // nothing, a confirmed bind succeeds, a second bind answers at once with no dialog, and
        // only then does the check report valid.
        click(activity, R.id.btn_check_bind);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("角色绑定状态无效！", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btn_bind);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("绑定取消", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btn_bind);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btn_bind);
        assertEquals("角色已绑定", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btn_check_bind);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("角色绑定状态有效！", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btn_check_bind);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("取消校验角色绑定状态！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewards() {
        activity = launch();
        // Before login the reward bind fails at once, with no dialog; exit ends this first
        // activity's session because @After only exits the activity stored last.
        click(activity, R.id.btn_bind_reward);
        assertEquals("绑定失败: 未登入", ShadowToast.getTextOfLatestToast());
        SuperPlatform.getInstance().exit(activity);
        activity = loggedIn();
        click(activity, R.id.btn_bind_reward);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("绑定完成: 具体结果请以服务端通知为准", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btn_authc_reward);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("认证失败: 取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void featuresOffGreyUserCenterAndHideRewards() {
        // Both flags are written into the shadow package info before launch, so onCreate reads
        // them as false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .getInternalMutablePackageInfo("com.cyreza.demo").applicationInfo.metaData.putBoolean("SUPER_HAS_PLATFORM", false);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .getInternalMutablePackageInfo("com.cyreza.demo").applicationInfo.metaData.putBoolean("SUPER_ENABLE_REWARD", false);
        activity = launch();
        Button userCenter = activity.findViewById(R.id.btn_user_center);
        assertTrue(userCenter.getText().toString().endsWith("(不可用状态)"));
        assertFalse(userCenter.isClickable());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_bind_reward).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_authc_reward).getVisibility());
    }

    @Test
    public void exitButtonShowsGameDialog() {
        activity = loggedIn();
        // The negative answer leaves the activity running; the positive answer calls System.exit,
        // which exits() catches as an exception.
        click(activity, R.id.btn_exit);
        assertEquals("游戏自带退出框", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        click(activity, R.id.btn_exit);
        assertTrue(exits(() -> answerDialog(DialogInterface.BUTTON_POSITIVE)));
        assertTrue(activity.isFinishing());
        assertNull(SuperPlatform.getInstance().getTpUid());
    }

    @Test
    public void backExitsDirectlyWithoutGameDialog() {
        // With the game exit dialog turned off, back goes straight to exit, so no answerDialog
        // call is needed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .getInternalMutablePackageInfo("com.cyreza.demo").applicationInfo.metaData.putBoolean("SUPER_GAME_EXIT_DIALOG", false);
        activity = loggedIn();
        assertTrue(exits(() -> activity.onBackPressed()));
        assertTrue(activity.isFinishing());
    }

    /** Runs the action with System.exit turned into an exception; true if it tried to exit. */
    @SuppressWarnings("removal")
    static boolean exits(Runnable action) {
        // Installs a SecurityManager that allows every permission and refuses only exit, so
        // System.exit throws out of the action instead of ending the JVM; finally puts the
        // previous manager back whatever happens.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Any SecurityException from the action counts as an exit attempt in the catch
                // below; the status goes into the message.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Finishing normally means System.exit was never reached.
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
