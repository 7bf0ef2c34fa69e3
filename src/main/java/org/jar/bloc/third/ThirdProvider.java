/*
 * Lists the share channels as enum constants whose declaration order is the grid order. Each holds
 * only its provider's Class, not a provider instance.
 */
package org.jar.bloc.third;

import share.FacebookShare;
import share.QqShare;
import share.WeChatShare;
import share.WeiboShare;

/**
 * The share channels the share dialog offers, in grid order, each with its provider class.
 */
public enum ThirdProvider {
    WECHAT(WeChatShare.class),
    QQ(QqShare.class),
    WEIBO(WeiboShare.class),
    FACEBOOK(FacebookShare.class);

    private final Class<?> providerClass;

    ThirdProvider(Class<?> providerClass) {
        this.providerClass = providerClass;
    }

    public Class<?> getProviderClass() {
        return providerClass;
    }
}
