package com.lanrelin.liveon.propertystreet.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Activity.PdfWebviewActivity;
import com.lanrelin.liveon.propertystreet.Dao.LegalDocDAO;
import com.lanrelin.liveon.propertystreet.R;

import java.util.List;

/**
 * Paged list of a project's legal documents. A null entry is shown as a loading row; tapping a
 * document opens it in the PDF viewer.
 */
public class LegalDocAdapter extends LoadMoreAdapter<LegalDocDAO, LegalDocAdapter.ViewHolder> {

    public LegalDocAdapter(RecyclerView recyclerView, List<LegalDocDAO> legalDocDAOS, Context context) {
        super(recyclerView, legalDocDAOS, context);
    }

    @Override
    protected int itemLayout() {
        return R.layout.legal_doc_row;
    }

    @Override
    protected ViewHolder onCreateItemHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected void onBindItem(ViewHolder holder, LegalDocDAO current, final int position) {
        holder.txt_docname.setText(current.getDocTitle());

        holder.lay_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is read by position, because the row may have been bound again since.
                Intent intent = new Intent(context1, PdfWebviewActivity.class);
                intent.putExtra("url", items.get(position).getDocUrl());
                context1.startActivity(intent);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_docname;
        public LinearLayout lay_card;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_docname = (TextView) itemView.findViewById(R.id.txt_docname);
            lay_card = (LinearLayout) itemView.findViewById(R.id.lay_card);
        }
    }
}
