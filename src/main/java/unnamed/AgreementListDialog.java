/*
 * Builds a bottom sheet of agreements as soon as it is constructed: a list of titles, a close icon
 * and an agree button. Tapping a row opens that agreement's URL in JavaScriptWebActivity. Agree
 * dismisses the sheet, drops it and then calls the sure listener. Close only dismisses it.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.rczyclientapp.main.JavaScriptWebActivity;
import com.example.rczyclientapp.model.PricityBean;
import com.pedaily.yc.ycdialoglib.fragment.BottomDialogFragment;
import com.dalbetor.xian.R;

import java.util.List;

public class AgreementListDialog {
    public List<PricityBean> agreements;
    public AppCompatActivity activity;
    /**
     * May stay null; the agree button checks it before calling.
     */
    public OnSureClickListener listener;
    /**
     * Null when the list was null or after dismissDialog; show checks for that.
     */
    public BottomDialogFragment dialog;


    public AgreementListDialog(AppCompatActivity activity, List<PricityBean> agreements) {
        this.activity = activity;
        this.agreements = agreements;
        // The fragment is set up right away. The listener field is read at click time, so a
        // listener set after construction still works.
        createDialog(agreements);
    }

    public void setOnSureClickListener(OnSureClickListener listener) {
        this.listener = listener;
    }


    public interface OnSureClickListener {
        void onSureClick();
    }


    public final void createDialog(List<PricityBean> agreements) {
        // A null list leaves dialog null, and show then does nothing.
        if (agreements==null){
            return;
        }

        dialog = new BottomDialogFragment();
        dialog.setFragmentManager(activity.getSupportFragmentManager());
        dialog.setViewListener(new BottomDialogFragment.ViewListener() {
            @Override
            public void bindView(View v) {
                ListView listView = v.findViewById(R.id.list_view);
                ImageView closeBtn = v.findViewById(R.id.close_iv);
                TextView agreeBtn = v.findViewById(R.id.agree_btn);
                listView.setAdapter(new AgreementAdapter(activity,agreements));
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses without clearing the dialog field or calling the listener.
                        dialog.dismiss();
                    }
                });
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String agreementName = agreements.get(position).pricityName;
                        if (TextUtils.isEmpty(agreementName)){
                            return;
                        }
                        // Drops the first and last character, e.g. "《用户协议》" gives "用户协议". A
                        // two-character name gives "", and the tap is ignored. The result is only
                        // checked, not shown.
                        String titleWithoutMarks = agreementName.substring(1, agreementName.length() - 1);
                        if (TextUtils.isEmpty(titleWithoutMarks)){
                            return;
                        }
                        // Opens the row's URL; the name only decides whether the tap counts.
                        JavaScriptWebActivity.startPricity(activity,agreements.get(position).pricityUrl,true,null);
                    }
                });
                agreeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed first, so the sheet is gone before the listener runs. The
                        // field is cleared, so show() on this object does nothing afterwards.
                        dismissDialog();
                        if (listener != null) {
                            listener.onSureClick();
                        }
                    }
                });
            }
        });
        dialog.setLayoutRes(R.layout.dialog_pricity_agree_layout);
        dialog.setDimAmount(0.5f);//屏幕灰度值
        dialog.setTag("BottomDialog");
        dialog.setCancelOutside(false);//点击空白是否消失
        dialog.setCancelable(false);//按 返回键 是否取消
    }

    public void show() {
        BottomDialogFragment dialog = this.dialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismissDialog(){
        if (dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
    }

    public class AgreementAdapter extends BaseAdapter{
        public Activity context;
        public List<PricityBean> agreements;

        public AgreementAdapter(Activity context,List<PricityBean> agreements){
            this.agreements = agreements;
            this.context = context;
        }

        @Override
        public int getCount() {
            return agreements.size();
        }

        @Override
        public Object getItem(int position) {
            return agreements.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PricityBean pricityBean = agreements.get(position);
            // A new row is inflated for every position; convertView is not reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_pricity_item,parent,false);
            TextView agreementName = convertView.findViewById(R.id.pricity_name);

            // An empty name leaves the row's layout text as it is.
            if (!TextUtils.isEmpty(pricityBean.pricityName)){
                agreementName.setText(pricityBean.pricityName);
            }
            return convertView;
        }
    }

}
