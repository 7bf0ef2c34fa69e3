/*
 * Stand-in for the Weibo SDK's text object (renamed here), which can't be had.
 */
package weibomodel;

public class WeiboTextObject {
    public String text;
}
