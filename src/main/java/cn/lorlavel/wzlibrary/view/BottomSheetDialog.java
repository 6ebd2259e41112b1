/*
 * Shows a list of text options in a full-width dialog anchored to the bottom of the screen, with
 * an optional header card (name and drawable) and a cancel entry. The caller passes the activity,
 * options and card data, may set an item listener, then calls showIfActive, which attaches it
 * through the activity's fragment manager. Tapping an item dismisses the dialog and then reports
 * the item's position. Dismiss also drops the activity reference, so a dismissed instance will not
 * show again through showIfActive.
 */
package cn.lorlavel.wzlibrary.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import cn.lorlavel.wzlibrary.R;

import java.util.List;

import unnamed.ResourceUtil;

public class BottomSheetDialog extends DialogFragment {

    /** Used by the system to rebuild a shown dialog, which then closes: its items and listener are gone. */
    public BottomSheetDialog() {
    }

    public BottomSheetDialog(AppCompatActivity context, List<String> itemList, String name, String iconName) {
        activity = context;
        cardName = name;
        cardIconName = iconName;
        items = itemList;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment recreated through the no-argument constructor has no activity and closes
        // itself at once.
        if (activity == null) dismiss();
    }

    public AppCompatActivity activity;
    public String cardName;
    public String cardIconName;
    public List<String> items;

    public View contentView;

    public interface ItemClickListener {
        public void onItemClick(int position);
    }

    public ItemClickListener itemListener;

    @Override
    public void dismiss() {
        if (activity != null) {
            // Clearing the reference makes later showIfActive calls on this instance return
            // without showing.
            activity = null;
        }
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in contentView and returned again on a later onCreateView, so
        // it is inflated only once per instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.sdk_dialog_select_camera_layout, container, false);
        }
        return contentView;

    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Reapplied on each start: bottom-aligned, full width, with a transparent window
        // background so only the layout draws.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * view创建成功后进行控件赋值和初始化
     *
     * @param view               contentView
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The header card appears only when both the name and the icon name are non-empty. An icon
        // name that resolves to resource id 0 leaves the image unset while the name is still
        // shown.
        if (!TextUtils.isEmpty(cardName) && !TextUtils.isEmpty(cardIconName)) {
            view.findViewById(R.id.card_ll).setVisibility(View.VISIBLE);
            ImageView cardImageView = view.findViewById(R.id.card_iv);
            TextView cardTv = view.findViewById(R.id.card_name);
            int res = ResourceUtil.getDrawableId(cardIconName);
            if (res != 0) {
                cardImageView.setImageResource(res);
            }
            cardTv.setText(cardName);
        }
        ListView listView = view.findViewById(R.id.list_view);
        TextView cancelTv = view.findViewById(R.id.cancel_iv);
        cancelTv.setText(R.string.cancel_str);
        listView.setAdapter(new ItemAdapter(view.getContext(), items));
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismiss comes first, so by the time the listener runs, activity has already been
                // cleared.
                dismiss();
                if (itemListener != null) {
                    itemListener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        itemListener = itemClickListener;
    }

    public void showIfActive() {
        // Returns without showing when no activity was given, after dismiss has cleared it, or
        // while the activity is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show(activity.getSupportFragmentManager(), "BottomSheetDialog");
    }

    /**
     * Adapts the string list to rows; item ids are simply the positions.
     */
    public static class ItemAdapter extends BaseAdapter {

        public List<String> items;
        public Context context;

        public ItemAdapter (Context context, List<String> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            String item = items.get(position);
            // A fresh row is inflated on every call and the passed-in convertView is overwritten,
            // so no row state carries over between positions.
            convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.sdk_adapter_str_com_item, container, false);

            TextView tvConItem = convertView.findViewById(R.id.con_tv);
            // Null or empty entries keep the row layout's default text.
            if (!TextUtils.isEmpty(item)) {
                tvConItem.setText(item);
            }
            return convertView;
        }
    }
}
