/*
 * Turns a list of permission statuses into a permission request. onComplete matches each status to
 * items by title, records a status code per item position, and passes the matched items to
 * dispatchResults. That converts them to ItemInfo values, reports the refused ones (code 3)
 * through a card exposure callback unless requests are disabled, and hands a map of all filtered
 * items to the client, whose returned task completes the caller's completion source through a
 * result listener. A null status list fails the completion source instead.
 */
package com.huawei.game.dev.gdp.android.sdk.support;

import android.app.Activity;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionStatusTask implements OnCompleteListener<List<PermissionStatus>> {
    private TaskCompletionSource<PermissionResult> completionSource;

    private int requestCode;

    private List<SettingItem> items;

    private Activity activity;

    private TaskClient permissionClient;

    public PermissionStatusTask(Activity activity, List<SettingItem> items, int requestCode, TaskCompletionSource<PermissionResult> completionSource, TaskClient permissionClient) {
        this.activity = activity;
        this.items = items;
        this.requestCode = requestCode;
        this.permissionClient = permissionClient;
        this.completionSource = completionSource;
    }

    /**
     * Maps the item's title through the alias and reason tables and copies its enabled state and
     * subtitle.
     */
    private ItemInfo toPermissionInfo(SettingItem item) {
        ItemInfo info = new ItemInfo();
        info.setPermission(PermissionMapper.getAliasPermission(item.getTitle()));
        info.setPermissionAllowed(item.isEnabled());
        info.setSubtitle(item.getSubtitle());
        info.setReason(PermissionReasons.getReason(item.getTitle()));
        return info;
    }

    /**
     * permissionStatus is indexed by position in the original items, but settingItems holds only
     * the matched items in match order, so each status is looked up by the item's position in
     * items.
     */
    private void dispatchResults(int[] permissionStatus, List<SettingItem> settingItems) {
        CardExposureCallback callback = new CardExposureReporter();
        List<ItemInfo> needReportItem = new ArrayList<>();
        List<ItemInfo> allItems = new ArrayList<>();
        for (int i = 0; i < settingItems.size(); i++) {
            SettingItem item = settingItems.get(i);
            ItemInfo info = toPermissionInfo(item);
            allItems.add(info);
            // status code 3 marks a refused permission
            if (permissionStatus[items.indexOf(item)] == 3) {
                needReportItem.add(info);
            }
        }
        // The same filter is applied to the refused items and to all items; the result listener
        // receives the filtered refused items along with the callback.
        List<ItemInfo> finalReportItems = PermissionHelper.filterList(needReportItem);
        if (!PermissionHelper.isRequestDisabled() && !finalReportItems.isEmpty()) {
            callback.report(activity, finalReportItems);
        }
        HashMap<String, ItemInfo> permissionMap = PermissionMapper.buildPermissionMap(PermissionHelper.filterList(allItems));
        permissionClient.purchaseProducts(activity, permissionMap, requestCode).addOnCompleteListener(new PermissionResultListener(callback, finalReportItems, completionSource));
    }

    @Override
    public void onComplete(Task<List<PermissionStatus>> task) {
        // A null list fails the source with an exception, so the waiting caller is not left
        // pending.
        if (task.getResult() == null) {
            Logger.warn("PermissionStatusResultTask", "onComplete, task is null");
            completionSource.setException(new IllegalStateException("permission status list is null"));
            return;
        }
        if (task.getResult() == null) {
            Logger.warn("PermissionStatusResultTask", "onComplete, task is null");
            return;
        }
        // Slots for items that match no status stay 0.
        int[] permissionStatus = new int[items.size()];
        List<SettingItem> reportItems = new ArrayList<>();
        for (PermissionStatus status : task.getResult()) {
            for (int i = 0; i < items.size(); i++) {
                SettingItem item = items.get(i);
                // An item whose title matches several statuses keeps the last code and is added to
                // reportItems once per match.
                if (item.getTitle().equals(status.getPermission())) {
                    permissionStatus[i] = PermissionHelper.getStatusCode(status);
                    reportItems.add(items.get(i));
                }
            }
        }
        dispatchResults(permissionStatus, reportItems);
    }
}
