/*
 * Shows gallery photos as thumbnails loaded with Glide and opens a detail screen for the tapped
 * one. The adapter reads the list it was given by reference and binds position i to element i. A
 * tap sends the whole list and the tapped position as the intent extras "data" and "pos", so the
 * detail screen receives every photo and the index to start from.
 */
package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanrelin.liveon.propertystreet.Activity.PhotoGalleryDetailActivity;
import com.lanrelin.liveon.propertystreet.Dao.PhotoGalleryDAO;
import com.lanrelin.liveon.propertystreet.R;

import java.util.ArrayList;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The empty initial list is replaced by the constructor's argument, so the adapter reads the
     * caller's list directly, and changes to it show after a notify call.
     */
    ArrayList<PhotoGalleryDAO> data = new ArrayList<>();

    public PhotoGalleryAdapter(Context context, ArrayList<PhotoGalleryDAO> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_gallery_cardview, parent, false);
        MyItemHolder holder = new MyItemHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // thumbnail(0.5f) shows a half-resolution version while the full request loads, and
        // override(200, 200) decodes at 200 by 200 pixels instead of the view's size, which keeps
        // each cell's bitmap small.
        Glide.with(context).load(data.get(position).getUrl()).thumbnail(0.5f)
                .override(200, 200).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)// Disk Cache Strategy cache the original and resource image
                .into(((MyItemHolder) holder).mImg);

        ((MyItemHolder) holder).mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PhotoGalleryDetailActivity.class);
                // The whole list goes into the intent as parcelables, not just the tapped photo;
                // the keys "data" and "pos" are what the receiving activity must read.
                i.putParcelableArrayListExtra("data", data);
                i.putExtra("pos", position);
                context.startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Caches the single ImageView of a cell so binding does not call findViewById again for
     * recycled cells.
     */
    public static class MyItemHolder extends RecyclerView.ViewHolder {
        ImageView mImg;

        public MyItemHolder(View itemView) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.item_img);
        }
    }

}
