/*
 * Shows one row per Dashboard entry with its date and count, plus a horizontal strip of disabled
 * chips, one per DATA item, each labelled with its hours. onBindViewHolder reads the entry at the
 * given position and passes that row's chip container and data list to addChips, which rebuilds
 * the strip from scratch on each bind.
 */
package com.zennenex.dailyupdate.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.dailyupdate.R;
import com.zennenex.dailyupdate.model.Dashboard;
import com.google.android.material.chip.Chip;

import java.util.List;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder both read it, so any
     * outside change to the list needs a notify call on this adapter.
     */
    private List<Dashboard> dashboardList;

    public DashboardAdapter(List<Dashboard> dbList){
        dashboardList = dbList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView date,count;
        public LinearLayout lindata;

        public MyViewHolder(View view){
            super(view);
            date = view.findViewById(R.id.date);
            count = view.findViewById(R.id.count);
            lindata = view.findViewById(R.id.lin_data);
        }
    }

    @NonNull
    @Override
    public DashboardAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard,parent,false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardAdapter.MyViewHolder holder, int position) {

        Dashboard dashboard = dashboardList.get(position);
        holder.date.setText(dashboard.getDate());
        holder.count.setText(dashboard.getCount());

        List<Dashboard.DATA> dataList = dashboard.getDataList();

        addChips(holder.lindata,dataList);

    }

    /**
     * Rebuilds the chip strip for one row; an empty data list leaves the container empty.
     */
    private void addChips(LinearLayout lindata, List<Dashboard.DATA> dataList) {

        // Drop chips left over from a recycled row
        lindata.removeAllViews();

        for (int i = 0; i < dataList.size(); i++) {

            // Inflated with no parent, so the layout's own params are dropped; the params set
            // below replace them.
            Chip chip = (Chip) LayoutInflater.from(lindata.getContext()).inflate(R.layout.item_service_chip, null, false);

            // Only the exact text "1" gets the singular suffix, giving "1 Hr"; "3" gives "3 Hrs",
            // and "01" would give "01 Hrs".
            if(dataList.get(i).getHrs().equalsIgnoreCase("1"))
                chip.setText(dataList.get(i).getHrs()+" Hr");
            else
                chip.setText(dataList.get(i).getHrs()+" Hrs");

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 16, 0);
            chip.setLayoutParams(lp);
            // The chips act only as labels: taps are ignored and they draw in their disabled
            // state.
            chip.setClickable(false);
            chip.setEnabled(false);
            lindata.addView(chip);

        }
    }


    @Override
    public int getItemCount() {
        return dashboardList.size();
    }

}
