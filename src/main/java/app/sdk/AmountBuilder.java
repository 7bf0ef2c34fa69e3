/*
 * Chained setters for player figures; SdkManager.getAmountBuilder returns a ProfileCache as the
 * implementation.
 */
package app.sdk;

public interface AmountBuilder {

    AmountBuilder setLevel(int level);

    AmountBuilder setVip(int vip);

    AmountBuilder setRank(int rank);

    AmountBuilder setTimestamp(long timestamp);

    AmountBuilder setBalance(long balance);
}
