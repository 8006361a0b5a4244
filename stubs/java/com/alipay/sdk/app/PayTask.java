/*
 * Stand-in for the Alipay client SDK (com.alipay.sdk.app), which no registry serves:
 * only the members this app calls. There is no billing service behind it: every payment
 * is answered as cancelled by the user ("6001") unless a test has called setPaid(true).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付：payV2 返回 resultStatus（"9000" 支付成功，"6001" 用户取消）、result 与 memo
 */
public class PayTask {

    private static volatile boolean paid;
    private static volatile String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /**
     * @param orderInfo   服务端签好的订单信息
     * @param showLoading 是否显示等待界面（此处没有界面）
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        Map<String, String> result = new HashMap<>();
        if (paid) {
            result.put("resultStatus", "9000");
            result.put("result", orderInfo == null ? "" : orderInfo);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        }
        return result;
    }

    /**
     * 仅供测试：让之后的支付成功（true）或被取消（false）
     */
    public static void setPaid(boolean paid) {
        PayTask.paid = paid;
    }

    /**
     * 仅供测试：最近一次 payV2 收到的订单信息
     */
    public static String lastOrderInfo() {
        return lastOrderInfo;
    }
}
