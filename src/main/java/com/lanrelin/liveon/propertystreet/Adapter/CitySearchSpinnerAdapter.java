package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Activity.ProjectListActivity;
import com.lanrelin.liveon.propertystreet.Dao.CityDAO;
import com.lanrelin.liveon.propertystreet.R;

import java.util.ArrayList;

/**
 * Searchable city list for the project list's city popup. A tap passes the city id and name back
 * to the hosting activity.
 */
public class CitySearchSpinnerAdapter extends RecyclerView.Adapter<CitySearchSpinnerAdapter.ViewHolder> {
    Context context1;

    private ArrayList<CityDAO> cityDAOS;

    private ArrayList<CityDAO> mFilteredList;

    View view1;
    CityDAO current;


    public CitySearchSpinnerAdapter(Context context, ArrayList<CityDAO> cityDAOS) {
        this.context1 = context;
        this.cityDAOS = cityDAOS;
        // Filtering only reassigns mFilteredList and never changes cityDAOS.
        this.mFilteredList = cityDAOS;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view1 = LayoutInflater.from(context1).inflate(R.layout.dropdown_list_raw, parent, false);

        return new ViewHolder(view1);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        current = mFilteredList.get(position);
        holder.terryName.setText(current.getCityname());

        // The context must be a ProjectListActivity. The entry is read by position from the list
        // that is filtered at the moment of the tap.
        holder.terryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ProjectListActivity) context1).onCityPopupClick(mFilteredList.get(position).getCityid(), mFilteredList.get(position).getCityname());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }


    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<CityDAO> filteredList = cityDAOS;
                // An empty query keeps the full list; otherwise the name must hold the query,
                // ignoring case.
                if (!charString.isEmpty()) {
                    filteredList = new ArrayList<>();
                    for (CityDAO city : cityDAOS) {
                        if (city.getCityname().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(city);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                mFilteredList = (ArrayList<CityDAO>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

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
