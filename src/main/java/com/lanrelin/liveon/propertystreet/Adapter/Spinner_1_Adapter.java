/*
 * Feeds a Spinner from a list of Spinner_1_DAO entries, with counts and items read straight from
 * that list. Each row reuses the recycled view when one is given, or inflates spinner_row
 * otherwise, and then shows the entry's name.
 */
package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Dao.Spinner_1_DAO;
import com.lanrelin.liveon.propertystreet.R;

import java.util.ArrayList;

/**
 * Spinner rows for the age groups: each row shows the name, and positions are list indexes.
 */
public class Spinner_1_Adapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, not copied, so later changes to the caller's list are what getCount and
     * getView read.
     */
    private ArrayList<Spinner_1_DAO> spinnerDAOS;

    public Spinner_1_Adapter(Context context, ArrayList<Spinner_1_DAO> spinnerDAOS) {
        this.context = context;
        this.spinnerDAOS = spinnerDAOS;
    }

    @Override
    public int getCount() {
        return spinnerDAOS.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list makes ArrayList.get throw IndexOutOfBoundsException.
        return spinnerDAOS.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the index, so it carries no backend id, and ids shift if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A spinner passes a recycled row when it has one; inflating only when none is given
        // avoids a new view on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_row, parent, false);
        }
        // No holder is kept, so the text view is looked up on every call, including for recycled
        // rows.
        TextView txt_spinner = (TextView) convertView.findViewById(R.id.txt_spinner);
        txt_spinner.setText(spinnerDAOS.get(position).getName_spinner_1());
        return convertView;
    }
}
