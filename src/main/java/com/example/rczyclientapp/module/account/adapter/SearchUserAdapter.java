/*
 * Shows a list of SearchUserBean records in a RecyclerView, inflating one row layout per holder
 * and filling it with the user's nickname, phone and type text. Each row's confirm view reports
 * the bound position to an optional OnItemClickListener. ViewHolder relies on the generated
 * binding to fill its TextViews.
 */
package com.example.rczyclientapp.module.account.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.example.rczyclientapp.model.SearchUserBean;
import com.dalbetor.xian.R;

import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.ViewHolder> {
    public Activity activity;
    public List<SearchUserBean> dataList;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public OnItemClickListener onItemClickListener;

    public SearchUserAdapter(Activity activity, List<SearchUserBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;

    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    public void setOnItemClickListener(SearchUserAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        SearchUserBean model = dataList.get(position);
        // A null entry returns early, so the recycled holder keeps whatever text and click
        // listener it showed before.
        if (model == null) {
            return;
        }
        holder.nameTv.setText(model.carrierNickName);
        holder.phoneTv.setText(model.phone);
        holder.typeTv.setText(model.carrierTypeText);

        holder.sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so one set after binding still receives
                // clicks; with none set, taps do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while leaving attachment to the adapter.
        View view = inflater.inflate(R.layout.item_trans_user_layout, parent, false);
        return new ViewHolder(view, viewType);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv;
        public TextView typeTv;
        public TextView phoneTv;
        public TextView sureTv;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
