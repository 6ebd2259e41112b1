/*
 * createDialog sets up a BottomDialogFragment with the activity's support fragment manager, a
 * layout and a ViewListener. Views are filled in bindView, which reads the title, both lists and
 * cancelTextRes from this object. Text options go to TextAdapter and example images to
 * ImageAdapter. Tapping cancel or an option dismisses the sheet, and an option tap also passes its
 * position to the OnItemSelectListener. After dismissDialog the fragment is dropped and show()
 * does nothing.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.pedaily.yc.ycdialoglib.fragment.BottomDialogFragment;
import com.dalbetor.xian.R;

import java.util.List;

/**
 * Bottom sheet with optional example images above a list of text options. The constructor builds
 * it and show() shows it.
 */
public class SelectPhotoDialog {
    public AppCompatActivity activity;
    public BottomDialogFragment dialog;

    public List<String> items;

    /**
     * String resource for the cancel text; the shorter constructor uses R.string.cancel_str.
     */
    public int cancelTextRes;

    public String title;

    public SelectPhotoDialog(AppCompatActivity activity, List<String> items, String title, List<String> exampleItem) {
        this(activity, items, R.string.cancel_str, title, exampleItem);
    }

    /**
     * The items argument holds the option texts and exampleItem the example images, which end up
     * in the items field.
     */
    public SelectPhotoDialog(AppCompatActivity activity, List<String> items, @StringRes int cancelTextRes, String title, List<String> exampleItem) {
        this.activity = activity;
        this.cancelTextRes = cancelTextRes;
        this.title = title;
        this.items = exampleItem;
        createDialog(items);
    }


    /**
     * Called from the constructor; the option list passed in is captured by bindView and not
     * stored in a field.
     */
    public final void createDialog(final List<String> items) {
        dialog = new BottomDialogFragment();
        dialog.setFragmentManager(activity.getSupportFragmentManager());
        // 设置view和点击事件
        dialog.setViewListener(new BottomDialogFragment.ViewListener() {
            @Override
            public void bindView(View view) {
                LinearLayout linearLayout = view.findViewById(R.id.card_ll);
                TextView nameTv = view.findViewById(R.id.card_name);
                // 示例图片来自字段 items，参数 items 是选项文字
                if (SelectPhotoDialog.this.items != null && SelectPhotoDialog.this.items.size() > 0) {
                    // Only when example images exist are the image list filled, the title set and
                    // the example block made visible.
                    ListView childListView = linearLayout.findViewById(R.id.list_view_img);

                    childListView.setAdapter(new ImageAdapter(activity, SelectPhotoDialog.this.items));
                    if (!TextUtils.isEmpty(title)) {
                        nameTv.setText(title);
                    }
                    linearLayout.setVisibility(View.VISIBLE);
                }
                ListView childListView = view.findViewById(R.id.list_view);
                TextView cancelTv = view.findViewById(R.id.cancel_iv);
                // cancelTextRes is a resource id, so setText resolves it to the string.
                cancelTv.setText(cancelTextRes);
                childListView.setAdapter(new TextAdapter(activity, items));
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Dismisses first, then reports the position; listener is called without a
                        // null check, so it must be set before any option is tapped.
                        dialog.dismiss();
                        listener.onItemClick(position);
                    }
                });
            }
        });
        // Outside taps and back both cancel the sheet, and the background is dimmed to half.
        dialog.setLayoutRes(R.layout.dialog_select_camera_layout);
        dialog.setDimAmount(0.5f);
        dialog.setTag("BottomDialog");
        dialog.setCancelOutside(true);

        dialog.setCancelable(true);
    }

    /**
     * One row per option string, with the position used as the item id; an empty string leaves the
     * row's text as inflated.
     */
    public class TextAdapter extends BaseAdapter {
        public List<String> items;
        public Activity activity;

        public TextAdapter(Activity activity, List<String> messageList) {
            this.items = messageList;
            this.activity = activity;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            String contentStr = items.get(position);
            convertView = LayoutInflater.from(activity).inflate
                    (R.layout.adapter_str_com_item, parent, false);
            TextView contentTv = convertView.findViewById(R.id.con_tv);

            if (!TextUtils.isEmpty(contentStr)) {
                contentTv.setText(contentStr);
            }
            return convertView;
        }
    }

    /**
     * One row per example image name or address.
     */
    public class ImageAdapter extends BaseAdapter {
        public List<String> items;
        public Activity activity;

        public ImageAdapter(Activity activity, List<String> messageList) {
            this.items = messageList;
            this.activity = activity;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            String fileName = items.get(position);
            convertView = LayoutInflater.from(activity).inflate
                    (R.layout.adapter_img_example_item, parent, false);
            ImageView iv = convertView.findViewById(R.id.card_iv);

            if (!TextUtils.isEmpty(fileName)) {
                // Anything starting with "http", which includes "https", is loaded through
                // SelectorImageEngine; other names are looked up as drawable resources.
                if (fileName.startsWith("http") || fileName.startsWith("https")) {
                    SelectorImageEngine.create().loadImage(activity, fileName, iv);
                } else {
                    int resID = DrawableResolver.getDrawableId(fileName);
                    // -1 from DrawableResolver means no matching drawable, so the image is left
                    // empty.
                    if (resID != -1) {
                        iv.setImageResource(resID);
                    }
                }
            }

            return convertView;
        }
    }

    /**
     * Does nothing once dismissDialog has cleared the fragment.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /*关闭dialog*/
    public void dismissDialog() {
        // The field is cleared after dismissing, so a second call does nothing.
        DialogFragment dialog = this.dialog;
        if (dialog != null) {
            dialog.dismiss();
            this.dialog = null;
        }
    }

    public interface OnItemSelectListener {
        void onItemClick(int position);
    }

    /**
     * Read on each option tap.
     */
    public OnItemSelectListener listener;

    public void setOnItemClickListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
