/*
 * Gives one shared entry point for two prompts. One is the agreement sheet, built and shown by
 * AgreementListDialog; the other is a confirm-then-dial dialog built on BaseDialog.Builder.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.rczyclientapp.dialog.BaseDialog;
import com.example.rczyclientapp.model.PricityBean;

import java.util.List;

/** The agreement list (an AgreementListDialog sheet) and the "call this number?" dialog. */
public class AgreementDialog {
    public static final AgreementDialog instance = new AgreementDialog();

    public static AgreementDialog getInstance() {
        return instance;
    }

    /** A tap on an agreement opens it; the sure button dismisses the sheet and calls listener. */
    public void show(AppCompatActivity activity, List<PricityBean> agreements, AgreementListDialog.OnSureClickListener listener) {
        // With a null list no sheet is built, and show does nothing.
        AgreementListDialog dialog = new AgreementListDialog(activity, agreements);
        dialog.setOnSureClickListener(listener);
        dialog.show();
    }

    /** Asks before calling; confirming opens the dialer with the number. */
    public void callPhone(Activity activity, String phone) {
        BaseDialog.Builder builder = new BaseDialog.Builder(activity);
        builder.setMessage("拨打电话 " + phone + " ？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("拨打", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A positive listener replaces the default dismiss, so it has to close the dialog
                // itself. getDialog returns the dialog that create makes below, before any tap can
                // happen.
                builder.getDialog().cancel();
                // ACTION_DIAL only fills in the dialer; the user still places the call.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });
        builder.create().show();
    }
}
