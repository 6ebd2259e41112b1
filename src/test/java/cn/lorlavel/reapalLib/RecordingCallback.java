/*
 * Records each wallet SDK callback as one string in a public list, in call order, so a test can
 * assert which outcome arrived and with which code and message.
 */
package cn.lorlavel.reapalLib;

import java.util.ArrayList;
import java.util.List;

/** Records the wallet SDK's callbacks. */
public class RecordingCallback extends OnRbPayCallback {
    public final List<String> calls = new ArrayList<>();

    @Override
    public void onSuccess() {
        calls.add("success");
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        calls.add("error " + errorCode + " " + errorMessage);
    }

    @Override
    public void onCancel() {
        calls.add("cancel");
    }
}
