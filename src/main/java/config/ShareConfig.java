package config;

/**
 * A share channel's settings; the providers hold one but read nothing from it yet.
 */
public class ShareConfig {
}
