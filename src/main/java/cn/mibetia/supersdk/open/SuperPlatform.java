/*
 * All state lives in the one instance from getInstance, so call order matters: onCreate loads the
 * manifest meta-data, init checks the credentials and starts the event-log SDK, and login signs in
 * through SignInStandIn and keeps the listener that switchAccount and the user center later report
 * to. Pay, rewards and role binding read the current account from SignInStandIn on each call
 * rather than from stored state. Bound roles live only in memory until exit clears them, and
 * lifecycle calls reach the log SDK only once init has created it.
 */
package cn.mibetia.supersdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.mibetia.supersdk.channel.HwChannleUtil;

import com.ew.commonlogsdk.open.EEventExtend;
import com.ew.commonlogsdk.open.EEventInitConfig;
import com.ew.commonlogsdk.open.EEventInstanceConfig;
import com.ew.commonlogsdk.open.EEventLoginConfig;
import com.ew.commonlogsdk.open.EEventSDK;
import com.ew.commonlogsdk.open.ICommonLogSDK;
import com.ew.commonlogsdk.util.DeviceUtils;
import com.huawei.hms.iap.BillingStandIn;
import com.huawei.hms.jos.games.SignInStandIn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The aggregator SDK's entry: keeps the SDK state (inited, the signed-in account, bound roles), answers
 * the feature questions from the manifest meta-data, and hands sign-in and pay to the channel.
 */
public class SuperPlatform {
    private static final String TAG = "SuperPlatform";

    private static final SuperPlatform INSTANCE = new SuperPlatform();

    /**
     * Starts empty, so every getBoolean flag reads false and getString gives null until onCreate
     * finds meta-data; an app without a meta-data block keeps this empty Bundle.
     */
    private Bundle metaData = new Bundle();

    /**
     * Set by a successful init; currentLogin reads its packetId, so sign-in results need init
     * first.
     */
    private InitInfo initInfo;

    /**
     * Gates login only; a failed init and exit both clear it.
     */
    private boolean inited;

    /**
     * Kept from the last login call so switchAccount and the user center can reach the game; exit
     * drops it, and until login runs again a switchAccount success is reported to nobody.
     */
    private SuperLoginListener loginListener;

    /**
     * Keys from roleKey, added only by a confirmed bindRole; nothing is persisted, so the set is
     * empty after a restart or exit.
     */
    private final Set<String> boundRoles = new HashSet<>();

    /** The event-log SDK: created by init, told of sign-ins, role data and the lifecycle. */
    private ICommonLogSDK eventSdk;

    public static SuperPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * Call before init: init reads EEVENT_HOST from the meta-data loaded here, and without it the
     * log SDK is given a null host.
     */
    public void onCreate(Activity activity) {
        try {
            Bundle bundle = activity.getPackageManager()
                .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (bundle != null) {
                metaData = bundle;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "no meta-data", e);
        }
    }

    /**
     * A failed check only clears inited; initInfo and eventSdk from an earlier successful init
     * stay in place.
     */
    public void init(Activity activity, InitInfo info, SuperInitListener listener) {
        if (TextUtils.isEmpty(info.getAppId()) || TextUtils.isEmpty(info.getSignKey())
            || TextUtils.isEmpty(info.getPacketId())) {
            inited = false;
            listener.onFail("appId, signKey and packetId are required");
            return;
        }
        initInfo = info;
        inited = true;
        eventSdk = EEventSDK.getInstance(activity.getApplicationContext(),
            new EEventInstanceConfig(info.getAppId(), info.getSignKey(), metaData.getString("EEVENT_HOST")));
        EEventInitConfig eventConfig = new EEventInitConfig();
        eventConfig.setAppid(info.getAppId());
        eventConfig.setMainChannel(info.getPacketId());
        eventSdk.init(eventConfig);
        // onSuccess comes after the log SDK is inited, so a game that logs in from this callback
        // finds eventSdk ready.
        listener.onSuccess();
    }

    public String getOAID(Context context) {
        return DeviceUtils.getOaid();
    }

