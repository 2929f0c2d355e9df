package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Activity.LeadTimelineActivity;
import com.lanrelin.liveon.propertystreet.Dao.AllLeadDAO;
import com.lanrelin.liveon.propertystreet.Interface.OnLoadMoreListener;
import com.lanrelin.liveon.propertystreet.R;

import java.util.List;

/**
 * Paged list of the user's leads. A null entry is shown as a loading row; tapping a lead opens its
 * timeline.
 */
public class AllLeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    AllLeadDAO current;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;
    private int visibleThreshold = 5;
    private List<AllLeadDAO> appointmentListDAOS;
    Context context1;

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The recycler view must already have a LinearLayoutManager; the constructor casts it and
     * attaches the scroll listener that drives paging.
     */
    public AllLeadAdapter(RecyclerView recyclerView, List<AllLeadDAO> appointmentListDAOS, Context context) {

        this.appointmentListDAOS = appointmentListDAOS;
        context1 = context;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();

        recyclerView
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                           int dy) {
                        super.onScrolled(recyclerView, dx, dy);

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

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row.
        return appointmentListDAOS.get(position) == null ? VIEW_TYPE_LOADING
                : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context1).inflate(R.layout.all_lead_row, parent, false);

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
        if (holder instanceof ViewHolder) {
            current = appointmentListDAOS.get(position);
            ((ViewHolder) holder).txt_person.setText(current.getPersonname());
            ((ViewHolder) holder).txt_project.setText(current.getProjectname());
            ((ViewHolder) holder).txt_mobile.setText(current.getMobno());
            ((ViewHolder) holder).txt_date.setText(current.getAdd_date());
            ((ViewHolder) holder).txt_stage.setText(current.getStagearray());

            ((ViewHolder) holder).lay_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry is read by position, because current belongs to the last bind.
                    Intent intent = new Intent(context1, LeadTimelineActivity.class);
                    intent.putExtra("t_Reqid", appointmentListDAOS.get(position).getAddenquiryid());
                    context1.startActivity(intent);
                }
            });

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return appointmentListDAOS == null ? 0 : appointmentListDAOS.size();
    }

    /**
     * Call this once the requested page has been added to the list; until then no further page is
     * requested.
     */
    public void setLoaded() {
        isLoading = false;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_person, txt_project, txt_mobile, txt_date, txt_stage;
        public LinearLayout lay_card;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_person = (TextView) itemView.findViewById(R.id.txt_person);
            txt_project = (TextView) itemView.findViewById(R.id.txt_project);
            txt_mobile = (TextView) itemView.findViewById(R.id.txt_mobile);
            txt_date = (TextView) itemView.findViewById(R.id.txt_date);
            txt_stage = (TextView) itemView.findViewById(R.id.txt_stage);
            lay_card = (LinearLayout) itemView.findViewById(R.id.lay_card);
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
