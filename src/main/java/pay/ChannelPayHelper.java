/*
 * Runs one channel purchase in three steps that share the activity field. getChannelProduct asks
 * the server for the channel's product and stores the activity. pay hands the product to HeroSdk
 * on that stored activity, so it needs a getChannelProduct call first. reportOrder posts the order
 * to the server, and onOrderResult copies the returned platform trade number into the PayInfo.
 * Request parameters are built with CommonParams and signed after the last field is added.
 */
package pay;

import android.app.Activity;

import app.config.SdkStateHolder;

import com.calvero.client.api.callback.PayCallBack;
import com.calvero.client.api.entity.PayInfo;
import com.calvero.client.api.entity.PayResult;
import com.calvero.client.core.service.OrderCallBack;
import com.calvero.client.hero.inner.HeroUtil;
import com.calvero.common.okhttp.BaseCallback;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogUtil2;
import com.herosdk.HeroSdk;
import com.herosdk.bean.OrderInfo;
import com.herosdk.listener.IPayListener;

import java.util.HashMap;
import java.util.Map;

import request.CommonParams;
import service.ServiceBase;
import store.BaseStore;

import org.json.JSONObject;

/**
 * One channel payment: the server maps the game's product to the channel's product, HeroSdk takes
 * the payment, and the order is reported to the server, whose trade number lands in the PayInfo.
 * The data monitors hear the charge request before the payment and the purchase after a success.
 */
public class ChannelPayHelper implements OrderCallBack {
    private static final String TAG = "[ChannelPayHelper]";
    /**
     * Server path for looking up a channel product; it is sent as a GET with a query sign.
     */
    private static final String PRODUCT_PATH = "uout/third/pay/product/get";
    /**
     * Server path for reporting an order; it is sent as a POST with a body sign.
     */
    private static final String ORDER_PATH = "uout/third/pay/order/report";

    private final ServiceBase service = new ServiceBase();
    /**
     * Set only by getChannelProduct and read by pay, so a pay call before any lookup has no
     * activity to pay on.
     */
    private Activity activity;

    public void getChannelProduct(Activity activity, PayInfo payInfo, ChannelProductListener listener) {
        this.activity = activity;
        Map<String, Object> params = new HashMap<>();
        CommonParams.addAppParams(params);
        // Only the game's product id identifies the lookup; CommonParams.put leaves it out when it
        // is null.
        CommonParams.put(params, "productId", payInfo.getProductId());
        CommonParams.addQuerySign(params);
        service.get(PRODUCT_PATH, params, new BaseCallback(activity) {
            @Override
            protected void onSuccess(JSONObject data) {
                // Success always reports code 200. JSONObject.optDouble yields NaN when the server
                // sends no price, and that NaN then goes on to setAmount in pay.
                listener.onGetChannelProductInfo(200, new ChannelProduct(JsonUtils.getString(data, "channelProductId"),
                        JsonUtils.getString(data, "productName"), data.optDouble("price")));
            }

            @Override
            public void onFailure(int code, String message) {
                // The base callback's failure handling runs first, and only then is the listener
                // told the server's code and message.
                super.onFailure(code, message);
                listener.onGetChannelProductFailed(code, message);
            }
        });
    }

    /** HeroSdk's payment of the channel product; a failure is 2110 with the channel's message. */
    public void pay(PayInfo payInfo, ChannelProduct product, PayCallBack payCallBack) {
        // The start of the purchase is logged before HeroSdk is called, so it is logged even when
        // the payment fails.
        HeroUtil.logStartPurchase(payInfo);
        OrderInfo order = new OrderInfo();
        // The game's trade number is the CP order id, and the same number comes back in both the
        // success and the failure PayResult.
        order.setCpOrderId(payInfo.getGameTradeNo());
        order.setProductId(product.getChannelProductId());
        order.setProductName(product.getProductName());
        // The amount is the channel product's price, not the PayInfo's pay amount.
        order.setAmount(product.getPrice());
        order.setRoleId(payInfo.getRoleId());
        order.setServerId(payInfo.getServerId());
        HeroSdk.getInstance().pay(activity, order, new IPayListener() {
            @Override
            public void onSuccess(String channelOrderId) {
                // The channel's order id is written into the PayInfo before the purchase is logged
                // and before the callback sees the PayInfo.
                payInfo.setChannelTradeNo(channelOrderId);
                HeroUtil.logHeroPurchase(payInfo);
                if (payCallBack != null) {
                    payCallBack.onPaySuccess(payInfo, new PayResult(200, "Success.", payInfo.getGameTradeNo()));
                }
            }

            @Override
            public void onFailed(String msg) {
                if (payCallBack != null) {
                    // Every channel failure maps to code 2110 with the channel's own message; a
                    // null callback means no one is told.
                    payCallBack.onPayFail(payInfo, new PayResult(2110, msg, payInfo.getGameTradeNo()));
                }
            }
        });
    }

    /** Reports the order (type, the user's ids and the product) to the server; see onOrderResult. */
    public void reportOrder(Activity activity, String type, long cpUid, long uid, PayInfo payInfo) {
        Map<String, Object> params = new HashMap<>();
        CommonParams.addAppParams(params);
        CommonParams.addDeviceParams(params);
        CommonParams.put(params, "type", type);
        // The numeric ids are sent as their decimal strings, as CommonParams.put takes only
        // strings.
        CommonParams.put(params, "cpUid", String.valueOf(cpUid));
        CommonParams.put(params, "uid", String.valueOf(uid));
        // A null token is left out of the request rather than sent empty.
        CommonParams.put(params, "accessToken", SdkStateHolder.getToken());
        CommonParams.put(params, "gameTradeNo", payInfo.getGameTradeNo());
        CommonParams.put(params, "productId", payInfo.getProductId());
        CommonParams.put(params, "channelProductId", payInfo.getChannelProductId());
        CommonParams.put(params, "payAmount", String.valueOf(payInfo.getPayAmount()));
        CommonParams.put(params, "currencyName", payInfo.getCurrencyName());
        CommonParams.put(params, "roleId", payInfo.getRoleId());
        CommonParams.put(params, "serverId", payInfo.getServerId());
        // The body sign is added after every field, so it covers the whole request.
        CommonParams.addBodySign(params);
        service.post(ORDER_PATH, params, new BaseCallback(activity) {
            @Override
            protected void onSuccess(JSONObject data) {
                // Only success is handled here; on a failed report the base callback acts alone
                // and platTradeNo stays as it was.
                onOrderResult(payInfo, new BaseStore(JsonUtils.getString(data, "platTradeNo"), JsonUtils.getString(data, "status")));
            }
        });
    }

    /**
     * Logs the platform trade number and status, then stores only the trade number in the PayInfo;
     * the status is not kept.
     */
    @Override
    public void onOrderResult(PayInfo payInfo, BaseStore result) {
        LogUtil2.info(TAG, "order ", result.getPlatTradeNo(), " ", result.getStatus());
        payInfo.setPlatTradeNo(result.getPlatTradeNo());
    }
}
