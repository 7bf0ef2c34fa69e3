/*
 * Sends content to WeChat as a webpage, file or text message. share resolves a WeChat API object,
 * fetching the app id through the channel config first if none is set, and posts doShare to the
 * main thread. doShare then builds the message and sends it. The outcome is reported to the static
 * listener either at once when sending fails, or later from WeChat's answer delivered through
 * onNewIntent or onActivityResult. Each report clears the listener, so it is told only once.
 */
package share;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import listener.ShareListener;
import model.ShareContent;
import model.ShareItem;
import app.util.BitmapUtil;
import wxapi.WxApi;
import wxapi.WxApiFactory;
import wxmessage.SendMessageReq;
import wxmessage.WXFileObject;
import wxmessage.WXMediaMessage;
import wxmessage.WXTextObject;
import wxmessage.WXWebpageObject;

/**
 * WeChat share provider offering two items: type 1 (friend label, sent with scene 0) and type 2
 * (moments label, sent with scene 1). appId, sentShareType and shareListener are static, so every
 * instance shares them and a later share() replaces the listener of an earlier one.
 */
public class WeChatShare extends ShareBase {
    /**
     * Set by initAppId; a single static copy is shared by every instance.
     */
    public static String appId;
    /**
     * Type recorded when a request is sent, so the later answer is reported with that type even if
     * shareType has changed in the meantime.
     */
    private static int sentShareType;
    private static ShareListener shareListener;
    /**
     * The first API object made; it is returned for every later call whatever app id is passed.
     */
    private Object cachedApi;
    /**
     * Bound to the main looper, so posted shares run on the UI thread.
     */
    Handler shareHandler;

    public WeChatShare(Activity activity) {
        super(activity);
        this.shareHandler = new Handler(Looper.getMainLooper());
    }

    WxApi obtainApi(String appId) {
        if (this.cachedApi != null) {
            return (WxApi) this.cachedApi;
        }
        // Returning null here is what makes share fetch the channel config first.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }

        WxApi api = WxApiFactory.create(this.activity, appId);
        api.registerApp(appId);
        this.cachedApi = api;
        return api;
    }

    void doShare(ShareContent shareContent, WxApi wxApi) {
        try {
            // If WeChat is missing, the failure text comes from a string resource looked up by
            // name and the listener is cleared, so nothing more is reported for this request.
            if (!wxApi.isWXAppInstalled()) {
                if (shareListener != null) {
                    int id = this.activity.getResources().getIdentifier("bloc_share_wechat_not_install", "string", this.activity.getPackageName());
                    shareListener.onShareFailed(this.shareType, this.activity.getString(id));
                }
                shareListener = null;
                return;
            }
            // Recorded only once the app is known to be installed; the not-installed failure above
            // uses shareType directly.
            sentShareType = shareType;
            WXMediaMessage wxMediaMessage;
            SendMessageReq sendMessageRequest;
            String imagePath = shareContent.getImagePath();
            // With an image path, the message is a webpage card carrying a thumbnail of the image;
            // when there is no URL, its media object is replaced by the image file.
            if (!TextUtils.isEmpty(imagePath)) {
                WXWebpageObject wxWebpageObject = new WXWebpageObject();
                wxWebpageObject.webpageUrl = shareContent.getUrl();
                wxMediaMessage = new WXMediaMessage(wxWebpageObject);
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                if (bitmap != null) {
                    // The thumbnail is exactly 150 by 150 pixels, ignoring the aspect ratio, and
                    // compressed by BitmapUtil with limit 31; the source and the thumbnail are
                    // both recycled after use.
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    bitmap.recycle();
                    wxMediaMessage.thumbData = BitmapUtil.compressToLimit(thumb, 31);
                    thumb.recycle();
                }
                wxMediaMessage.title = shareContent.getTitle();
                if (TextUtils.isEmpty(wxWebpageObject.webpageUrl)) {
                    WXFileObject wxFileObject = new WXFileObject();
                    wxFileObject.setFilePath(imagePath);
                    wxMediaMessage.mediaObject = wxFileObject;
                }
                wxMediaMessage.description = shareContent.getDescription();
                sendMessageRequest = new SendMessageReq();
                sendMessageRequest.transaction = buildTransactionId("img");
                sendMessageRequest.message = wxMediaMessage;
            } else {
                // Without an image: no URL gives a plain text message, and a URL gives a webpage
                // card with an optional thumbnail taken from the extras.
                String urlLink = shareContent.getUrl();
                wxMediaMessage = new WXMediaMessage();
                if (TextUtils.isEmpty(urlLink)) {
                    WXTextObject wxTextObject = new WXTextObject();
                    // For title Hi and description Go, the text is Hi, then CR LF, then Go; a null
                    // part appears as the word null.
                    wxTextObject.text = shareContent.getTitle() + "\r\n" + shareContent.getDescription();
                    wxMediaMessage.mediaObject = wxTextObject;
                } else {
                    wxMediaMessage.mediaObject = new WXWebpageObject(urlLink);
                    // The bitmap stored in the extras under thumbBmp is recycled after scaling, so
                    // the caller must not use it afterwards.
                    Bitmap bmp = (Bitmap) shareContent.getExtras().get("thumbBmp");
                    if (bmp != null) {
                        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                        bmp.recycle();
                        wxMediaMessage.thumbData = BitmapUtil.compressToLimit(thumb, 31);
                        thumb.recycle();
                    }
                    wxMediaMessage.title = shareContent.getTitle();
                    wxMediaMessage.description = shareContent.getDescription();
                }
                sendMessageRequest = new SendMessageReq();
                sendMessageRequest.transaction = buildTransactionId("text");
                sendMessageRequest.message = wxMediaMessage;
            }
            // Type 1 sends with scene 0 and type 2 with scene 1. For type 2 a missing title is
            // filled from the description: an empty title with description Join us becomes title
            // Join us.
            switch (this.shareType) {
                case 1:
                    sendMessageRequest.scene = 0;
                    break;
                case 2:
                    sendMessageRequest.scene = 1;
                    if (TextUtils.isEmpty(sendMessageRequest.message.title)) {
                        sendMessageRequest.message.title = sendMessageRequest.message.description;
                        break;
                    }
                    break;
            }
            // A false return means the request was not sent, so the listener is told and cleared;
            // on true the listener stays set to receive WeChat's answer.
            if (!wxApi.sendReq(sendMessageRequest)) {
                if (shareListener != null) {
                    shareListener.onShareFailed(sentShareType, "sendReq checkArgs fail");
                }
                shareListener = null;
            }
        } catch (Throwable e) {
            if (shareListener != null) {
                shareListener.onShareFailed(sentShareType, e.toString());
            }
            shareListener = null;
        }
    }

