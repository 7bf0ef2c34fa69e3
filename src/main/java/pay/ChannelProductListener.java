/*
 * Receives the result of one getChannelProduct call: code 200 with the product, or the server's
 * code and message.
 */
package pay;

/** Told the channel product that the server maps a game product to, or why the lookup failed. */
public interface ChannelProductListener {
    void onGetChannelProductInfo(int code, ChannelProduct productInfo);

    void onGetChannelProductFailed(int code, String msg);
}
