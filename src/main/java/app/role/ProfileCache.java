/*
 * Keeps the role's standing in the "profile" entry of RoleCache: each setter writes one JSON field
 * through put, which marks the cache dirty, and returns this so calls chain, while the getters
 * read the fields back. Nothing is saved until flush is called.
 */
package app.role;

import android.content.Context;

import app.sdk.AmountBuilder;

/**
 * The role's standing: level, VIP level, rank, balance and the time the game read them. The game
 * sets them through SdkManager.getAmountBuilder.
 */
public class ProfileCache extends RoleCache implements AmountBuilder {

    private static ProfileCache instance;

    private ProfileCache(Context context) {
        super(context, "profile");
    }

    /**
     * The first context passed builds the single instance; later calls return it and ignore their
     * own context.
     */
    public static synchronized ProfileCache getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileCache(context);
        }
        return instance;
    }

    /** The instance made by getInstance(Context); null before that. */
    public static synchronized ProfileCache getInstance() {
        return instance;
    }

    @Override
    public AmountBuilder setLevel(int level) {
        put("level", level);
        return this;
    }

    @Override
    public AmountBuilder setVip(int vip) {
        put("vipLevel", vip);
        return this;
    }

    @Override
    public AmountBuilder setRank(int rank) {
        put("rankLevel", rank);
        return this;
    }

    @Override
    public AmountBuilder setTimestamp(long timestamp) {
        put("timestamp", timestamp);
        return this;
    }

    @Override
    public AmountBuilder setBalance(long balance) {
        put("balance", balance);
        return this;
    }

    /**
     * Getters lock the same monitor as put, so a read doesn't overlap a write; optInt gives 0 for
     * a field never set.
     */
    public synchronized int getLevel() {
        return values.optInt("level");
    }

    public synchronized int getVipLevel() {
        return values.optInt("vipLevel");
    }

    public synchronized int getRankLevel() {
        return values.optInt("rankLevel");
    }
}
