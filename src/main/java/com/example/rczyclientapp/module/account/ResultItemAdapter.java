/*
 * Shows a list of OrderBeanItem as key/value text rows inflated from adapter_pay_result_item.
 * setData only swaps the list reference, so the caller must notify the adapter for the new rows to
 * appear.
 */
package com.example.rczyclientapp.module.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rczyclientapp.model.OrderBeanItem;
import com.dalbetor.xian.R;

import java.util.List;

public class ResultItemAdapter extends RecyclerView.Adapter<ResultItemAdapter.ViewHolder> {

    public Context context;
    /**
     * Null until setData is called. getItemCount treats null as zero rows, so onBindViewHolder is
     * not called against a null list.
     */
    public List<OrderBeanItem> items;
    public ResultItemAdapter(Context context){
        this.context = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_pay_result_item,parent,false);
        return new ViewHolder(itemView,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // position is below items.size() because getItemCount returned that size.
        OrderBeanItem item = items.get(position);
        holder.keyNameView.setText(item.getKeyName());
        holder.keyValueView.setText(item.getKeyValue());
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()){
            return 0;
        }else {
            return items.size();
        }
    }

    /**
     * Does not notify the adapter, so callers must follow it with a notify call.
     */
    public void setData(List<OrderBeanItem> items){
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView keyNameView;
        public TextView keyValueView;
        /**
         * Looks up both TextViews once per inflated row so binding only sets text.
         */
        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            keyNameView = itemView.findViewById(R.id.key_name);
            keyValueView = itemView.findViewById(R.id.key_value);
        }
    }
}
