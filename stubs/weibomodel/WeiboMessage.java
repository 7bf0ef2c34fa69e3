/*
 * Stand-in for the Weibo SDK's message (renamed here), which can't be had: text and/or image.
 */
package weibomodel;

public class WeiboMessage {
    public WeiboTextObject textObject;
    public WeiboImageObject imageObject;
}
