/*
 * Fills a list of timers, one row per TimerInfo, showing the scheduled time as HH:MM, the action
 * it performs, the repeat days and an enable switch. The action text comes from the device object
 * held in the timer's control info, checked by type for Switcher, Curtain and PowerSocket. formatD
 * turns the day flags into one label, preferring every day, once or workday over a list of day
 * names. Toggling the switch is reported to the OnListViewClickListener with the row position and
 * action code 0.
 */
package com.norsavan.yuein.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavan.yuein.R;
import com.norsavan.yuein.listener.AdapterViewListener;
import com.norsavan.yuein.listener.OnListViewClickListener;
import com.norsavan.yuein.model.Curtain;
import com.norsavan.yuein.model.PowerSocket;
import com.norsavan.yuein.model.Switcher;
import com.norsavan.yuein.views.SwitchButton;
import com.valrirex.protocol.app.object.TimerInfo;
import com.valrirex.protocol.app.object.TimerTask;

import java.util.List;

public class TimerAdapter extends BaseAdapter {

    private OnListViewClickListener listener;
    /**
     * The caller's list is kept, not copied; getView reads both the ctrlinfo and the schedinfo of
     * each entry.
     */
    private List<TimerInfo> timerList;
    private Context context;


    public TimerAdapter(Context context,List<TimerInfo> deviceList,
                        OnListViewClickListener onClickListener) {
        this.timerList = deviceList;
        this.context=context;
        this.listener = onClickListener;
    }

    @Override
    public int getCount() {
        return timerList.size();
    }

    @Override
    public Object getItem(int postion) {
        return timerList.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A row is inflated only when no recycled view is offered; otherwise its cached views come
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.timer_item, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_repeat = (TextView) convertView.findViewById(R.id.tv_repeat);
            holder.tv_days = (TextView) convertView.findViewById(R.id.tv_days);
            holder.sb = (SwitchButton) convertView.findViewById(R.id.sb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TimerInfo ti=timerList.get(postion);
        // Only the three device types below set tv_time and tv_state; any other type leaves them
        // as the recycled view had them.
        if(ti.getCtrlinfo().getDevice() instanceof Switcher){
            Switcher device=(Switcher)ti.getCtrlinfo().getDevice();
            holder.tv_time.setText(formatHM(ti.getSchedinfo()));
            if(device.isOn())
                holder.tv_state.setText(R.string.turn_on);
            else
                holder.tv_state.setText(R.string.turn_off);
        }else if(ti.getCtrlinfo().getDevice() instanceof Curtain){
            Curtain device=(Curtain)ti.getCtrlinfo().getDevice();
            holder.tv_time.setText(formatHM(ti.getSchedinfo()));
            // For a curtain, an operate value of 1 shows the turn-on text and any other value
            // shows turn-off.
            if(device.getOperate()==1)
                holder.tv_state.setText(R.string.turn_on);
            else
                holder.tv_state.setText(R.string.turn_off);
        }else if(ti.getCtrlinfo().getDevice() instanceof PowerSocket){
            PowerSocket device=(PowerSocket)ti.getCtrlinfo().getDevice();
            holder.tv_time.setText(formatHM(ti.getSchedinfo()));
            // Only PowerState.on shows the turn-on text.
            if(device.getState()== PowerSocket.PowerState.on)
                holder.tv_state.setText(R.string.turn_on);
            else
                holder.tv_state.setText(R.string.turn_off);
        }
        holder.tv_days.setText(formatD(ti.getSchedinfo()));
        // The repeat label is shown only when formatD produced text; INVISIBLE keeps its space in
        // the layout.
        if(holder.tv_days.getText().length()>0)
            holder.tv_repeat.setVisibility(View.VISIBLE);
        else
            holder.tv_repeat.setVisibility(View.INVISIBLE);

        // The previous row's listener is removed before the checked state is set, so it does not
        // react to the new state (setChecked used to run with it still attached).
        holder.sb.setOnCheckedChangeListener(null);
        holder.sb.setChecked(ti.getSchedinfo().isEnabled());
        // Code 0 is the only action this adapter reports, with the position of the row now shown.
        holder.sb.setOnCheckedChangeListener(new AdapterViewListener(postion){

            @Override
            public void onClick(int position, View view) {
                if(listener!=null)
                    listener.onClick(position,0,view);
            }
        });
        return convertView;
    }

    // Days start with Sunday at index 0; workday means exactly Monday to Friday
    private CharSequence formatD(TimerTask tt) {
        // Each flag starts true and is cleared by the scan: everyday by any unset day, noday by
        // any set day, workday by a set Sunday or Saturday or an unset Monday to Friday.
        boolean everyday=true,noday=true,workday=true;
        CharSequence cs="";
        int idx=0;
        // Set days append their name and a space in index order, so Sunday and Wednesday set give
        // the sun string, a space, the wed string and a space.
        for(Boolean b:tt.getDay()){
            if(b){
                if(noday)
                    noday=false;
                switch (idx){
                    case 0:
                        cs=cs+context.getString(R.string.sun); workday=false;
                        break;
                    case 1:
                        cs=cs+context.getString(R.string.mon);
                        break;
                    case 2:
                        cs=cs+context.getString(R.string.tue);
                        break;
                    case 3:
                        cs=cs+context.getString(R.string.wed);
                        break;
                    case 4:
                        cs=cs+context.getString(R.string.thu);
                        break;
                    case 5:
                        cs=cs+context.getString(R.string.fri);
                        break;
                    case 6:
                        cs=cs+context.getString(R.string.sat); workday=false;
                        break;
                }
                cs=cs+" ";
            }else{
                if(everyday)
                    everyday=false;
                // Indices 0 and 6 fall through here, since an unset weekend day keeps the workday
                // pattern intact.
                switch (idx){
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        workday=false;
                        break;
                }
            }
            idx++;
        }
        // Order matters: with no flags at all, everyday and noday both stay true and every_day
        // wins. For example, Monday to Friday set with the weekend unset gives workday, while
        // adding Saturday clears workday and the day names are listed.
        if(everyday)
            cs=context.getString(R.string.every_day);
        else if(noday)
            cs=context.getString(R.string.once);
        else if(workday)
            cs=context.getString(R.string.workday);
        return cs;
    }

    /**
     * Pads hour and minute to two digits, so 7 and 5 give "07:05" and 12 and 30 give "12:30".
     */
    private String formatHM(TimerTask tt) {
        String s="";
        if(tt.getHour()<10)
            s="0"+tt.getHour();
        else
            s=""+tt.getHour();
        s=s+":";
        if(tt.getMinute()<10)
            s=s+"0"+tt.getMinute();
        else
            s=s+tt.getMinute();
        return s;
    }

    /**
     * Caches the row's views, stored in the view tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        public TextView tv_time;
        public TextView tv_state;
        public TextView tv_repeat;
        public TextView tv_days;
        public SwitchButton sb;
    }
}
