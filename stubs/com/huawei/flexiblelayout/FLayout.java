/*
 * Stand-in for the outside card-engine library (flexible layout): a page's rows shown in a
 * RecyclerView. Each row is one item: the cards of its group's layout stacked top to bottom, all
 * bound to the row's data.
 */
package com.huawei.flexiblelayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.flexiblelayout.card.FLCard;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.data.FLDataSource;
import com.huawei.flexiblelayout.view.LayoutView;

import java.util.ArrayList;
import java.util.List;

public class FLayout {
    private final FLEngine engine;

    private final FLContext context;

    private final FLDataSource dataSource = new FLDataSource();

    private final List<List<String>> viewTypes = new ArrayList<>();

    private final List<Row> rows = new ArrayList<>();

    private LayoutView layoutView;

    /** Told each time a row's cards are bound. */
    public OnBindListener onBindListener;

    public FLayout(FLContext context) {
        this.context = context;
        engine = FLEngine.getInstance(context.getContext());
        context.setFLayout(this);
    }

    public FLEngine getEngine() {
        return engine;
    }

    public FLDataSource getDataSource() {
        return dataSource;
    }

    public LayoutView getLayoutView() {
        return layoutView;
    }

    /** Shows the data source's rows in a new RecyclerView. */
    public RecyclerView createView() {
        RecyclerView view = new RecyclerView(context.getContext());
        view.setLayoutManager(new LinearLayoutManager(context.getContext()));
        Adapter adapter = new Adapter();
        view.setAdapter(adapter);
        layoutView = new LayoutView(view);
        dataSource.setOnChange(adapter::notifyDataSetChanged);
        return view;
    }

    /** A view for one row of group outside the list (a docked row), bound at once. */
    public View createRowView(ViewGroup parent, FLDataGroup group) {
        Row row = new Row(parent, group.layout);
        row.bind(group, group.get(0));
        return row.itemView;
    }

    /** Unbinds every card shown. */
    public void release() {
        for (Row row : rows) {
            row.release();
        }
    }

    public interface OnBindListener {
        void onBind(FLDataGroup group, List<FLCard<FLCardData>> cards);
    }

    private class Row extends RecyclerView.ViewHolder {
        final List<String> names;

        final List<FLCard<FLCardData>> cards = new ArrayList<>();

        /** The data each card was last bound to: a card is bound again only to other data. */
        final List<FLCardData> bound = new ArrayList<>();

        Row(ViewGroup parent, List<String> names) {
            super(new LinearLayout(parent.getContext()));
            this.names = names;
            LinearLayout container = (LinearLayout) itemView;
            container.setOrientation(LinearLayout.VERTICAL);
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            for (String name : names) {
                FLCard<FLCardData> card = engine.createCard(name);
                if (card != null) {
                    container.addView(card.create(context, container));
                }
                cards.add(card);
                bound.add(null);
            }
            rows.add(this);
        }

        void bind(FLDataGroup group, FLCardData node) {
            for (int i = 0; i < names.size(); i++) {
                FLCard<FLCardData> card = cards.get(i);
                if (card != null) {
                    String name = names.get(i);
                    FLCardData data = node.cards.get(name);
                    if (data == null) {
                        data = engine.createData(name, node.getData());
                        node.cards.put(name, data);
                    }
                    if (bound.get(i) != data) {
                        card.bind(context, group, data);
                        bound.set(i, data);
                    }
                }
            }
            if (onBindListener != null) {
                onBindListener.onBind(group, cards);
            }
        }

        void release() {
            for (FLCard<FLCardData> card : cards) {
                if (card != null) {
                    card.release(context);
                }
            }
        }
    }

    private class Adapter extends RecyclerView.Adapter<Row> {
        @Override
        public int getItemCount() {
            return dataSource.getSize();
        }

        @Override
        public int getItemViewType(int position) {
            List<String> layout = dataSource.getGroup(position).layout;
            int type = viewTypes.indexOf(layout);
            if (type < 0) {
                viewTypes.add(layout);
                type = viewTypes.size() - 1;
            }
            return type;
        }

        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Row(parent, viewTypes.get(viewType));
        }

        @Override
        public void onBindViewHolder(@NonNull Row row, int position) {
            row.bind(dataSource.getGroup(position), dataSource.getData(position));
        }
    }
}
