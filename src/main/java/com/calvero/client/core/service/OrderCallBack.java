package com.calvero.client.core.service;

import com.calvero.client.api.entity.PayInfo;

import store.BaseStore;

public interface OrderCallBack {

    /**
     * 订单创建回调接口
     *
     * @param payInfo 创建订单传递的参数
     * @param result  创建订单数据
     */
    void onOrderResult(PayInfo payInfo, BaseStore result);

}
