// Stand-in for vlayout's DelegateAdapter: shows its sub-adapters one after another. With hasConsistItemType the
// sub-adapters' view types are kept as they are (shared); otherwise each (adapter, type) pair gets its own type.
package com.alibaba.android.vlayout;

import android.util.Pair;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final boolean hasConsistItemType;
    private final List<Adapter> adapters = new ArrayList<>();
    private final Map<Integer, Adapter> typeOwners = new HashMap<>();
    private final List<Pair<Adapter, Integer>> mappedTypes = new ArrayList<>();

    // The layout manager argument is ignored here, and no sub-adapter's onCreateLayoutHelper is
    // ever called, so every row lays out as the plain vertical list; in vlayout the
    // DelegateAdapter collects each sub-adapter's LayoutHelper and hands them to the
    // VirtualLayoutManager.
    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.hasConsistItemType = hasConsistItemType;
    }

    public void addAdapter(Adapter adapter) {
        adapters.add(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() { notifyDataSetChanged(); }

            @Override
            public void onItemRangeChanged(int start, int count) { notifyItemRangeChanged(offset(adapter) + start, count); }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) { notifyItemRangeChanged(offset(adapter) + start, count, payload); }

            @Override
            public void onItemRangeInserted(int start, int count) { notifyItemRangeInserted(offset(adapter) + start, count); }

            @Override
            public void onItemRangeRemoved(int start, int count) { notifyItemRangeRemoved(offset(adapter) + start, count); }

            @Override
            public void onItemRangeMoved(int from, int to, int count) { notifyDataSetChanged(); }
        });
        notifyDataSetChanged();
    }

    private int offset(Adapter adapter) {
        int offset = 0;
        for (Adapter a : adapters) {
            if (a == adapter) break;
            offset += a.getItemCount();
        }
        return offset;
    }

    /** The sub-adapter and its own position for a position of this adapter. */
    private Pair<Adapter, Integer> find(int position) {
        for (Adapter a : adapters) {
            int n = a.getItemCount();
            if (position < n) return new Pair<>(a, position);
            position -= n;
        }
        throw new IndexOutOfBoundsException("position " + position + " past the sub-adapters");
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Adapter a : adapters) count += a.getItemCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Pair<Adapter, Integer> p = find(position);
        int type = p.first.getItemViewType(p.second);
        if (hasConsistItemType) {
            typeOwners.put(type, p.first);
            return type;
        }
        Pair<Adapter, Integer> key = new Pair<>(p.first, type);
        int index = mappedTypes.indexOf(key);
        if (index < 0) {
            mappedTypes.add(key);
            index = mappedTypes.size() - 1;
        }
        return index;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (hasConsistItemType) return typeOwners.get(viewType).onCreateViewHolder(parent, viewType);
        Pair<Adapter, Integer> key = mappedTypes.get(viewType);
        return key.first.onCreateViewHolder(parent, key.second);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Pair<Adapter, Integer> p = find(position);
        p.first.onBindViewHolder(holder, p.second);
    }
}