    /**
     * The id is the prefix followed by the current time in milliseconds: prefix img at 1234 ms
     * gives img1234, and a null prefix gives just 1234.
     */
    private String buildTransactionId(String prefix) {
        String transactionId;
        if (prefix == null) {
            transactionId = String.valueOf(System.currentTimeMillis());
        } else {
            transactionId = prefix + System.currentTimeMillis();
        }
        return transactionId;
    }

    @Override
    public void share(ShareContent request, ShareListener listener) {
        // Set before anything else, so every path below, immediate or deferred, reports to this
        // listener, replacing any earlier one.
        shareListener = listener;
        WxApi api = obtainApi(appId);
        // With no app id the channel config is fetched first, and WeChatConfigCallback takes over
        // the request. Otherwise doShare runs later through shareHandler.
        if (api == null) {
            // The label wx selects the WeChat channel config to load before the share continues.
            shareAfterLoading("wx", new WeChatConfigCallback(this, request));
        } else {
            shareHandler.post(new ShareRunnable(this, request, api));
        }
    }

    @Override
    public void release() {
        super.release();
        // The cached API is destroyed; clearing the static listener also drops a listener that was
        // set through another instance.
        if (this.cachedApi != null) {
            ((WxApi) this.cachedApi).destroy();
        }
        shareListener = null;
    }

    @Override
    public List getShareItems() {
        return createItems();
    }

    /**
     * WeChat's answer to the request sent last: error code 0 is sent, -2 cancelled by the user,
     * any other a failure with WeChat's text. It is reported once, with the type recorded at
     * sending; an intent without an answer changes nothing.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
            return;
        }
        int errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
        if (shareListener != null) {
            if (errCode == 0) {
                shareListener.onShareSucceed(sentShareType);
            } else if (errCode == -2) {
                shareListener.onShareCancel(sentShareType);
            } else {
                shareListener.onShareFailed(sentShareType, intent.getStringExtra("_wxapi_baseresp_errstr"));
            }
        }
        shareListener = null;
    }

    /** The WeChat app answers the activity that sent the request; its answer is the result's data. */
    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        onNewIntent(data);
    }

    @Override
    void initAppId(Map<String, Object> params) {
        // With params, the WE_CHAT_APP_ID value becomes the static app id as text, or clears it
        // when absent; with null params, the id already set is kept.
        if (params != null) {
            Object value = params.get("WE_CHAT_APP_ID");
            if (value == null) {
                appId = null;
            } else {
                appId = "" + value;
            }
        }
        // throw null raises a NullPointerException, which ShareFactory catches and logs.
        if (TextUtils.isEmpty(appId)) {
            // Without an app id the provider cannot be created.
            throw null;
        }
    }

    @Override
    public ArrayList<ShareItem> createItems() {
        // The two WeChat items are appended to the base class's list; icons and labels are looked
        // up by resource name in the host app.
        ArrayList<ShareItem> shareItems = super.createItems();
        Resources res = this.activity.getResources();
        ShareItem shareItem = new ShareItem(1, this);
        shareItem.setIcon(this.activity.getResources().getDrawable(res.getIdentifier("bloc_share_logo_wechat", "drawable", this.activity.getPackageName())));
        shareItem.setLabel(this.activity.getString(res.getIdentifier("bloc_share_weichat_friend", "string", this.activity.getPackageName())));
        shareItems.add(shareItem);
        ShareItem shareItem2 = new ShareItem(2, this);
        shareItem2.setIcon(this.activity.getResources().getDrawable(res.getIdentifier("bloc_share_logo_wechat_moments", "drawable", this.activity.getPackageName())));
        shareItem2.setLabel(this.activity.getString(res.getIdentifier("bloc_share_weichat_friend_circle", "string", this.activity.getPackageName())));
        shareItems.add(shareItem2);
        return shareItems;
    }
}