    /**
     * Each flag is false when the key is absent or when onCreate was not called.
     */
    public boolean isHasPlatform() {
        return metaData.getBoolean("SUPER_HAS_PLATFORM");
    }

    public boolean isHasSwitchAccount() {
        return metaData.getBoolean("SUPER_HAS_SWITCH_ACCOUNT");
    }

    public boolean enableReward(Context context) {
        return metaData.getBoolean("SUPER_ENABLE_REWARD");
    }

    /**
     * Refuses before init; the listener is stored before signing in, so enterPlatform and
     * switchAccount can already report to it while this sign-in is pending.
     */
    public void login(Activity activity, SuperLoginListener listener) {
        if (!inited) {
            listener.onLoginFail("SDK未初始化");
            return;
        }
        loginListener = listener;
        SignInStandIn.signIn(activity, confirmed -> {
            // On confirm the sign-in is logged before the game hears of it, and the result carries
            // the account SignInStandIn reports at that moment.
            if (confirmed) {
                reportLogin();
                listener.onLoginSuccess(currentLogin());
            } else {
                listener.onLoginCancel();
            }
        });
    }

    /**
     * Null when nobody is signed in, which pay and the rewards treat as not logged in.
     */
    public String getTpUid() {
        return SignInStandIn.getAccount();
    }

    /** The user center: shows the account; signing out there asks the game to go back to its login page. */
    public void enterPlatform(Activity activity) {
        // When the dialog's callback gets false the account is signed out and the game is asked to
        // switch accounts; true leaves everything as it is.
        SignInStandIn.ask(activity, "用户中心", SignInStandIn.getAccount(), "确定", "注销", stay -> {
            if (!stay) {
                SignInStandIn.signOut();
                if (loginListener != null) {
                    loginListener.onNoticeGameToSwitchAccount();
                }
            }
        });
    }

    /**
     * Needs a prior login for its listener; a declined sign-in reports nothing, unlike login,
     * which calls onLoginCancel.
     */
    public void switchAccount(Activity activity) {
        SignInStandIn.signIn(activity, confirmed -> {
            if (confirmed && loginListener != null) {
                reportLogin();
                loginListener.onSwitchAccountSuccess(currentLogin());
            }
        });
    }

    /**
     * The account check comes first, so no purchase starts while signed out.
     */
    public void pay(Activity activity, PayInfo payInfo, SuperPayListener listener) {
        if (SignInStandIn.getAccount() == null) {
            listener.onFail("未登入");
            return;
        }
        if (BillingStandIn.purchase(payInfo.getOrder(), payInfo.getProductName(), payInfo.getPrice())) {
            listener.onComplete();
        } else {
            listener.onFail("未支付");
        }
    }

    /** Role data goes to the log SDK as a "role_data" event. */
    public void collectData(Activity activity, CollectInfo collectInfo) {
        // Before init there is no log SDK and the data is dropped without a callback.
        if (eventSdk == null) {
            return;
        }
        Map<String, Object> data = new HashMap<>();
        if (collectInfo.getExtras() != null) {
            // Extras go in first so the fixed keys below overwrite them: extras
            // {"type":"x","vip":"3"} with type 2 send type 2 and vip "3".
            data.putAll(collectInfo.getExtras());
        }
        data.put("type", collectInfo.getType());
        data.put("server_id", collectInfo.getServerId());
        data.put("server_name", collectInfo.getServerName());
        data.put("role_id", collectInfo.getRoleId());
        data.put("role_name", collectInfo.getRoleName());
        data.put("role_level", collectInfo.getRoleLevel());
        data.put("desc", collectInfo.getDesc());
        // The account is added here from SignInStandIn, not taken from CollectInfo.
        data.put("uid", SignInStandIn.getAccount());
        eventSdk.customEvent("role_data", new EEventExtend(data));
    }

