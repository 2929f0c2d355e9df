/*
 * Shows a paged, endlessly scrolling list of project cards, each with name, address and an image
 * loaded with Glide. A null element in the list is drawn as a loading row. The constructor
 * installs a scroll listener that asks OnLoadMoreListener for the next page when the last visible
 * row is within five of the end and then blocks further requests until setLoaded, or until
 * setLoadedOnScroll followed by a real scroll. Tapping a card's image stores the project id in the
 * SessionManager and opens ProjectDetailActivity, which receives no extras.
 */
package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrelin.liveon.propertystreet.Activity.ProjectDetailActivity;
import com.lanrelin.liveon.propertystreet.Dao.ProjectListDAO;
import com.lanrelin.liveon.propertystreet.Interface.OnLoadMoreListener;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;

import java.util.List;

public class ProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Overwritten on each bind, so it holds only the most recently bound project.
     */
    ProjectListDAO current;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from a page request until setLoaded, or until a real scroll after setLoadedOnScroll;
     * while true, scrolling never triggers another request.
     */
    private boolean isLoading;
    /** Set after a failed page: paging comes back with the user's next scroll. */
    private boolean loadOnScroll;
    private int lastVisibleItem, totalItemCount;
    /**
     * Rows before the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private List<ProjectListDAO> projectListDAOS;
    Context context1;
    /**
     * Shared by all cards; it is assigned in each item ViewHolder's constructor, so it exists
     * before any card can be bound or clicked.
     */
    SessionManager sessionManager;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public ProjectListAdapter(RecyclerView recyclerView, List<ProjectListDAO> projectListDAOS, Context context) {

        this.projectListDAOS = projectListDAOS;
        context1 = context;

        // The RecyclerView must already carry a LinearLayoutManager (or a subclass) when the
        // adapter is constructed, or this cast fails; every scroll callback uses this captured
        // manager.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                           int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // A layout pass calls onScrolled with dy 0, so only a real scroll re-arms
                        // paging; the threshold test below can then request in the same callback.
                        if (loadOnScroll && dy != 0) {
                            loadOnScroll = false;
                            isLoading = false;
                        }

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                        // Example: 30 items with the last visible row at 25 gives 30 <= 30, so the
                        // listener is called; at row 24, 30 > 29 and nothing happens. An empty
                        // list reports position -1, and 0 <= 4 requests a page.
                        if (!isLoading
                                && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            if (onLoadMoreListener != null) {
                                onLoadMoreListener.onLoadMore();
                            }
                            // Set whether or not a listener exists, so a listener registered later
                            // waits for setLoaded before it is called.
                            isLoading = true;
                        }
                    }
                });
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes the loading row; any other entry becomes a project card.
        return projectListDAOS.get(position) == null ? VIEW_TYPE_LOADING
                : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context1).inflate(R.layout.project_list_cardview, parent, false);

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
        // Item cards and the loading row are told apart by holder class, which onCreateViewHolder
        // chose from getItemViewType.
        if (holder instanceof ViewHolder) {
            current = projectListDAOS.get(position);
            ((ViewHolder) holder).txt_projectname.setText(current.getProjectname());
            (((ViewHolder) holder).txt_proaddress).setText(current.getAddress());
            // An empty image string skips the load and clears the card, so a recycled card does
            // not keep the previous project's picture.
            if (!projectListDAOS.get(position).getProjectImage().equalsIgnoreCase("")) {
                Glide.with(context1).load(projectListDAOS.get(position).getProjectImage()).into(((ViewHolder) holder).iv_proimage);
            } else {
                Glide.clear(((ViewHolder) holder).iv_proimage);
            }
            ((ViewHolder) holder).iv_proimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent carries no extras; the detail screen finds the project only
                    // through the session id written on the next line, so that write must come
                    // before startActivity.
                    Intent edit = new Intent(context1, ProjectDetailActivity.class);
                    // Uses the position captured when this card was bound and looks it up in the
                    // adapter's list at click time.
                    sessionManager.setProjectId(projectListDAOS.get(position).getProjectid());
                    context1.startActivity(edit);
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return projectListDAOS == null ? 0 : projectListDAOS.size();
    }

    /**
     * Call this after a requested page has been added, so the next scroll near the end can request
     * again; it also drops a pending setLoadedOnScroll.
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

        public TextView txt_projectname, txt_proaddress;
        public ImageView iv_proimage;
        public LinearLayout lay_card, lay_track;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_projectname = (TextView) itemView.findViewById(R.id.txt_projectname);
            txt_proaddress = (TextView) itemView.findViewById(R.id.txt_proaddress);
            iv_proimage = (ImageView) itemView.findViewById(R.id.iv_proimage);
            lay_card = (LinearLayout) itemView.findViewById(R.id.lay_card);
            // Every item holder creates its own SessionManager on the same context and stores it
            // in the adapter's shared field, replacing the previous one.
            sessionManager = new SessionManager(context1);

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
