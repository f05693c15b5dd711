/*
 * Shows each Update as a single row with the user name, the comment, and the date and time joined
 * by a dash, one row per list element.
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

public class FeedsAdapter extends RecyclerView.Adapter<FeedsAdapter.MyViewHolder> {

    /**
     * Kept by reference; callers must notify this adapter after changing the list.
     */
    private List<Update> updateList;

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView name,comment,time;

        public MyViewHolder(View view){
            super(view);
            name = view.findViewById(R.id.tvUser);
            comment = view.findViewById(R.id.tvComment);
            time = view.findViewById(R.id.tvTime);
        }
    }


    public FeedsAdapter(List<Update> updateList){
        this.updateList = updateList;
    }


    @NonNull
    @Override
    public FeedsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feed,parent,false);
        return new FeedsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedsAdapter.MyViewHolder holder, int position) {
        Update update = updateList.get(position);
        holder.name.setText(update.getUser_name());
        holder.comment.setText(update.getComments());
        // Date and time are joined exactly as given, so a date D and time T show as "D - T", with
        // no reformatting.
        holder.time.setText(update.getDate()+" - "+update.getTime());

    }

    @Override
    public int getItemCount() {
        // One row per update; no header rows are mixed in here.
        return updateList.size();
    }
}
