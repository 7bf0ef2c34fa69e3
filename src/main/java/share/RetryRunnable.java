package share;

class RetryRunnable implements Runnable {
    final WeiboShare.ImageThread callbackHolder;

    RetryRunnable(WeiboShare.ImageThread imageThreadVar) {
        this.callbackHolder = imageThreadVar;
    }

    /**
     * Sends again using the client and message held by the ImageThread.
     */
    @Override
    public void run() {
        this.callbackHolder.outer.sendMessage(this.callbackHolder.client, this.callbackHolder.weiboMessage);
    }
}
