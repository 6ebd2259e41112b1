/*
 * Covers the fuel pump, dashboard and plate scan screens that the page opens by command. Each test
 * sends a command through WzKit, builds the screen the container started and sets a fresh
 * ImageCapture so ShadowImageCapture supplies the shot. It puts the recognition values it wants
 * into api.reading, then follows the dialogs to the data the page finally gets. The helpers share
 * the page field set in setUp. shoot waits for a showing CommonDialog, which these flows show once
 * upload and recognition are done. Two more tests check that dialogs survive, or correctly do not
 * survive, a rebuild and a second show.
 */
package cn.lorlavel.wzlibrary;

import static cn.lorlavel.wzlibrary.WzKit.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.ImageCapture;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.lorlavel.wzlibrary.ui.BaseCompatActivity;
import cn.lorlavel.wzlibrary.ui.CommonDialog;
import cn.lorlavel.wzlibrary.ui.ScanDashBoardActivity;
import cn.lorlavel.wzlibrary.ui.ScanOilPicActivity;
import cn.lorlavel.wzlibrary.ui.ScanPlateNumberActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** H7-H9: the fuel pump, dashboard and plate scans, from the page's command to the result the page gets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowImageCapture.class)
public class ScanTest {
    private WzActivity page;

    @Before
    public void setUp() throws Exception {
        shadowOf(WzKit.setUp()).grantPermissions(new WzActivity().PHOTO_PERMISSIONS);
        page = WzKit.open();
        ShadowImageCapture.photo = WzKit.photo(page);
    }

    /**
     * Sends the command and asserts that the next started activity is the wanted screen before
     * building it. A command that starts nothing fails here, because getNextStartedActivity
     * returns null.
     */
    private <T extends BaseCompatActivity> T openFromPage(Class<T> screen, String command) throws Exception {
        WzKit.send(page, command);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Waiting for a showing CommonDialog is how these tests know the shot's upload and recognition
     * have finished.
     */
    private void shoot(BaseCompatActivity screen) throws Exception {
        screen.findViewById(R.id.iv_take_photo).performClick();
        WzKit.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Checks the name of the last bridge handler called, then returns the data object of that same
     * call.
     */
    private JSONObject pageGot(String handler) throws Exception {
        assertEquals(handler, WzKit.lastHandler(page.webView));
        return WzKit.lastCall(page.webView).getJSONObject("data");
    }

    @Test
    public void oilCheckFailsGoesToManualReviewAndTheConfirmedPhotoReachesThePage() throws Exception {
        // requestData is a JSON string nested inside the command; its orderNo later shows up in
        // the upload's fields.
        ScanOilPicActivity oil = openFromPage(ScanOilPicActivity.class, "{\"type\":\"scanOilPic\",\"token\":\"T\","
                + "\"orderPrice\":\"12345\",\"oilLiter\":\"20\",\"oilTypeStr\":\"L\",\"unitPrice\":\"617\",\"uploadTimes\":1,"
                + "\"requestData\":\"{\\\"orderNo\\\":\\\"O1\\\"}\"}");
        // orderPrice is shown in hundredths: "12345" becomes "123.45".
        assertEquals("123.45", ((TextView) oil.findViewById(R.id.tv_amount)).getText().toString());
        oil.findViewById(R.id.ll_flash_lamp).performClick(); // no camera here: the tap does nothing
        WzKit.idle();
        // The example dialog is up on opening; its confirm button removes it, and the title bar's
        // right view shows the expected label.
        Fragment example = oil.getSupportFragmentManager().findFragmentByTag("ScanExampleDialog");
        example.getView().findViewById(R.id.btn_confirm).performClick();
        WzKit.idle();
        assertNull(oil.getSupportFragmentManager().findFragmentByTag("ScanExampleDialog"));
        assertEquals("示例", oil.titleBar.getRightView().getText().toString());

        // With validationResults "1", the oil check fails and a review dialog appears instead of
        // an automatic pass.
        api.reading.put("validationResults", "1");
        oil.imageCapture = new ImageCapture.Builder().build();
        shoot(oil);
        assertEquals("O1", api.uploads.get(0).fields.get("orderNo"));
        Dialog review = ShadowDialog.getLatestDialog();
        // The review message repeats the formatted amount, 123.45.
        assertTrue(((TextView) review.findViewById(R.id.tv_msg)).getText().toString().contains("123.45"));
        // Accepting the review finishes the screen, and the page gets the uploaded file's code,
        // F1, as imgCode.
        review.findViewById(R.id.btn_positive).performClick();
        WzKit.idle();
        assertTrue(oil.isFinishing());
        assertEquals("F1", pageGot("scanOilPicData").getString("imgCode"));
    }

    @Test
    public void dialogsShownWhenTheScreenIsRebuiltComeBack() throws Exception {
        // A minimal command: the token and values of "1" are enough to open the screen.
        WzKit.send(page, "{\"type\":\"scanOilPic\",\"token\":\"T\",\"orderPrice\":\"1\",\"oilLiter\":\"1\",\"unitPrice\":\"1\"}");
        ActivityController<ScanOilPicActivity> oil = Robolectric.buildActivity(ScanOilPicActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        oil.get().errorDialog.showSafely();
        WzKit.idle();
        // After recreate, only dialogs shown before the rebuild may return: the error dialog, not
        // the example dialog.
        oil.recreate();
        WzKit.idle();
        FragmentManager fragments = oil.get().getSupportFragmentManager();
        assertNull(fragments.findFragmentByTag("ScanExampleDialog"));
        // The retake button of the restored error dialog must dismiss it.
        fragments.findFragmentByTag("ScanErrorDialog").getView().findViewById(R.id.btn_retake).performClick();
        WzKit.idle();
        assertNull(fragments.findFragmentByTag("ScanErrorDialog"));
    }

    @Test
    public void dashboardReadingIsCompletedByHandSubmittedAndTheTorchToggles() throws Exception {
        ScanDashBoardActivity board = openFromPage(ScanDashBoardActivity.class, "{\"type\":\"scanDashBoardPic\",\"token\":\"T\"}");
        // Going back before any photo shows a message dialog rather than leaving.
        board.onBackPressed();
        assertEquals("未上传仪表图片", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        board.findViewById(R.id.ll_flash_lamp).performClick(); // no camera here: the tap does nothing
        // With no camera the tip text stays at the open label.
        assertEquals(board.getString(R.string.open_flash_lamp), ((TextView) board.findViewById(R.id.tv_flash_lamp_tip)).getText().toString());

        List<Object> torch = new ArrayList<>();
        // Every call on this control logs its first argument, so torch collects the values passed
        // to it, in order.
        CameraControl control = (CameraControl) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CameraControl.class}, (p, m, args) -> {
                    torch.add(args[0]);
                    return null;
                });
        // Every method of this Camera proxy answers with the recording control.
        board.camera = (Camera) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Camera.class}, (p, m, args) -> control);
        board.findViewById(R.id.ll_flash_lamp).performClick();
        // The first tap passes true and flips the tip to the close label.
        assertEquals(true, torch.get(0));
        assertEquals(board.getString(R.string.close_flash_lamp), ((TextView) board.findViewById(R.id.tv_flash_lamp_tip)).getText().toString());

        api.reading.put("odo", "12345");
        board.imageCapture = new ImageCapture.Builder().build();
        // The shot reads odo 12345 from the test API and fills the field.
        board.findViewById(R.id.iv_take_photo).performClick();
        EditText odo = board.findViewById(R.id.et_odo);
        EditText adblue = board.findViewById(R.id.et_adblue);
        WzKit.waitFor(() -> odo.getText().length() > 0);
        // Taking the photo turns the torch off: the second logged value is false.
        assertEquals(false, torch.get(1));
        // The recognised odometer is locked, while Adblue stays open for entry by hand.
        assertFalse(odo.isEnabled());
        assertTrue(adblue.isEnabled());
        board.findViewById(R.id.tv_confirm).performClick();
        WzKit.idle();
        // Confirming with Adblue empty is refused with a toast, and nothing reaches the page.
        assertEquals("请输入Adblue", ShadowToast.getTextOfLatestToast());
        adblue.setText("35");
        board.findViewById(R.id.tv_confirm).performClick();
        WzKit.idle();
        JSONObject data = pageGot("scanDashBoardData");
        // The page gets the recognised odometer and the Adblue value typed by hand.
        assertEquals("12345", data.getString("odo"));
        assertEquals("35", data.getString("adblue"));
    }

