package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrelin.liveon.propertystreet.Dao.ApprovedBankDAO;
import com.lanrelin.liveon.propertystreet.R;

import java.util.List;

/**
 * Read-only list of a project's approved banks: each card shows the bank's name and logo. The
 * bank fields travel in the DAO's aminity-named members.
 */
public class ApprovedBankAdapter extends RecyclerView.Adapter<ApprovedBankAdapter.ViewHolder> {
    Context context1;

    private List<ApprovedBankDAO> mFilteredList;

    View view1;
    ApprovedBankDAO current;


    public ApprovedBankAdapter(Context context, List<ApprovedBankDAO> approvedBankDAOS) {
        this.context1 = context;
        this.mFilteredList = approvedBankDAOS;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view1 = LayoutInflater.from(context1).inflate(R.layout.approved_bank_row, parent, false);

        return new ViewHolder(view1);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        current = mFilteredList.get(position);
        holder.txt_bankname.setText(current.getBankName());

        // An empty image string clears the view, so a recycled row does not keep another
        // row's picture.
        if (!current.getBankImage().equalsIgnoreCase("")) {
            Glide.with(context1).load(current.getBankImage()).into(holder.iv_banklogo);
        } else {
            Glide.clear(holder.iv_banklogo);
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_bankname;
        public ImageView iv_banklogo;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_bankname = (TextView) itemView.findViewById(R.id.txt_bankname);
            iv_banklogo = (ImageView) itemView.findViewById(R.id.iv_banklogo);
        }
    }
}
