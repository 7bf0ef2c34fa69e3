/*
 * Sends a Weibo message later, on whichever thread the runnable is posted to, using the message
 * and client held by an ImageThread.
 */
package share;

class SendMessageRunnable implements Runnable {
    final WeiboShare.ImageThread imageThread;

    SendMessageRunnable(WeiboShare.ImageThread imageThread) {
        this.imageThread = imageThread;
    }

    /**
     * Sends the message held by the ImageThread through its client.
     */
    @Override
    public void run() {
        this.imageThread.outer.sendMessage(this.imageThread.client, this.imageThread.weiboMessage);
    }
}
