/*
 * Backs an adapter view of gallery categories: each row shows the category's image and name, and
 * tapping its card stores the category's id and name in the SessionManager before starting
 * PhotoGalleryActivity. The intent itself carries no extras, so the next screen learns the
 * category only from those session values. Rows are recycled through a ViewHolder kept in each row
 * view's tag, and every bind runs inside one try block.
 */
package com.lanrelin.liveon.propertystreet.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrelin.liveon.propertystreet.Activity.PhotoGalleryActivity;
import com.lanrelin.liveon.propertystreet.Dao.PhotoGalleryDAO;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;

import java.util.ArrayList;

public class PhotoGalleryCatAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, so the adapter shows the caller's list as it is at each
     * getView.
     */
    private ArrayList<PhotoGalleryDAO> galleryDAOS;
    private PhotoGalleryDAO galleryDAO;
    LayoutInflater inflater;
    SessionManager sessionManager;

    public PhotoGalleryCatAdapter(Activity context, ArrayList<PhotoGalleryDAO> categoryListDAOS) {
        this.context = context;
        this.galleryDAOS = categoryListDAOS;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return galleryDAOS.size();
    }

    @Override
    public Object getItem(int position) {
        return galleryDAOS.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the index of the first element equal to this item, so when no entry
        // repeats the id equals the position; with repeated entries every copy gets the first
        // copy's index.
        return galleryDAOS.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a new row is inflated and has its views looked up; the holder goes into the view's
        // tag so a recycled row reuses those lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.gallery_category_row, null);
            holder = new ViewHolder();
            holder.itemIv = (ImageView) convertView.findViewById(R.id.itemIv);
            holder.itemNameTv = (TextView) convertView.findViewById(R.id.itemNameTv);
            holder.categoryCv = (CardView) convertView.findViewById(R.id.categoryCv);
            // The SessionManager is one shared field, created when a row is first inflated; every
            // row's click handler uses it, and a row has always been inflated before it can be
            // clicked.
            sessionManager = new SessionManager(context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Any exception while binding is swallowed, and the recycled row keeps whatever it showed
        // before.
        try {
            // This field is overwritten on every bind, so it only ever holds the most recently
            // bound row; the click handler reads galleryDAOS by position instead.
            galleryDAO = galleryDAOS.get(position);
            // A null or empty image string skips the load and clears the row's picture.
            if (galleryDAOS.get(position).getImage() != null && !galleryDAOS.get(position).getImage().equalsIgnoreCase("")) {
                Glide.with(context).load(galleryDAOS.get(position).getImage()).into(holder.itemIv);
            } else {
                Glide.clear(holder.itemIv);
            }
            holder.itemNameTv.setText(galleryDAO.getItemName());

            holder.categoryCv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The two session writes below must happen before startActivity, because they
                    // are the only way the target activity gets the chosen category.
                    Intent homeIntent = new Intent(context, PhotoGalleryActivity.class);
                    sessionManager.setGalleryId(galleryDAOS.get(position).getItemId());
                    sessionManager.setGalleryName(galleryDAOS.get(position).getItemName());
                    context.startActivity(homeIntent);
                }
            });
        } catch (Exception ignored) {

        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView itemIv;
        private TextView itemNameTv;
        private TextView itemQntTv;
        private CardView categoryCv;
    }
}
