/*
 * Shows the caller's pay-way list in a bottom dialog. It keeps the selection as the isSelect flag
 * on the list's own beans, so the caller sees the choice in its list as well as through the
 * listener. The adapter reads the payWays field on every call; showPicker refreshes it before
 * showing, so changes made while the dialog was hidden appear. A tap marks exactly one bean,
 * closes the dialog, then calls the listener.
 */
package unnamed;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbetor.xian.R;
import com.example.rczyclientapp.model.PayAvaileBean;

import java.util.List;

/**
 * A bottom sheet that lists the pay ways (cards) to withdraw to, the selected one ticked. A tap selects
 * that pay way, tells the listener and closes the sheet. The list is the caller's, shown as it is then.
 */
public class BankPickerDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(PayAvaileBean bean, int position);
    }

    public List<PayAvaileBean> payWays;
    public ListView listView;
    public OnItemClickListener onItemClickListener;
    public final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return payWays.size();
        }

        @Override
        public Object getItem(int position) {
            return payWays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Rows are reused: a recycled view keeps its old content, so every part below is
                // set again on each call.
                view = getLayoutInflater().inflate(R.layout.item_bank_picker, parent, false);
            }
            PayAvaileBean bean = payWays.get(position);
            // The lowercased bankType fills the bank_icon_str format to name a drawable; e.g. "XY"
            // becomes "xy". A null bankType becomes "null".
            int icon = DrawableResolver.getDrawableId(String.format(getContext().getString(R.string.bank_icon_str),
                    String.valueOf(bean.bankType).toLowerCase()));
            ((ImageView) view.findViewById(R.id.picker_icon_iv)).setImageResource(icon == -1 ? R.drawable.mr_l : icon);
            ((TextView) view.findViewById(R.id.picker_name_tv)).setText(bean.getPayName());
            // INVISIBLE, not GONE, so the tick keeps its space and the names stay aligned in every
            // row.
            view.findViewById(R.id.picker_check_tv).setVisibility(bean.isSelect ? View.VISIBLE : View.INVISIBLE);
            return view;
        }
    };

    /** extra is not used here. */
    public BankPickerDialog(AppCompatActivity activity, String title, List<PayAvaileBean> payWays,
                            boolean cancelable, Object extra) {
        super(activity);
        this.payWays = payWays;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bank_picker);
        setCancelable(cancelable);
        ((TextView) findViewById(R.id.picker_title_tv)).setText(title);
        listView = findViewById(R.id.picker_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Clears every flag first, so only the tapped way stays selected.
            for (PayAvaileBean way : payWays) way.isSelect = false;
            payWays.get(position).isSelect = true;
            // Dismissed first, so the listener runs after the dialog has closed.
            dismiss();
            if (onItemClickListener != null) onItemClickListener.onItemClick(payWays.get(position), position);
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Bottom gravity with full width and content height lays the dialog along the screen's
        // bottom edge.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void showPicker() {
        // Rebinds the rows, so flags or items changed since the last show are drawn.
        adapter.notifyDataSetChanged();
        show();
    }
}
