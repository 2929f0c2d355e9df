/*
 * Binds notification entries into rows of a paged RecyclerView list by filling the three hooks
 * that LoadMoreAdapter asks for: the row layout to inflate, a holder that looks up the row's three
 * text views once, and a binding step that copies title, message and date into them.
 */
package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Dao.NotificationDAO;
import com.lanrelin.liveon.propertystreet.R;

import java.util.List;

/**
 * Paged list of the user's notifications. A null entry is shown as a loading row; rows have no
 * click handling.
 */
public class NotificationAdapter extends LoadMoreAdapter<NotificationDAO, NotificationAdapter.ViewHolder> {

    /**
     * The recycler view, list and context go unchanged to the base adapter, which owns the list
     * from here on.
     */
    public NotificationAdapter(RecyclerView recyclerView, List<NotificationDAO> notificationDAOS, Context context) {
        super(recyclerView, notificationDAOS, context);
    }

    @Override
    protected int itemLayout() {
        return R.layout.notification_row;
    }

    @Override
    protected ViewHolder onCreateItemHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindItem(ViewHolder holder, NotificationDAO current, int position) {
        // Values are set exactly as stored; nothing here trims, formats or checks the strings.
        holder.txt_title.setText(current.getTitle());
        holder.txt_message.setText(current.getMessage());
        holder.txt_date.setText(current.getDatetime());
    }

    /**
     * Looks up the views once for each inflated row, so rebinding a recycled row does not search
     * the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_title, txt_message, txt_date;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_title = (TextView) itemView.findViewById(R.id.txt_title);
            txt_message = (TextView) itemView.findViewById(R.id.txt_message);
            txt_date = (TextView) itemView.findViewById(R.id.txt_date);
        }
    }
}
