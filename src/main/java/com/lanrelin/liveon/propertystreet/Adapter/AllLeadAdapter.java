/*
 * Binds a lead's person, project, mobile number, date and stage into a card, and opens the lead's
 * timeline on tap. Paging, the loading row and the item list come from LoadMoreAdapter. That class
 * calls onBindItem only for non-null entries, so current is never the loading marker here.
 */
package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Activity.LeadTimelineActivity;
import com.lanrelin.liveon.propertystreet.Dao.AllLeadDAO;
import com.lanrelin.liveon.propertystreet.R;

import java.util.List;

/**
 * Paged list of the user's leads. A null entry is shown as a loading row; tapping a lead opens its
 * timeline.
 */
public class AllLeadAdapter extends LoadMoreAdapter<AllLeadDAO, AllLeadAdapter.ViewHolder> {

    /**
     * The recycler view must already have a LinearLayoutManager, because the base constructor
     * casts it in order to attach the paging scroll listener.
     */
    public AllLeadAdapter(RecyclerView recyclerView, List<AllLeadDAO> allLeadDAOS, Context context) {
        super(recyclerView, allLeadDAOS, context);
    }

    @Override
    protected int itemLayout() {
        return R.layout.all_lead_row;
    }

    @Override
    protected ViewHolder onCreateItemHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindItem(ViewHolder holder, AllLeadDAO current, final int position) {
        holder.txt_person.setText(current.getPersonname());
        holder.txt_project.setText(current.getProjectname());
        holder.txt_mobile.setText(current.getMobno());
        holder.txt_date.setText(current.getAdd_date());
        holder.txt_stage.setText(current.getStagearray());

        // Each bind sets a new listener in place of the previous one, so a recycled card opens the
        // lead it now shows.
        holder.lay_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is read by position, because the row may have been bound again since.
                Intent intent = new Intent(context1, LeadTimelineActivity.class);
                intent.putExtra("t_Reqid", items.get(position).getAddenquiryid());
                context1.startActivity(intent);
            }
        });
    }

    /**
     * The six views of all_lead_row are looked up once per holder, so each bind only sets text and
     * the click listener.
     */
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
}
