/*
 * Pairs a share type with the provider that carries it out: type and provider are fixed at
 * construction, while icon and label are set afterwards and stay null until then.
 */
package model;

import android.graphics.drawable.Drawable;

import share.ShareProvider;

/**
 * One entry of the share grid: the share type it stands for (1 WeChat friend, 2 WeChat moments,
 * 3 QQ, 4 QZone, 5 Weibo, 6 Facebook), the provider that shares it, its icon and its label.
 */
public class ShareItem {

    private final int type;
    private final ShareProvider provider;
    private Drawable icon;
    private String label;

    /**
     * Neither argument is checked, so a null provider is stored as given.
     */
    public ShareItem(int type, ShareProvider provider) {
        this.type = type;
        this.provider = provider;
    }

    public int getType() {
        return type;
    }

    public ShareProvider getProvider() {
        return provider;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
