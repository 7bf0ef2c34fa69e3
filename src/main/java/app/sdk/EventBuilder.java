/*
 * Chained setters for event fields; SdkManager.getEventBuilder returns a UserInfoCache, which
 * collectRoleInfo casts back.
 */
package app.sdk;

public interface EventBuilder {

    EventBuilder setSlot(int type, String value);

    EventBuilder setName(String name);

    EventBuilder setLabel(String label);

    EventBuilder addExtra(String key, String value);

    String toString();
}
