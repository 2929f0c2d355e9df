package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Dao.CashRewardDAO;
import com.lanrelin.liveon.propertystreet.R;

import java.util.List;

/**
 * Paged list of cash rewards, shown in the same card as the product rewards. A null entry is
 * shown as a loading row.
 */
public class CashRewardAdapter extends LoadMoreAdapter<CashRewardDAO, CashRewardAdapter.ViewHolder> {

    public CashRewardAdapter(RecyclerView recyclerView, List<CashRewardDAO> cashRewardDAOS, Context context) {
        super(recyclerView, cashRewardDAOS, context);
    }

    @Override
    protected int itemLayout() {
        return R.layout.finance_product_cardview;
    }

    @Override
    protected ViewHolder onCreateItemHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindItem(ViewHolder holder, CashRewardDAO current, int position) {
        // The text joins the transaction date, the enquiry name and the amount in rupees.
        holder.reward_txt.setText("Your Commission has been generated on " + current.getTrndate() + " for Enquiry " + current.getEnquiryname() + " - ₹ " + current.getAmount());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView reward_txt;

        public ViewHolder(View itemView) {
            super(itemView);
            reward_txt = (TextView) itemView.findViewById(R.id.reward_txt);
        }
    }
}
