/*
 * Fetches the current game player's access token through the Games player client and blocks the
 * caller on a latch for at most two seconds while the asynchronous task runs. The success listener
 * appends the token and display name to a shared list, the failure listener logs, and the
 * completion listener releases the latch. After the wait, a non-empty token is cached with the
 * display name in the session from PgsMomentCache. An empty string is returned when the context is
 * not an Activity or no player arrived in time.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * class for account
 */
public class AccountService {
    private AccountService() {

    }

    /**
     * The holder class creates the single instance on the first call, through JVM class
     * initialization.
     */
    public static AccountService getInstance() {
        return Holder.instance;
    }

    private static final class Holder {
        private static final AccountService instance = new AccountService();
    }

    /**
     * Order matters: getAccessToken reads index 0 as the token and index 1 as the display name.
     */
    private static void collectPlayerInfo(List<String> list, Player player) {
        list.add(player.getAccessToken());
        list.add(player.getDisplayName());
    }

    private static void logPlayerError(Exception e) {
        Logger.warn("HwAccountService", "get player error: " + e.getMessage());
    }

    /**
     * The completion listener calls this after success or failure, so the waiting caller wakes as
     * soon as the task ends rather than at the timeout.
     */
    private static void releaseLatch(CountDownLatch latch, Task<Player> task) {
        latch.countDown();
    }

    /**
     * Obtaining the Access of a Player
     * @param context context
     * @return access token of a Player
     */
    public String getAccessToken(Context context) {
        if (!(context instanceof Activity)) {
            Logger.warn("HwAccountService", "context is not activity.");
            return "";
        }
        Activity activity = (Activity) context;
        // A count of one, released by the single completion callback.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        List<String> playerInfoList = new ArrayList<>();//accessToken+displayName
        Games.getPlayersClient(activity).getGamePlayer()
            .addOnSuccessListener(player -> collectPlayerInfo(playerInfoList, player))
            .addOnFailureListener(e -> logPlayerError(e))
            .addOnCompleteListener(task -> releaseLatch(countDownLatch, task));
        try {
            // The boolean result of await is ignored, so both a timeout and a completion fall
            // through to the list check.
            countDownLatch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.warn("HwAccountService", "getAccessToken inner error");
        }
        // The list is empty when the task failed or had not succeeded before the wait ended.
        if (playerInfoList.isEmpty()) {
            return "";
        }
        String accessToken = playerInfoList.get(0);
        String displayName = playerInfoList.get(1);
        // Only a non-empty token overwrites the session; an empty token is still returned to the
        // caller.
        if (!TextUtils.isEmpty(accessToken)) {
            Logger.info("HwAccountService", "get accessToken from player success,cache accessToken to user.");
            UserSession userSession = PgsMomentCache.getInstance().getSession();
            userSession.setAccessToken(accessToken);
            userSession.setDisplayName(displayName);
        }
        return accessToken;
    }
}
