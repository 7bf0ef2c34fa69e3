/*
 * Passed with a role JSON to ChatActionCallback.onChatActionChange.
 */
package com.calvero.client.api.entity;

/** What happened in a voice room. */
public enum ChatActionType {
    ACTION_ENTER_ROOM,
    ACTION_EXIT_ROOM,
    ACTION_GROUP_JOIN,
    ACTION_GROUP_QUITE
}
