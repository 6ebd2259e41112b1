/*
 * Shows a bottom-anchored dialog with a shuffled on-screen number pad for entering a six-character
 * payment password, together with the order type and the formatted amount. initView runs from the
 * constructor. It inflates the layout, labels the ten keys from the shared KeyboardUtil.digits
 * list in shuffled order and wires each key to appendDigit. appendDigit grows inputBuffer to at
 * most six characters and mirrors it into editText, where a PasswordWatcher is registered for text
 * changes. The delete key trims both editText and inputBuffer. The close icon asks for
 * confirmation before dismissing and calling closeListener, and the forgot-password link dismisses
 * and calls forgetPasswordListener.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rbpaymentlibrary.R;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class PasswordKeyboardDialog extends Dialog {


    public static final int ZERO = 0;
    public Context context;

    public String amount, label;


    public EditText editText;

    public Vibrator vibrator;  // 震动

    /**
     * The characters entered so far; appendDigit and the delete key keep it in step with
     * editText's text.
     */
    public StringBuffer inputBuffer = new StringBuffer();

    public OrderData payType;

    public List<String> digitLabels;

    public PasswordCallback callback;

    public ErrorListener closeListener;
    public CancelListener forgetPasswordListener;
    /**
     * Six cells, matching the six-character cap in appendDigit.
     */
    public TextView[] textViews = new TextView[6];


    public PasswordKeyboardDialog(Context context, String amount, OrderData payType, CancelListener forget, ErrorListener close, PasswordCallback callback) {
        super(context, R.style.Dialog);
        this.context = context;
        this.amount = amount;
        this.payType = payType;
        this.callback = callback;
        this.forgetPasswordListener = forget;
        this.closeListener = close;
        // FLAG_SECURE keeps the dialog's content out of screenshots and screen recordings while
        // the password is typed; it is set before initView builds the content.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        initView();
    }


    public final void initView() {
        // digitLabels is the same list object as KeyboardUtil.digits, so the shuffle reorders that
        // shared list for every later user. The list must hold at least ten labels, because
        // indexes 0 to 9 are read below.
        digitLabels = KeyboardUtil.digits;
        Collections.shuffle(digitLabels);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rbpay_layout, null);


        textViews[0] = view.findViewById(R.id.tv_0);
        textViews[1] = view.findViewById(R.id.tv_1);
        textViews[2] = view.findViewById(R.id.tv_2);
        textViews[3] = view.findViewById(R.id.tv_3);
        textViews[4] = view.findViewById(R.id.tv_4);
        textViews[5] = view.findViewById(R.id.tv_5);
        editText = view.findViewById(R.id.edit_text_view);
        editText.setCursorVisible(false);
        KeyboardUtil.bind(editText, (Activity) context);
        // Each setText in appendDigit notifies this watcher.
        editText.addTextChangedListener(new PasswordWatcher(this));
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        TextView one = view.findViewById(R.id.one_btn);
        TextView two = view.findViewById(R.id.two_btn);
        TextView three = view.findViewById(R.id.three_btn);
        TextView four = view.findViewById(R.id.four_btn);
        TextView five = view.findViewById(R.id.five_btn);
        TextView six = view.findViewById(R.id.six_btn);
        TextView seven = view.findViewById(R.id.seveen_btn);
        TextView eight = view.findViewById(R.id.eight_btn);
        TextView nine = view.findViewById(R.id.nine_btn);
        TextView zero = view.findViewById(R.id.zieo_btn);
        FrameLayout deleteKey = view.findViewById(R.id.delete_fl);
        ImageView dialog_close = view.findViewById(R.id.close_iv);
        TextView order_type_tv_pas = view.findViewById(R.id.order_type_tv);
        TextView order_amount_tv_pas = view.findViewById(R.id.order_amount_tv);
        TextView forget_password = view.findViewById(R.id.forget_psd_tv);
        TextView pay_type_title = view.findViewById(R.id.pay_type_title);
        TextView txt_info_tv_pas = view.findViewById(R.id.send_code_tv);
        // Key i shows digitLabels.get(i), and its click handler appends that same entry, so what
        // the user sees matches what is entered in any shuffle order.
        one.setText(digitLabels.get(0));
        two.setText(digitLabels.get(1));
        three.setText(digitLabels.get(2));
        four.setText(digitLabels.get(3));
        five.setText(digitLabels.get(4));
        six.setText(digitLabels.get(5));
        seven.setText(digitLabels.get(6));
        eight.setText(digitLabels.get(7));
        nine.setText(digitLabels.get(8));
        zero.setText(digitLabels.get(9));

        if (!TextUtils.isEmpty(amount)) {
            if (!TextUtils.isEmpty(amount)) {
                // Double.valueOf sits outside the try, so only the formatting step has a fallback.
                // With ",##0.00", an amount of "1234.5" shows as 1,234.50 and "0.5" as 0.50.
                Double am = Double.valueOf(amount);
                String amountFormat;
                try {
                    DecimalFormat df = new DecimalFormat(",##0.00");
                    amountFormat = df.format(am);
                } catch (Exception e) {
                    amountFormat = String.valueOf(am);
                }
                if (!TextUtils.isEmpty(amountFormat)) {
                    order_amount_tv_pas.setText("¥" + amountFormat);
                }
            }
        }

        // 按支付类型的序号设置标题
        switch (payType.ordinal()) {
            // Ordinal 3 and ordinals above 4 fall to default, leaving the layout's own text in
            // both views.
            case 0:
                order_type_tv_pas.setText("充值");
                pay_type_title.setText("充值金额");
                break;
            case 1:
                order_type_tv_pas.setText("提现");
                pay_type_title.setText("提现金额");
                break;
            case 2:
                order_type_tv_pas.setText("支付");
                pay_type_title.setText("支付金额");
                break;
            case 4:
                order_type_tv_pas.setText("转账");
                pay_type_title.setText("转账金额");
                break;
            default:
                break;
        }


        // The left button of ConfirmDialog dismisses both dialogs and then calls closeListener;
        // the right button and the confirmation's own close icon dismiss only the confirmation.
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog confimdialog = new ConfirmDialog(context);
                confimdialog.setButtonTexts("是", "否");
                confimdialog.setMessage("是否关闭交易");
                confimdialog.setLeftBtnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confimdialog.dismiss();
                        dismiss();
                        closeListener.onError();
                    }
                });
                confimdialog.setRightBtnClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confimdialog.dismiss();
                    }
                });
                confimdialog.setCloseClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confimdialog.dismiss();
                    }
                });
                confimdialog.show();

            }
        });

        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each key press gives a 5 ms vibration before the digit is appended.
                vibrator.vibrate(5);
                appendDigit(digitLabels.get(0));
            }
        });

        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(5);
                appendDigit(digitLabels.get(1));
            }
        });

        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(5);
                appendDigit(digitLabels.get(2));
            }
        });

        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(5);
                appendDigit(digitLabels.get(3));
            }
        });

        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(5);
                appendDigit(digitLabels.get(4));
            }
        });

        six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(5);
                appendDigit(digitLabels.get(5));
            }
        });

        seven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(5);
                appendDigit(digitLabels.get(6));
            }
        });

        eight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(5);
                appendDigit(digitLabels.get(7));
            }
        });

        nine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(5);
                appendDigit(digitLabels.get(8));
            }
        });

        zero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(5);
                appendDigit(digitLabels.get(9));
            }
        });

        deleteKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(5);
                // Removes the character before the selection start in editText and, separately,
                // the last character of inputBuffer, so the two stay the same length as long as
                // they started equal.
                int start = editText.getSelectionStart();
                if (!editText.getText().toString().equals("")) {
                    editText.getText().delete(start - 1, start);
                }
                if (inputBuffer.toString().length() > 0) {
                    inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                }
            }
        });


        forget_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener given, the link does nothing and the dialog stays open.
                if (forgetPasswordListener != null) {
                    dismiss();
                    forgetPasswordListener.onCancel();
                }
            }
        });

        // Full width, content height, pinned to the bottom with a transparent background and no
        // decor padding; touches outside the dialog do not cancel it.
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.rb_pay_dialogWindowAnim);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        this.setCanceledOnTouchOutside(false);
        setContentView(view);
    }


    /**
     * Null or empty labels are ignored, and once inputBuffer holds six characters further presses
     * are dropped. Clearing the text first means the watcher sees an empty text and then the whole
     * buffer on each press: after "12", pressing "7" gives "" and then "127".
     */
    private void appendDigit(String label) {
        if (label == null) {
            return;
        }
        if (TextUtils.isEmpty(label)) {
            return;
        }

        if (inputBuffer.toString().length() < 6) {

            inputBuffer.append(label);

            editText.setText("");
            editText.setText(inputBuffer.toString());
        }
    }


    /**
     * Implemented by the caller and kept in callback; onPasswordEntered takes the whole password
     * as one string.
     */
    public interface PasswordCallback {
        public void onPasswordEntered(String password);
    }


}
