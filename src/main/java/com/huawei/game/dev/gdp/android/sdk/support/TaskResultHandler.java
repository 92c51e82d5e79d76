/*
 * Completion listener that finishes a permission request. A failure passes its exception to
 * completionSource. On success it runs ItemCleaner on every returned item, then either starts
 * ConfirmFlow for one item or sets the result directly.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.Map;

/**
 * 任务结果处理器。
 *
 * <p>处理请求完成回调：清理所有项后，按需进入 ConfirmFlow，否则直接回传结果。</p>
 */
public class TaskResultHandler implements OnCompleteListener<PermissionResult2> {

    private final Activity activity;
    private final TaskCompletionSource<PermissionResult2> completionSource;
    private final Map<String, ItemInfo> itemMap;

    /**
     * Creates the handler.
     *
     * @param activity the current activity
     * @param completionSource the TaskCompletionSource to resolve
     * @param itemMap the map of permission items
     */
    public TaskResultHandler(Activity activity, TaskCompletionSource<PermissionResult2> completionSource,
        Map<String, ItemInfo> itemMap) {
        this.activity = activity;
        this.completionSource = completionSource;
        this.itemMap = itemMap;
    }

    /**
     * 处理请求完成回调。
     * 找到首个标志为 true 且需要确认的项，清理所有项后进入 ConfirmFlow；否则直接设置结果。
     *
     * @param task 请求 Task
     */
    @Override
    public void onComplete(Task<PermissionResult2> task) {
        if (!task.isSuccessful()) {
            completionSource.setException(task.getException());
            return;
        }
        boolean confirmFromUsers = false;
        // i is declared outside the loop because, after a break, it indexes the first flagged item
        // whose ItemInfo needs confirmation; confirmFromUsers ends true only when that break
        // happened. For example, flags [false, true, true] where only the third item needs
        // confirmation leave i at 2. Every flagged permission must have an entry in itemMap.
        int i = 0;
        for (; i < task.getResult().getFlags().length; i++) {
            if (task.getResult().getFlags()[i]) {
                confirmFromUsers = itemMap.get(task.getResult().getPermissions()[i]).needsConfirm();
                if (confirmFromUsers) {
                    break;
                }
            }
        }
        for (String item : task.getResult().getPermissions()) {
            ItemCleaner.clean(activity, item);
        }
        if (confirmFromUsers) {
            String item = task.getResult().getPermissions()[i];
            // A fresh ItemInfo copied from the chosen item's map entry is handed to ConfirmFlow
            // together with the full result.
            ItemInfo newItem = new ItemInfo();
            newItem.setName(item);
            newItem.setNeedsConfirm(itemMap.get(item).needsConfirm());
            newItem.setTitle(itemMap.get(item).getTitle());
            newItem.setMessage(itemMap.get(item).getMessage());
            ConfirmFlow.start(activity, completionSource, task.getResult(), newItem);
        } else {
            completionSource.setResult(task.getResult());
        }
    }
}
