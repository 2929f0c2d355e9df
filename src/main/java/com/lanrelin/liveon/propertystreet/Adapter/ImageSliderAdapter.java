/*
 * Supplies a ViewPager with one page per image address. For each page the pager requests, it
 * inflates a fresh image layout and loads the address into it with Glide.
 */
package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanrelin.liveon.propertystreet.R;

import java.util.ArrayList;

/**
 * Pager of images: one page per image address, each loaded with Glide.
 */
public class ImageSliderAdapter extends PagerAdapter {

    private ArrayList<String> images;
    private LayoutInflater inflater;
    private Context context;

    public ImageSliderAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.image_slider_item, view, false);
        ImageView myImage = (ImageView) imageLayout.findViewById(R.id.image);
        Glide.with(context).load(images.get(position)).into(myImage);
        // The page view itself is returned as the page key. This is why isViewFromObject compares
        // the two with equals and destroyItem casts the key back to a View to remove it.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
