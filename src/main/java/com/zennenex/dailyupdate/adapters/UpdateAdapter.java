/*
 * Lists updates as date header rows mixed with body rows that show the comment and the lower-cased
 * time, picking the row kind from each Update's type. The same type value drives getItemViewType,
 * onCreateViewHolder and onBindViewHolder, so each holder cast matches its layout.
 */
package com.zennenex.dailyupdate.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.model.Update;

import java.util.List;

public class UpdateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The header type is 0; any other getType value, not only 1, gives a body row.
     */
    private static int HEADER = 0, BODY = 1;
    private List<Update> updateList;

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView txtHeader;

        HeaderViewHolder(View v) {
            super(v);
            txtHeader = v.findViewById(R.id.date);
        }

        void setHeader(Update update) {
            // Header rows show only the update's date; its other fields are not displayed.
            txtHeader.setText(update.getDate());
        }
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtComment, txtTime;

        BodyViewHolder(View v) {
            super(v);
            txtComment = v.findViewById(R.id.tvComment);
            txtTime = v.findViewById(R.id.tvTime);
        }

        /**
         * Body rows show the comment and the time in lower case, so "10:30 AM" shows as "10:30
         * am"; the user name is not shown.
         */
        void setBody(Update update) {
            txtComment.setText(update.getComments());
            txtTime.setText(update.getTime().toLowerCase());
        }
    }

    public UpdateAdapter(List<Update> updateList){
        this.updateList = updateList;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_body, parent, false);
            return new BodyViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (updateList.get(position).getType() == HEADER) {
            return HEADER;
        } else return BODY;

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the list, so a holder is cast as a header only when the item
        // at this position is a header.
        if (getItemViewType(position) == HEADER) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.setHeader(updateList.get(position));
        } else {
            BodyViewHolder bodyViewHolder = (BodyViewHolder) holder;
            bodyViewHolder.setBody(updateList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Headers and bodies both count, so the list must already hold the header items in their
        // places.
        return updateList.size();
    }
}
