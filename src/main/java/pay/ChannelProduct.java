/*
 * Holds the server's answer for one product as three immutable values, which pay copies into
 * HeroSdk's order. The price comes from optDouble, so it is NaN when the server omits it.
 */
package pay;

/**
 * The channel's product for one of the game's products, as the server maps it: the channel's
 * product id, its name and its price.
 */
public class ChannelProduct {
    private final String channelProductId;
    private final String productName;
    private final double price;

    public ChannelProduct(String channelProductId, String productName, double price) {
        this.channelProductId = channelProductId;
        this.productName = productName;
        this.price = price;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public String getProductName() {
        return productName;
    }

    public double getPrice() {
        return price;
    }
}
