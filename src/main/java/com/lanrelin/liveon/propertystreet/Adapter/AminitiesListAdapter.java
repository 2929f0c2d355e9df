/*
 * Shows a project's amenities as cards, one per list entry. The adapter keeps the list it was
 * given and reads it at bind time, so changes to that list appear once the adapter is notified.
 * Each bind writes the name and description and loads the image with Glide.
 */
package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrelin.liveon.propertystreet.Dao.AminitiesListDAO;
import com.lanrelin.liveon.propertystreet.R;

import java.util.List;

/**
 * Read-only list of a project's amenities: each card shows a name, a description and an image.
 */
public class AminitiesListAdapter extends RecyclerView.Adapter<AminitiesListAdapter.ViewHolder> {
    /**
     * The context serves both to inflate rows and as the Glide scope.
     */
    Context context1;

    private List<AminitiesListDAO> mFilteredList;

    View view1;
    /**
     * Holds the entry bound last. It is overwritten on every bind and only has meaning inside
     * onBindViewHolder.
     */
    AminitiesListDAO current;


    public AminitiesListAdapter(Context context, List<AminitiesListDAO> aminitiesListDAOS) {
        this.context1 = context;
        this.mFilteredList = aminitiesListDAOS;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout parameters but not attached, because
        // RecyclerView attaches rows itself.
        view1 = LayoutInflater.from(context1).inflate(R.layout.aminities_row, parent, false);

        return new ViewHolder(view1);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        current = mFilteredList.get(position);
        holder.txt_name.setText(current.getAminityName());
        holder.txt_desc.setText(current.getAminityDesc());

        // An empty image string clears the view, so a recycled row does not keep another
        // row's picture.
        if (!current.getAminityImage().equalsIgnoreCase("")) {
            Glide.with(context1).load(current.getAminityImage()).into(holder.iv_image);
        } else {
            Glide.clear(holder.iv_image);
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the held list on each call, so it grows and shrinks with that
        // list.
        return mFilteredList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_name, txt_desc;
        public ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_desc = (TextView) itemView.findViewById(R.id.txt_desc);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }
}
