package app.sdk;

/**
 * The game's settings for the community panel, as SdkManager.getSettingsCache hands them out.
 */
public interface SettingsBuilder {
}
