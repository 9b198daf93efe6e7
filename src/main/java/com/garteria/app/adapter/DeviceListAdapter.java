/*
 * RecyclerView adapter for the device list. It inflates one item_device_list row per device and
 * caches the row's views in a holder. On each bind it hands the holder and its device to an
 * OnItemListener, which fills in the text and status; a tap is reported back through the same
 * listener. The list is kept by reference, so a caller that refills it must notify the adapter
 * itself.
 */
package com.garteria.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garteria.app.R;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.ArrayList;

/**
 * Rows of the device list. It shows the list object it is given (the caller refills it in place);
 * what a row shows is left to the OnItemListener.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceListViewHolder> {

    /**
     * Same object the caller passed in, not a copy. getItemCount and onBindViewHolder always read
     * its current contents.
     */
    private ArrayList<GizWifiDevice> list;
    private Context context;
    /**
     * Must be set before the first bind. onBindViewHolder calls it without a null check.
     */
    private OnItemListener onItemListener;

    public DeviceListAdapter(ArrayList<GizWifiDevice> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public DeviceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it;
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_list, parent, false);
        return new DeviceListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceListViewHolder holder, int position) {
        final GizWifiDevice device = list.get(position);
        onItemListener.bindData(holder, device);
        // Runs after bindData, so status text set here overrides anything bindData wrote to the
        // same views.
        onItemListener.refreshDeviceStatus(holder, device);
        // The click listener is set again on every bind because holders are recycled. Each
        // listener captures the device for the position being bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemListener.onItemClick(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemListener {
        void onItemClick(GizWifiDevice obj);

        void bindData(DeviceListViewHolder holder, GizWifiDevice obj);

        void refreshDeviceStatus(DeviceListViewHolder holder, GizWifiDevice obj);
    }

    /**
     * Finds each row view once when the holder is created, so binding never has to search the view
     * tree.
     */
    public static class DeviceListViewHolder extends RecyclerView.ViewHolder {
        public TextView mTxtWorkTime;
        public TextView mTxtWorkStartTem;
        public TextView mTxtWorkFinishTem;
        public TextView mTxtWorkStatus;
        public TextView mTxtProductName;
        public TextView mTxtProductStatus;
        public ImageView img_to;
        public TextView remaintingTimeTextView;

        public DeviceListViewHolder(View itemView) {
            super(itemView);
            mTxtWorkTime = itemView.findViewById(R.id.txt_work_time);
            mTxtWorkStartTem = itemView.findViewById(R.id.txt_work_start_tem);
            mTxtWorkFinishTem = itemView.findViewById(R.id.txt_work_finish_tem);
            mTxtWorkStatus = itemView.findViewById(R.id.txt_work_status);
            mTxtProductName = itemView.findViewById(R.id.txt_product_name);
            mTxtProductStatus = itemView.findViewById(R.id.txt_product_status);
            img_to = itemView.findViewById(R.id.img_to);
            remaintingTimeTextView = itemView.findViewById(R.id.txt_remainting_time);
        }
    }
}
