/*
 * Stand-in for the outside card-engine library (flexible page): loads a page and renders it into a
 * Frame. The bundle (FLPageBundleLoader) says which cards the page shows:
 *   {"pageId": "<id sent to FLPageLoadService>", "sections": [
 *     {"layout": ["<card>", ...], "row": <n>, "dock": <true to pin it below the list>},
 *     {"flowList": "<scope>", "footer": ["<card>", ...]}]}
 * The page data comes from the registered FLPageLoadService as {"pages": [{"style": {...},
 * "data": {"cardScope": {"data": [rows]}, "<scope>": {"dataId": "...", "hasMore": 0|1,
 * "layoutData": [see FLDataParser]}}}]}. A "layout" section shows row n of cardScope.data; a
 * "flowList" section is a FlowList of the scope's layout data. The ".pageBg" style's default
 * background colour is the page's.
 */
package com.huawei.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.flexiblelayout.FLContext;
import com.huawei.flexiblelayout.FLEngine;
import com.huawei.flexiblelayout.FLayout;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.data.FLDataSource;
import com.huawei.flexiblelayout.parser.FLDataParser;
import com.huawei.page.exception.FLPageException;
import com.huawei.page.flowlist.FlowList;
import com.huawei.page.parser.FLPageBundleLoader;
import com.huawei.page.request.service.FLListLoadService;
import com.huawei.page.request.service.FLPageLoadService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PageInstanceManager {
    private final Handler main = new Handler(Looper.getMainLooper());

    private final Context context;

    private LifecycleOwner owner;

    private FLPageBundleLoader bundleLoader;

    private PageInstanceEventListener listener;

    private PageInstanceManager(Context context) {
        this.context = context;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    void render(Frame frame) {
        bundleLoader.load().addOnSuccessListener(bundle -> {
            FLPageLoadService service = FLEngine.getInstance(context).getService(FLPageLoadService.class);
            if (service == null) {
                fail(new FLPageException(4, "must register FLPageLoadService before rendering a page"));
                return;
            }
            service.load(context, new DefaultPageRequest(bundle.optString("pageId")))
                    .addOnSuccessListener(response -> main.post(() -> show(frame, bundle, response)))
                    .addOnFailureListener(this::fail);
        }).addOnFailureListener(this::fail);
    }

    private void fail(Exception e) {
        main.post(() -> listener.onFailure(e));
    }

    private void show(Frame frame, JSONObject bundle, JSONObject response) {
        try {
            JSONObject page = response.getJSONArray("pages").getJSONObject(0);
            JSONObject data = page.optJSONObject("data") != null ? page.optJSONObject("data") : new JSONObject();
            JSONArray cardScope = data.optJSONObject("cardScope") != null
                    ? data.optJSONObject("cardScope").optJSONArray("data") : null;
            FLContext flContext = new FLContext(context);
            FLayout layout = new FLayout(flContext);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(layout.createView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            JSONArray sections = bundle.getJSONArray("sections");
            for (int i = 0; i < sections.length(); i++) {
                JSONObject section = sections.getJSONObject(i);
                if (section.has("flowList")) {
                    JSONObject scope = data.optJSONObject(section.getString("flowList"));
                    JSONArray layoutData = scope == null ? null : scope.optJSONArray("layoutData");
                    FLDataSource rows = new FLDataSource();
                    for (int j = 0; layoutData != null && j < layoutData.length(); j++) {
                        rows.groups.add(FLDataParser.parseGroup(layoutData.getJSONObject(j)));
                    }
                    FlowList flowList = new FlowList(flContext, rows, scope == null ? null : scope.optString("dataId"),
                            scope != null && scope.optInt("hasMore") == 1, names(section.optJSONArray("footer")));
                    FLListLoadService listService = layout.getEngine().getService(FLListLoadService.class, layout);
                    if (listService != null) {
                        listService.attach(context, flowList.getData());
                    }
                    continue;
                }
                JSONObject entry = new JSONObject().put("layout", section.getJSONArray("layout"))
                        .put("data", new JSONArray().put(cardScope.getJSONObject(section.optInt("row"))));
                FLDataGroup group = FLDataParser.parseGroup(entry);
                if (section.optBoolean("dock")) {
                    root.addView(layout.createRowView(root, group));
                } else {
                    layout.getDataSource().groups.add(group);
                }
            }
            layout.getDataSource().changed();
            applyBackground(frame, page.optJSONObject("style"));
            if (owner != null) {
                owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        layout.release();
                    }
                });
            }
            frame.removeAllViews();
            frame.addView(root);
            listener.onSuccess();
        } catch (JSONException | RuntimeException e) {
            listener.onFailure(new FLPageException(5, "page " + bundle.optString("pageId") + ": " + e));
        }
    }

    private static List<String> names(JSONArray array) {
        List<String> names = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            names.add(array.optString(i));
        }
        return names;
    }

    private static void applyBackground(Frame frame, JSONObject style) {
        JSONObject pageBg = style == null ? null : style.optJSONObject(".pageBg");
        Object color = pageBg == null || pageBg.optJSONObject("backgroundColor") == null ? null
                : pageBg.optJSONObject("backgroundColor").opt("default");
        if (color instanceof Number) {
            frame.setBackgroundColor(((Number) color).intValue());
        } else if (color instanceof String) {
            frame.setBackgroundColor(Color.parseColor((String) color));
        }
    }

    public interface PageInstanceEventListener {
        void onSuccess();

        void onFailure(Exception error);
    }

    public static class Builder {
        private final PageInstanceManager manager;

        Builder(Context context) {
            manager = new PageInstanceManager(context);
        }

        /** Unbinds the page's cards when owner is destroyed. */
        public Builder enableAutoManage(LifecycleOwner owner) {
            manager.owner = owner;
            return this;
        }

        public Builder setPageBundleLoader(FLPageBundleLoader loader) {
            manager.bundleLoader = loader;
            return this;
        }

        public Builder setEventListener(PageInstanceEventListener listener) {
            manager.listener = listener;
            return this;
        }

        public PageInstanceManager build() {
            return manager;
        }
    }
}
