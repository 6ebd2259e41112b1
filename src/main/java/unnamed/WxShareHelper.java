/*
 * Turns share data from a page into a WeChat send request. shareImage and sharePath each check
 * their one required field, wrap the matching media object in a message and pass it to send. send
 * fills in the title, description and an optional thumbnail, picks friend or moments, and sends
 * through WxHelper's API. Both entry points return silently when the data or its key field is
 * missing.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.example.rczyclientapp.model.JsBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.io.ByteArrayOutputStream;

/** Shares what a web page hands over (jsBean.wxSharedata) to WeChat: an image file, or a mini-program page. */
public class WxShareHelper {
    public static final WxShareHelper instance = new WxShareHelper();

    public static WxShareHelper getInstance() {
        return instance;
    }

    public void shareImage(Activity activity, JsBean jsBean) {
        JsBean.WxSharedata data = jsBean.wxSharedata;
        if (data == null || TextUtils.isEmpty(data.filePath)) {
            return;
        }
        WXImageObject image = new WXImageObject();
        // The image data is not loaded here; the object carries only the path.
        image.setImagePath(data.filePath);
        send(activity, new WXMediaMessage(image), data, "image");
    }

    /** The mini-program is the one named by jsBean.value, the page its wxSharedata.path. */
    public void sharePath(Activity activity, JsBean jsBean) {
        JsBean.WxSharedata data = jsBean.wxSharedata;
        if (data == null || TextUtils.isEmpty(data.path)) {
            return;
        }
        WXMiniProgramObject program = new WXMiniProgramObject();
        program.userName = jsBean.value;
        program.path = data.path;
        // Like value, link is read from jsBean itself, not from wxSharedata.
        program.webpageUrl = jsBean.link;
        send(activity, new WXMediaMessage(program), data, "miniProgram");
    }

    /** wxSceneSession 0 shares to a friend, 1 to the moments; thumbBmp is base64, with or without a data: prefix. */
    public void send(Activity activity, WXMediaMessage message, JsBean.WxSharedata data, String kind) {
        message.title = data.title;
        message.description = data.description;
        if (!TextUtils.isEmpty(data.thumbBmp)) {
            // Only the text after the first comma is decoded. With no comma, indexOf gives -1, so
            // decoding starts at 0. Example: a data: prefix ending in "base64," is skipped.
            byte[] bytes = Base64.decode(data.thumbBmp.substring(data.thumbBmp.indexOf(',') + 1), Base64.DEFAULT);
            Bitmap thumb = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // decodeByteArray returns null for bytes that are not an image, and the message then
            // goes out without a thumbnail.
            if (thumb != null) {
                // A zero or negative size keeps the bitmap at its decoded size.
                if (data.thumbWidth > 0 && data.thumbHeight > 0) {
                    thumb = Bitmap.createScaledBitmap(thumb, data.thumbWidth, data.thumbHeight, true);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Re-encoded as JPEG at quality 80 whatever the input format, which drops any
                // transparency.
                thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
                message.thumbData = out.toByteArray();
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The kind word followed by the current milliseconds, e.g. "image" then digits.
        req.transaction = kind + System.currentTimeMillis();
        req.message = message;
        // Only 1 selects the timeline; 0 and any other value share to a chat.
        req.scene = data.wxSceneSession == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        WxHelper.getApi(activity).sendReq(req);
    }
}