    public void bindRole(Activity activity, SuperRoleBindInfo info, SuperRoleBindListener listener) {
        // roleKey reads the current account, so the same role bound under another account counts
        // as a new binding.
        String key = roleKey(info);
        // An already bound key answers at once, without a dialog.
        if (boundRoles.contains(key)) {
            listener.roleHasBinded();
            return;
        }
        SignInStandIn.ask(activity, "绑定角色", info.getRoleName(), "绑定", "取消", confirmed -> {
            if (confirmed) {
                // The key was computed before the dialog opened, so it binds under the account
                // signed in at that time.
                boundRoles.add(key);
                listener.bindSuccess();
            } else {
                listener.bindCancel();
            }
        });
    }

    /**
     * Valid means bound in this process under the current account; the key is computed only after
     * the dialog is confirmed.
     */
    public void checkBindValid(Activity activity, SuperRoleBindInfo info, SuperCheckBindValidListener listener) {
        SignInStandIn.ask(activity, "校验角色绑定", info.getRoleName(), "校验", "取消", confirmed -> {
            if (!confirmed) {
                listener.cancle();
            } else if (boundRoles.contains(roleKey(info))) {
                listener.valid();
            } else {
                listener.invalid();
            }
        });
    }

    /**
     * Both rewards run the same flow and differ only in the dialog title.
     */
    public void checkBindReward(Activity activity, String roleId, String serverId, SuperRewardListener listener) {
        reward(activity, "绑定奖励", roleId, serverId, listener);
    }

    public void checkAuthReward(Activity activity, String roleId, String serverId, SuperRewardListener listener) {
        reward(activity, "实名认证奖励", roleId, serverId, listener);
    }

    /** Runs a channel command: args[0] is a JSONObject whose "type" names it; the reply goes to the callback. */
    public void commonApi(Context context, SimpleCallback callback, Object... args) {
        HwChannleUtil.commonApi4(context, callback, args);
    }

    /**
     * Neither signs out nor clears state; exit does that.
     */
    public void logout(Activity activity, SuperLogoutListener listener) {
        if (metaData.getBoolean("SUPER_GAME_EXIT_DIALOG")) {
            listener.onGamePopExitDialog();
        } else {
            listener.onGameExit();
        }
    }

    /**
     * After this, login fails until init runs again; metaData, initInfo and eventSdk are kept.
     */
    public void exit(Activity activity) {
        SignInStandIn.signOut();
        inited = false;
        loginListener = null;
        boundRoles.clear();
    }

    // Lifecycle forwarded by the game. onResume and onDestroy go on to the log SDK (each sends the
    // stored events); nothing needs onStart, onRestart, onPause, onStop, onNewIntent,
    // onActivityResult or onWindowFocusChanged.
    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    /**
     * Null-checked because lifecycle calls can arrive before init has created the log SDK.
     */
    public void onResume(Activity activity) {
        if (eventSdk != null) {
            eventSdk.onResume();
        }
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        if (eventSdk != null) {
            eventSdk.onDestroy();
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /** The channel tells no registration: the account counts as not new. */
    private void reportLogin() {
        // eventSdk is set by the time this runs, since both callers depend on login having passed
        // its inited check.
        eventSdk.loginEvent(new EEventLoginConfig(SignInStandIn.getAccount(), 0, 0L));
    }

    /**
     * areaId is filled with the init packetId, not a server area.
     */
    private SuperLogin currentLogin() {
        return new SuperLogin(SignInStandIn.getAccount(), initInfo.getPacketId());
    }

    private String roleKey(SuperRoleBindInfo info) {
        // Joins account, server and role with slashes: account u1, server s2, role r3 give
        // u1/s2/r3.
        return SignInStandIn.getAccount() + "/" + info.getServerId() + "/" + info.getRoleId();
    }

    /**
     * Requires a signed-in account, then asks the player to claim with the text role@server, e.g.
     * r3@s2; the ids go back to onCompleted unchanged, and a declined dialog becomes onFail.
     */
    private void reward(Activity activity, String title, String roleId, String serverId,
        SuperRewardListener listener) {
        if (SignInStandIn.getAccount() == null) {
            listener.onFail("未登入");
            return;
        }
        SignInStandIn.ask(activity, title, roleId + "@" + serverId, "领取", "取消", confirmed -> {
            if (confirmed) {
                listener.onCompleted(roleId, serverId);
            } else {
                listener.onFail("取消");
            }
        });
    }
}
