package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.lanrelin.liveon.propertystreet.Interface.OnLoadMoreListener;
import com.lanrelin.liveon.propertystreet.R;

import java.util.List;

/**
 * The paging that the paged lists share, as ProductRewardAdapter pages: a null entry is shown as
 * the loading row, and scrolling near the end asks the OnLoadMoreListener for the next page.
 * Subclasses make and fill the item rows.
 */
public abstract class LoadMoreAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    /** Set after a failed page: paging comes back with the user's next scroll. */
    private boolean loadOnScroll;
    private int lastVisibleItem, totalItemCount;
    private int visibleThreshold = 5;
    protected List<T> items;
    Context context1;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The recycler view must already have a LinearLayoutManager; the constructor casts it and
     * attaches the scroll listener that drives paging.
     */
    public LoadMoreAdapter(RecyclerView recyclerView, List<T> items, Context context) {

        this.items = items;
        context1 = context;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                           int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        if (loadOnScroll && dy != 0) {
                            loadOnScroll = false;
                            isLoading = false;
                        }

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                        // The next page is requested once the last visible row is within five of
                        // the end; isLoading stays true until setLoaded is called.
                        if (!isLoading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            isLoading = true;
                        }
                    }
                });
    }

    /** Wraps an item row, inflated from itemLayout(), in the subclass's holder. */
    protected abstract VH onCreateItemHolder(View view);

    protected abstract int itemLayout();

    /** Fills the row of the entry at position. */
    protected abstract void onBindItem(VH holder, T current, int position);

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row.
        return items.get(position) == null ? VIEW_TYPE_LOADING
                : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return onCreateItemHolder(LayoutInflater.from(context1).inflate(itemLayout(), parent, false));
        }
        return new LoadingViewHolder(LayoutInflater.from(context1).inflate(R.layout.item_loading, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        } else {
            onBindItem((VH) holder, items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Call this once the requested page has been added to the list; until then no further page is
     * requested.
     */
    public void setLoaded() {
        isLoading = false;
        loadOnScroll = false;
    }

    /**
     * Call this when the requested page failed. The next page is asked for at the user's next
     * scroll, not at the layout that takes the loading row off, which would ask again at once.
     */
    public void setLoadedOnScroll() {
        loadOnScroll = true;
    }

    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
