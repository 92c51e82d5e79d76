/*
 * Stand-in (not rebuilt) for the game service kit (com.huawei.hms.jos.games): the player of the
 * account signed in through SignInStandIn; the tasks fail when no one is signed in. The player's
 * age is the manifest meta-data STANDIN_ADULT (true adult, false minor); without it the player has
 * no real-name verification.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;

public class PlayersClient {
    private final Activity activity;

    PlayersClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Player> getGamePlayer() {
        TaskCompletionSource<Player> source = new TaskCompletionSource<>();
        String account = SignInStandIn.getAccount();
        if (account != null) {
            source.setResult(new Player(account));
        } else {
            source.setException(new IllegalStateException("no account signed in"));
        }
        return source.getTask();
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        TaskCompletionSource<PlayerExtraInfo> source = new TaskCompletionSource<>();
        try {
            Bundle settings = activity.getPackageManager()
                .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (SignInStandIn.getAccount() == null) {
                source.setException(new IllegalStateException("no account signed in"));
            } else {
                boolean known = settings != null && settings.containsKey("STANDIN_ADULT");
                source.setResult(new PlayerExtraInfo(known, known && settings.getBoolean("STANDIN_ADULT")));
            }
        } catch (PackageManager.NameNotFoundException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