    @Test
    public void dialogWithItsOwnViewShowsAgain() {
        CommonDialog dialog = new CommonDialog(page);
        dialog.customView = new TextView(page);
        // Android will not add a view that still has a parent, so the second show only works if
        // customView is placed under contentLayout again.
        dialog.show();
        dialog.dismiss();
        dialog.show();
        assertEquals(dialog.contentLayout, dialog.customView.getParent());
    }

    @Test
    public void plateMismatchIsConfirmedByTheUser() throws Exception {
        ScanPlateNumberActivity plate = openFromPage(ScanPlateNumberActivity.class, "{\"type\":\"scanPlateNumber\",\"token\":\"T\","
                + "\"plateNumber\":\"陕A12345\",\"uploadTimes\":1,\"requestData\":\"{\\\"orderNo\\\":\\\"O1\\\"}\"}");
        // The plate from the command is shown as the old plate.
        assertEquals("陕A12345", ((TextView) plate.findViewById(R.id.tv_old_plate)).getText().toString());
        plate.findViewById(R.id.ll_flash_lamp).performClick(); // no camera here: the tap does nothing
        // The recognised plate differs from the command's plate, so the user has to confirm the
        // change.
        api.reading.put("licensePlateNumber", "陕A00000");
        plate.imageCapture = new ImageCapture.Builder().build();
        shoot(plate);
        assertEquals("O1", api.uploads.get(0).fields.get("orderNo"));
        assertEquals("陕A00000", ((TextView) plate.findViewById(R.id.tv_new_plate)).getText().toString());
        // The positive button accepts the new plate, the screen finishes and the page gets imgCode
        // F1.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        WzKit.idle();
        assertTrue(plate.isFinishing());
        assertEquals("F1", pageGot("scanPlateNumData").getString("imgCode"));
    }
}
