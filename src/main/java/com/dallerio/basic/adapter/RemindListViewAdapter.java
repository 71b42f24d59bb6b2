/*
 * Binds message-center entries into rows showing date, time, title with optional subtitle, a read
 * marker and a delete button. Messages from the current year show their date without the year, and
 * a title containing "-" is split into title and subtitle. reflushFlag hides the delete buttons,
 * and imageButtonGone and imageButtonVisible switch it and redraw. A delete click removes the row
 * locally before its request runs, and deleteFlag stays set until that request's result arrives.
 */
package com.dallerio.basic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvaVo.R;
import com.dallerio.basic.bean.json.MessgeCenterList;
import com.dallerio.util.GetDataTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindListViewAdapter extends BaseAdapter {

    private List<MessgeCenterList> listData;
    private Context mContext;

    /**
     * Set by a delete click and cleared in the delete request's onPostExecute; read through
     * isDeleteFlag.
     */
    private boolean deleteFlag = false;
    /**
     * Starts true, so delete buttons stay hidden until imageButtonVisible is called.
     */
    private boolean reflushFlag = true;

    public boolean isReflushFlag() {
        return reflushFlag;
    }


    public boolean isDeleteFlag() {
        return deleteFlag;
    }


    public RemindListViewAdapter(List<MessgeCenterList> listData, Context mContext) {
        this.listData = listData;
        this.mContext = mContext;
    }

    public List<MessgeCenterList> getListData() {
        return listData;
    }


    @Override
    public int getCount() {
        return listData.size();
    }


    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Created lazily in getView and keyed by position, so a later bind at the same position
     * replaces the stored button.
     */
    private Map<Integer, ImageView> map = null;

    @SuppressLint({"UseSparseArrays", "SimpleDateFormat"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.basic_remind_listview_item, null);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.title = (TextView) convertView.findViewById(R.id.remind_title);
            holder.ib = (ImageView) convertView.findViewById(R.id.delete);
            holder.new_msg = (TextView) convertView.findViewById(R.id.new_mark);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.hours = (TextView) convertView.findViewById(R.id.hours);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Message times are parsed as "yyyy/MM/dd HH:mm"; a message from the current year shows
        // month/day, an older one shows year/month/day, and both show hours:minutes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date1 = null;
        try {
            // A time that fails to parse clears the date and hour text.
            date1 = sdf.parse(listData.get(position).getMessageTime());
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy");
            String currYear = format1.format(new Date());
            String oldYear = format1.format(date1);
            // Years are compared as four-digit strings, with the current one taken from the device
            // clock.
            if (currYear.equals(oldYear)) {
                holder.date.setText(new SimpleDateFormat("MM/dd").format(date1));
            } else {
                holder.date.setText(new SimpleDateFormat("yyyy/MM/dd").format(date1));
            }
            holder.hours.setText(new SimpleDateFormat("HH:mm").format(date1));

        } catch (ParseException e) {
            e.printStackTrace();
            holder.date.setText("");
            holder.hours.setText("");
        }
        if (null == map) {
            map = new HashMap<Integer, ImageView>();
        }
        // true hides the button and false shows it, following the flag set by imageButtonGone and
        // imageButtonVisible.
        holder.ib.setVisibility(reflushFlag ? View.GONE : View.VISIBLE);
        String title = listData.get(position).getMessageTitle();
        // Only the parts before the first "-" and between the first and second are shown; "A-B-C"
        // gives title "A" and subtitle "B", and "A-" gives "A" with an empty subtitle, since a
        // limit of -1 keeps trailing empty parts.
        if (title.indexOf("-") >= 0) {
            holder.title.setText(title.split("-", -1)[0]);
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(title.split("-", -1)[1]);
        } else {
            holder.title.setText(title);
            holder.subtitle.setVisibility(View.GONE);
        }

        map.put(position, holder.ib);
        // The listener is set again on every bind so it captures this call's position.
        holder.ib.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("listData.get(position)", listData.get(position).getMessgaeId());
                deleteFlag = true;
                delete(listData.get(position).getMessgaeId(), position);
            }
        });
        // An isRead of "2", compared ignoring case, selects the first label in red; any other
        // value selects the second label in green.
        holder.new_msg.setText(new StringBuilder("[").append(listData.get(position).getIsRead().equalsIgnoreCase("2") ? "未读" : "已读").append("]").toString());
        holder.new_msg.setTextColor(listData.get(position).getIsRead().
                equalsIgnoreCase("2") ? Color.parseColor("#FF3030") : Color.parseColor("#008000"));
        return convertView;

    }

    public void imageButtonGone() {
        reflushFlag = true;
        notifyDataSetChanged();
    }

    public void imageButtonVisible() {
        reflushFlag = false;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must refresh before
     * the new data shows.
     */
    public void update(List<MessgeCenterList> listData) {
        this.listData = listData;

    }

    static class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView date;
        ImageView ib;
        TextView new_msg;
        TextView hours;
    }

    /**
     * Sends a JSON object holding only the message id as a "delMessage" request.
     */
    private void delete(String id, final int pos) {
        JSONObject J = new JSONObject();
        try {
            J.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GetDataTask(J.toString(), "delMessage", "attr") {
            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the main thread before the request is sent, so the row is
                // removed and redrawn whatever the server later returns.
                listData.remove(pos);
                notifyDataSetChanged();
            }

            @Override
            protected void onPostExecute(String result) {
                deleteFlag = false;
                Log.e("删除result", result);
            }
        }.execute();
    }


}
