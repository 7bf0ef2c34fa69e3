/*
 * Stand-in for the Weibo SDK's send-message request (renamed here), which can't be had.
 */
package weiboapi;

import weibomodel.WeiboMessage;

public class WeiboRequest {
    public String transactionId;
    public WeiboMessage message;
}
