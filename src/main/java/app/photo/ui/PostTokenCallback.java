/*
 * The second stage of a submit. Once a token arrives, the host's title and content, these talk ids
 * and these pictures go to RequestHelper.postTalk. The nested callback hands the server's answer
 * to host.showResult. An empty token skips the request and calls showResult(null), the same call a
 * failed request makes, so the composer has one place where every submit ends.
 */
package app.photo.ui;

import app.api.response.ResultWithStatus;
import app.callback.ResultCallback;
import app.util.RequestHelper;
import app.util.StringUtils;

/**
 * Posts the composer's title and content, with its category and uploaded pictures, once a token
 * came; without a token the submit ends as failed. The server's answer ends the submit
 * (PostResultCallback).
 */
class PostTokenCallback implements ResultCallback<String>
{
    final PhotoPickView host;
    final String[] talkIds;
    final String[] pictures;

    PostTokenCallback(PhotoPickView host, String[] talkIds)
    {
        // The two-argument form posts without pictures by passing null for them.
        this(host, talkIds, null);
    }

    PostTokenCallback(PhotoPickView host, String[] talkIds, String[] pictures)
    {
        this.host = host;
        this.talkIds = talkIds;
        this.pictures = pictures;
    }

    @Override
    public void onCall(String token)
    {
        if (StringUtils.isEmpty(token)) {
            this.host.showResult(null);
            return;
        }
        // Title and content are read from the host when the token arrives, not when this callback
        // was made, so edits made in between are sent.
        RequestHelper.postTalk(this.host.activity, token, this.host.title, this.host.content, this.talkIds, null, null,
                this.pictures, new PostResultCallback(this.host));
    }

    /** Hands the post's answer (null when the request failed) to the composer. */
    static class PostResultCallback implements ResultCallback<ResultWithStatus>
    {
        final PhotoPickView host;

        PostResultCallback(PhotoPickView host)
        {
            this.host = host;
        }

        @Override
        public void onCall(ResultWithStatus result)
        {
            this.host.showResult(result);
        }
    }
}
