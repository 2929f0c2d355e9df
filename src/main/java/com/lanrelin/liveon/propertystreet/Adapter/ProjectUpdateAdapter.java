/*
 * Lists project updates as cards that show a title, description, date and an image loaded with
 * Glide. The list passed to the constructor is kept by reference and bound position by position;
 * cards have no click handling.
 */
package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrelin.liveon.propertystreet.Dao.ProjectUpdateDAO;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;

import java.util.List;

public class ProjectUpdateAdapter extends RecyclerView.Adapter<ProjectUpdateAdapter.ViewHolder> {
    Context context1;

    /**
     * The only list the adapter uses; it is the caller's list, not a copy, so changes show after a
     * notify call.
     */
    private List<ProjectUpdateDAO> mFilteredList;

    View view1;
    ProjectUpdateDAO current;
    SessionManager sessionManager;


    public ProjectUpdateAdapter(Context context, List<ProjectUpdateDAO> projectUpdateDAOS) {
        this.context1 = context;
        this.mFilteredList = projectUpdateDAOS;
        sessionManager = new SessionManager(context1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view1 = LayoutInflater.from(context1).inflate(R.layout.project_update_cardview, parent, false);

        return new ViewHolder(view1);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Overwritten on each bind, so it holds only the most recently bound update.
        current = mFilteredList.get(position);
        holder.txt_name.setText(current.getProTitle());
        holder.txt_desc.setText(current.getProDesc());
        // The date is shown as the string it holds, with no formatting.
        holder.txt_date.setText(current.getProDate());

        // An empty image string skips the load and clears the card, so a recycled card does not
        // keep the previous update's image.
        if (!mFilteredList.get(position).getProImage().equalsIgnoreCase("")) {
            Glide.with(context1).load(mFilteredList.get(position).getProImage()).into(holder.iv_image);
        } else {
            Glide.clear(holder.iv_image);
        }
    }

    @Override
    public int getItemCount() {
        // The item count follows the caller's list at each call.
        return mFilteredList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_name, txt_desc, txt_date;
        public LinearLayout lay_card;
        public ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_desc = (TextView) itemView.findViewById(R.id.txt_desc);
            txt_date = (TextView) itemView.findViewById(R.id.txt_date);
            lay_card = (LinearLayout) itemView.findViewById(R.id.lay_card);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
