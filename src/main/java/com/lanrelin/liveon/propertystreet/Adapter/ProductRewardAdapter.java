/*
 * Shows a paged, endlessly scrolling list of product reward entries. A null element in the list is
 * drawn as a loading row. A scroll listener installed by the constructor calls OnLoadMoreListener
 * when the last visible row is within five of the end, then sets isLoading so no further request
 * goes out until setLoaded runs, or until setLoadedOnScroll is followed by a real scroll.
 */
package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Dao.ProductRewardDAO;
import com.lanrelin.liveon.propertystreet.Interface.OnLoadMoreListener;
import com.lanrelin.liveon.propertystreet.R;

import java.util.List;

public class ProductRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Overwritten on each bind; it only holds the item bound most recently.
     */
    ProductRewardDAO current;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a page is requested until setLoaded, or until a real scroll after
     * setLoadedOnScroll; while it is true, scrolling never calls the listener.
     */
    private boolean isLoading;
    /** Set after a failed page: paging comes back with the user's next scroll. */
    private boolean loadOnScroll;
    private int lastVisibleItem, totalItemCount;
    /**
     * Number of rows before the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private List<ProductRewardDAO> productRewardDAOS;
    Context context1;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public ProductRewardAdapter(RecyclerView recyclerView, List<ProductRewardDAO> productRewardDAOS, Context context) {

        this.productRewardDAOS = productRewardDAOS;
        context1 = context;

        // The RecyclerView must already have a LinearLayoutManager (or a subclass) when this
        // adapter is built, or this cast fails; the manager is captured once and used by every
        // scroll callback.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                           int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Layout passes report onScrolled with dx and dy both 0, so only a real
                        // user scroll clears the flags here; the threshold check below then runs
                        // in the same callback.
                        if (loadOnScroll && dy != 0) {
                            loadOnScroll = false;
                            isLoading = false;
                        }

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                        // Example: with 20 items and the last visible row at 15, 20 <= 15 + 5 and
                        // a page is requested; with the last visible row at 14, 20 > 19 and
                        // nothing happens. An empty list gives position -1, and 0 <= 4 asks for a
                        // page.
                        if (!isLoading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set even when no listener is registered, so a listener attached
                            // later is not called until setLoaded clears this.
                            isLoading = true;
                        }
                    }
                });
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries map to the loading row type and every other entry to an item card.
        return productRewardDAOS.get(position) == null ? VIEW_TYPE_LOADING
                : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context1).inflate(R.layout.finance_product_cardview, parent, false);

            vh = new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(context1).inflate(R.layout.item_loading, parent, false);

            vh = new LoadingViewHolder(view);
        } else {
            vh = null;
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each holder type binds only its own views; the loading row just keeps its progress bar
        // spinning.
        if (holder instanceof ViewHolder) {
            current = productRewardDAOS.get(position);

            ((ViewHolder) holder).reward_txt.setText("Your Commission has been generated on " + current.getTrndate() + " for Enquiry " + current.getEnquiryname() + " - ₹ " + current.getAmount());


        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return productRewardDAOS == null ? 0 : productRewardDAOS.size();
    }

    /**
     * Call this once a requested page has arrived, so the next scroll near the end may request
     * again; it also cancels a pending setLoadedOnScroll.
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

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView reward_txt;
        public ImageView product_Iv;

        public ViewHolder(View itemView) {
            super(itemView);
            reward_txt = (TextView) itemView.findViewById(R.id.reward_txt);
            product_Iv = (ImageView) itemView.findViewById(R.id.product_Iv);

        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }
}
