/*
 * Shows schedules in a RecyclerView, one row per entry in the schedule list. Binding a row
 * reformats the schedule's timestamp, shows its description, finds the status text by id in a
 * separate status list, and forwards row clicks to the fragment's OnItemClick with the row
 * position. The constructor stores both list references as given, so a caller that changes them
 * must notify the adapter.
 */
package com.dalletix.driver.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalletix.driver.R;
import com.dalletix.driver.ScheduleListFragment;
import com.dalletix.driver.model.ScheduleList;
import com.dalletix.driver.model.ScheduleStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ViewHolder> {
    ScheduleListFragment scheduleListFragment;
    ArrayList<ScheduleList> scheduleListPojos;
    ArrayList<ScheduleStatus> scheduleStatus;
    public ScheduleListAdapter(ScheduleListFragment scheduleListFragment, ArrayList<ScheduleList> scheduleListPojos, ArrayList<ScheduleStatus> scheduleStatus){
        this.scheduleListPojos = scheduleListPojos;
        this.scheduleListFragment = scheduleListFragment;
        this.scheduleStatus = scheduleStatus;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView ScheduleDate;
        TextView TxtDescription;
        TextView ScheduleStatus;
        LinearLayout Layout;
        public ViewHolder(View v){
            super(v);
            ScheduleDate = (TextView)v.findViewById(R.id.ScheduleDate);
            TxtDescription = (TextView)v.findViewById(R.id.TxtDescription);
            ScheduleStatus = (TextView)v.findViewById(R.id.ScheduleStatus);
            Layout = (LinearLayout)v.findViewById(R.id.Layout);

        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedulelist_adapter,parent,false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ScheduleList scheduleListPojo = scheduleListPojos.get(position);
        // Input must match year-month-day, a literal T, then hours, minutes and seconds, with no
        // zone. Output is month-day-year with dashes. Text that does not match ends up in the
        // catch block.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // Rows are recycled, so the date is cleared before parsing. Without this, a failed parse
        // would leave the previous row's date on screen.
        holder.ScheduleDate.setText("");
        try {
            Date date = simpleDateFormat.parse(scheduleListPojo.getSheduleDateTime());
            SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
            String scheduledate = outputFormat.format(date);
            holder.ScheduleDate.setText(scheduledate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        holder.TxtDescription.setText(scheduleListPojo.getDeliveryDescription());
        // Linear scan that takes the first status with a matching id. When nothing matches, the
        // status text stays empty.
        holder.ScheduleStatus.setText("");
        for(int i = 0; i<scheduleStatus.size(); i++){
            // equals is called on the status entry's id, so that id must not be null. A null
            // schedule id simply never matches.
            if(scheduleStatus.get(i).getScheduleStatusId().equals(scheduleListPojo.getScheduleStatusId())){
                holder.ScheduleStatus.setText(scheduleStatus.get(i).getScheduleStatusDescription());
                break;
            }
        }
        holder.Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, not the holder's current
                // adapter position.
                scheduleListFragment.OnItemClick(position);
            }
        });
    }
    @Override
    public int getItemCount() {
        // The row count follows the schedule list only, and the status list may be any length.
        return scheduleListPojos.size();
    }
}
