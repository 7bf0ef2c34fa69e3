/*
 * Plain holder of a device's notch data: manufacturer name, whether the notch area is enabled, and
 * its width and height. The values are set through setters and read back through the getters or
 * toString. Fields that are never set keep Java defaults: null, false and 0.
 */
package app.notch;

public class NotchInfo {

    private String manufacturer; //厂商名称
    private boolean notchEnable; //是否启用刘海区域
    private int notchWidth; //刘海区域的宽度
    private int notchHeight; //刘海区域的高度

    public String getManufacturer() {
        return manufacturer;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public int getNotchWidth() {
        return notchWidth;
    }

    public boolean isNotchEnable() {
        return notchEnable;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setNotchEnable(boolean notchEnable) {
        this.notchEnable = notchEnable;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    public void setNotchWidth(int notchWidth) {
        this.notchWidth = notchWidth;
    }

    @Override
    public String toString() {
        // Example: with only notchEnable set to true, this yields "notchEnable: true notchWidth: 0
        // notchHeight: 0 manufacturer: null", since a null String appends as "null".
        StringBuilder builder = new StringBuilder();
        builder.append("notchEnable: ").append(isNotchEnable());
        builder.append(" notchWidth: ").append(getNotchWidth());
        builder.append(" notchHeight: ").append(getNotchHeight());
        builder.append(" manufacturer: ").append(getManufacturer());
        return builder.toString();
    }
}
