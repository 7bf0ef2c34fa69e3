/*
 * Manages real-time voice room membership on the engine and turns the engine's room events into
 * ChatActionCallback calls. init stores the engine and activity and registers with the dispatcher.
 * enterRoom, exitRoom and the mic and speaker toggles call the engine, returning 200 for its 0
 * result, its own code otherwise, and 300 if the call throws. Entry results, exits, user joins and
 * leaves, and volume levels arrive through onEvent. Entry results carry the local roleId and users
 * and volumes carry engine user ids. enterInProgress, set by enterRoom and cleared by the
 * enter-room event or a refused call, blocks overlapping entries.
 */
package app.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gme.TMG.ITMGContext;
import com.calvero.client.api.callback.ChatActionCallback;
import com.calvero.client.api.entity.ChatActionType;
import com.calvero.client.global.inner.GmeErrorCodes;
import com.calvero.common.utils.JsonUtils;
import com.calvero.common.utils.LogUtil2;

import ui.MessageUtil;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class RealTimeVoiceManager implements EventListener {

    private static final String TAG = "[RealTimeVoiceMgr]";

    private ITMGContext engine;
    private Activity activity;

    private String appId;
    private String appKey;
    private String roomId;
    private String roleId;

    private ChatActionCallback callback;

    /**
     * True from an accepted EnterRoom call until the enter-room event arrives. A second enterRoom
     * in that window returns codeInvalidArgument.
     */
    private boolean enterInProgress = false;

    @Override
    public void onEvent(ITMGContext.ITMG_MAIN_EVENT_TYPE type, Intent data) {
        try {
            if (type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ENTER_ROOM) {
                // Cleared whatever the result code, so a failed entry still allows a new
                // enterRoom.
                enterInProgress = false;
                // parseResult overwrites and returns one shared object, so code and errInfo each
                // come from a fresh parse of the same Intent.
                int code = ResultParser.parseResult(data).code;
                String errInfo = ResultParser.parseResult(data).errorInfo;

                LogUtil2.info(TAG, "Enter room. code " + code, errInfo);

                if (code == 0) {
                    LogUtil2.info(TAG, "Enter room success. ");
                    // After entering, speaker and mic are both switched off, and the caller must
                    // enable them.
                    enableSpeaker(false);
                    enableMicrophone(false);

                    if (callback != null) {
                        callback.onChatActionChange(ChatActionType.ACTION_ENTER_ROOM, buildRoleJson(roleId).toString());
                    }
                    // Volume tracking starts here, and the exit-room event stops it.
                    engine.GetAudioCtrl().TrackingVolume(0.5f);
                } else if (code == GmeErrorCodes.codeTimeout) {
                    LogUtil2.error(TAG, "Enter room failed. error code " + code, errInfo);
                } else if (code == GmeErrorCodes.codeCancelled) {
                    LogUtil2.error(TAG, "Enter room failed. error code " + code, errInfo);
                }
            } else if (type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_ROOM_DISCONNECT) {
                // Disconnect and reconnect both show the event's error_info text on the stored
                // activity.
                String errInfo = ResultParser.parseResult(data).errorInfo;
                MessageUtil.showMessage(activity, errInfo);
            } else if (type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_RECONNECT_SUCCESS) {
                String errInfo = ResultParser.parseResult(data).errorInfo;
                MessageUtil.showMessage(activity, errInfo);
            } else if (type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVENT_TYPE_EXIT_ROOM) {
                LogUtil2.info(TAG, "Exit room success.");
                engine.GetAudioCtrl().StopTrackingVolume();

                if (callback != null) {
                    callback.onChatActionChange(ChatActionType.ACTION_EXIT_ROOM, buildRoleJson(roleId).toString());
                }
            } else if (type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_UPDATE) {
                // event_id 1 sends a join callback per user and 2 a quit callback per user. A
                // missing extra reads as 0 and, like any other value, is ignored.
                int action = data.getIntExtra("event_id", 0);
                if (action == 1) {
                    LogUtil2.info(TAG, "onEvent,user enter room.");
                    handleRoomUsers(data, action);
                } else if (action == 2) {
                    LogUtil2.info(TAG, "onEvent,user exit room.");
                    handleRoomUsers(data, action);
                }
            } else if (type == ITMGContext.ITMG_MAIN_EVENT_TYPE.ITMG_MAIN_EVNET_TYPE_USER_VOLUMES) {
                handleRoleVolumes(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 200 when the engine returns 0 and its own code otherwise. It returns 300 if the call
     * throws, which includes engine still being null before init.
     */
    public int enableMicrophone(boolean enable) {
        try {
            int result = engine.GetAudioCtrl().EnableMic(enable);
            LogUtil2.info(TAG, "enableMicrophone " + result);

            if (result == 0) {
                return 200;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 300;
    }

    /**
     * Same 0 to 200, pass-through and 300 mapping as enableMicrophone.
     */
    public int enableSpeaker(boolean enable) {
        try {
            int result = engine.GetAudioCtrl().EnableSpeaker(enable);
            LogUtil2.info(TAG, "enableSpeaker " + result);

            if (result == 0) {
                return 200;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 300;
    }

    public int enterRoom(String roomId) {
        LogUtil2.info(TAG, "enterRoom " + roomId);

        try {
            // Calling again while already in a room returns 0 rather than 200. roomId still names
            // the room entered.
            if (engine.IsRoomEntered()) {
                LogUtil2.warn(TAG, "Already enter room.");
                return 0;
            }
            
            // A pending entry blocks a second one until its enter-room event clears the flag.
            if (enterInProgress) {
                LogUtil2.warn(TAG, "Entering room,Please wait.");
                return GmeErrorCodes.codeInvalidArgument;
            }
            enterInProgress = true;
            // Stored before the call so volume callbacks report this room id.
            this.roomId = roomId;

            // An empty room id becomes "0" in the ticket. If
            // setParams was not called, a null buffer reaches EnterRoom.
            byte[] authBuffer = AuthBufferProvider.getInstance().createAuthBuffer(roomId);
            int result = engine.EnterRoom(roomId, 1, authBuffer);

            LogUtil2.error(TAG, "enter room code = " + result);

            // A refused call clears the flag at once. An accepted one (0) leaves it set until the
            // enter-room event arrives.
            if (result != 0) {
                enterInProgress = false;
            }

            if (result==0) {
                return 200;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 300;
    }

    public int exitRoom() {
        try {
            // Mic and speaker are switched off only while in a room. ExitRoom is called either
            // way.
            if (engine.IsRoomEntered()) {
                enableSpeaker(false);
                enableMicrophone(false);
            }
            int result = engine.ExitRoom();

            if (result == 0) {
                return 200;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 300;
    }

    /**
     * Wraps one id as {"roleId": id}. It serves both the local role and user ids from the engine.
     */
    public JSONObject buildRoleJson(String roleId) {
        JSONObject roleInfo = new JSONObject();
        JsonUtils.put(roleInfo, "roleId", roleId);
        return roleInfo;
    }

    /**
     * Fires one callback per id in user_list. A null or empty list fires none.
     */
    public void handleRoomUsers(Intent data, int action) {
        try {
            String[] userIds = data.getStringArrayExtra("user_list");
            if (userIds != null && userIds.length > 0) {
                String userId = null;
                for (int i = 0; i < userIds.length; i++) {
                    userId = userIds[i];
                    LogUtil2.info(TAG, "handleRoomUser...action is " + action);
                    LogUtil2.debug(TAG, "handleRoomUser:userId = ", userId);

                    JSONObject roleInfo = buildRoleJson(userId);

                    if (action == 1) {
                        // user enter room
                        if (callback != null) {
                            callback.onChatActionChange(ChatActionType.ACTION_GROUP_JOIN, roleInfo.toString());
                        }
                    } else if (action == 2) {
                        // user exit room
                        if (callback != null) {
                            callback.onChatActionChange(ChatActionType.ACTION_GROUP_QUITE, roleInfo.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Treats every extras key as a user id whose int value is its volume. speaking is 1 for any
     * volume above 0, so 37 gives 1 and 0 gives 0. Bundle.getInt yields 0 for a key whose value is
     * not an int. Null data or null extras produce no callbacks. roomId is the one last passed to
     * enterRoom.
     */
    public void handleRoleVolumes(Intent data) {
        Set<String> keyset = null;
        try {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }

            if (bundle != null) {
                keyset = bundle.keySet();
            }

            if (keyset != null) {
                int volume = 0;
                String userId = null;

                Iterator<String> iterator = keyset.iterator();

                while (iterator.hasNext()) {
                    userId = iterator.next();
                    if (userId != null) {
                        volume = bundle.getInt(userId);
                        LogUtil2.debug(TAG, "role ", userId, "roomId= " + roomId + " volume is " + volume);
                        int speaking = volume > 0 ? 1 : 0;
                        if (callback != null) {
                            callback.onRoleVolumeChanged(userId, roomId, speaking, volume);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any other call, or engine calls throw and most methods return 300.
     * Registering the same manager twice keeps one set entry.
     */
    public void init(ITMGContext engine, Activity activity) {
        this.engine = engine;
        this.activity = activity;

        EventDispatcher.getInstance().addListener(this);
    }

    /**
     * Reports false when the engine throws, including before init.
     */
    public boolean isInRoom() {
        try {
            return engine.IsRoomEntered();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setCallback(ChatActionCallback callback) {
        this.callback = callback;
    }

    /**
     * roleId feeds the enter and exit callbacks. appId and appKey are only stored.
     */
    public void setUserInfo(String appId, String appKey, String roleId) {
        this.appId = appId;
        this.appKey = appKey;
        this.roleId = roleId;
    }
}
