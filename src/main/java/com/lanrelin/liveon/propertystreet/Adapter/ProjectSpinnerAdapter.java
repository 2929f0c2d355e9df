/*
 * Drives a searchable dropdown of projects whose rows report the chosen project back to
 * AddLeadActivity. The adapter keeps the full list and the list currently shown; the Filter from
 * getFilter matches project names case-insensitively on a background thread, and publishResults
 * swaps in the matches and redraws. Binding and clicks read only the shown list, so a row's
 * position is its index among the current matches.
 */
package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Activity.AddLeadActivity;
import com.lanrelin.liveon.propertystreet.Dao.ProjectSpinnerDAO;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class ProjectSpinnerAdapter extends RecyclerView.Adapter<ProjectSpinnerAdapter.ViewHolder> {
    /**
     * Must be an AddLeadActivity, since row clicks cast it to that class to report the choice.
     */
    Context context1;

    private List<ProjectSpinnerDAO> projectSpinnerDAOS;

    private List<ProjectSpinnerDAO> mFilteredList;

    View view1;
    /**
     * Overwritten on every bind; only the most recently bound project is held here.
     */
    ProjectSpinnerDAO current;
    SessionManager sessionManager;


    public ProjectSpinnerAdapter(Context context, List<ProjectSpinnerDAO> projectSpinnerDAOS) {
        this.context1 = context;
        this.projectSpinnerDAOS = projectSpinnerDAOS;
        // Both fields start as the same list. Filtering only reassigns mFilteredList and never
        // changes projectSpinnerDAOS.
        this.mFilteredList = projectSpinnerDAOS;
        sessionManager = new SessionManager(context1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view1 = LayoutInflater.from(context1).inflate(R.layout.dropdown_list_raw, parent, false);

        return new ViewHolder(view1);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Rows come from the shown list, not the full one, so position 0 is the first match of the
        // current query.
        current = mFilteredList.get(position);
        holder.terryName.setText(current.getProjectname());

        // The click reads mFilteredList as it is at click time with the position captured at bind;
        // publishResults calls notifyDataSetChanged, so rows are rebound after each filter and the
        // two stay in step.
        holder.terryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AddLeadActivity) context1).onProjectPopupClick(mFilteredList.get(position).getProjectid(), mFilteredList.get(position).getProjectname());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }


    /**
     * Each call returns a new Filter that reads this adapter's full list and replaces its shown
     * list.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Every query is written to the log at error level.
                Log.e("charString", charString);
                List<ProjectSpinnerDAO> result;
                // An empty query shows the full list itself again, not a copy.
                if (charString.isEmpty()) {

                    result = projectSpinnerDAOS;
                } else {

                    ArrayList<ProjectSpinnerDAO> filteredList = new ArrayList<>();

                    for (ProjectSpinnerDAO project : projectSpinnerDAOS) {

                        // Both sides are lowercased, so the query "PARK" matches a project named
                        // "Green Park Towers"; matches keep the full list's order.
                        if (project.getProjectname().toLowerCase().contains(charString.toLowerCase())) {

                            filteredList.add(project);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // This runs on the Filter's worker thread, so the list is only handed on here;
                // publishResults sets mFilteredList on the main thread.
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // For an empty query the values are projectSpinnerDAOS itself, so this cast
                // succeeds only if the list given to the constructor is an ArrayList.
                mFilteredList = (ArrayList<ProjectSpinnerDAO>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the project name view, which is also the click target for a row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView terryName;
        public LinearLayout terry;

        public ViewHolder(View itemView) {
            super(itemView);
            terryName = (TextView) itemView.findViewById(R.id.terryName);
            terry = (LinearLayout) itemView.findViewById(R.id.terry);
        }
    }
}
