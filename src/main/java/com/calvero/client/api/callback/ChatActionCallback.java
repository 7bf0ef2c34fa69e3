package com.calvero.client.api.callback;

import com.calvero.client.api.entity.ChatActionType;

/** Voice room events. */
public interface ChatActionCallback {
    /** roleJson names the role (or roles) the action is about. */
    void onChatActionChange(ChatActionType type, String roleJson);

    /** speaking is 1 while volume is above 0, else 0. */
    void onRoleVolumeChanged(String roleId, String roomId, int speaking, int volume);
}
