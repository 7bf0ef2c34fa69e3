/*
 * Stand-in for the Facebook SDK's sharer (com.facebook.share, 4.x), which can't be had here: the
 * result of a share, the id of the post it made.
 */
package com.facebook.share;

public interface Sharer {

    final class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
