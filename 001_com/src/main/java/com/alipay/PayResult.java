/*
 * Parses the raw result string of an Alipay pay call into three fields: the constructor splits it
 * on semicolons, matches each segment by its key prefix, and gatValue cuts out the text between
 * that prefix and the segment's last closing brace. Fields missing from the input stay null, and
 * toString rebuilds the same key={value} form.
 */
package com.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 PayTask.pay 返回的 resultStatus={..};memo={..};result={..}
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // Null or empty input leaves all three fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // The split happens before any braces are read, so a value that itself contains a
        // semicolon is cut at that semicolon.
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus={")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result={")) {
                result = gatValue(resultParam, "result");
            } else if (resultParam.startsWith("memo={")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * For content "memo={ok}" and key "memo", the prefix "memo={" starts at 0 and ends at index 6,
     * and the last "}" is at 8, so the result is "ok".
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    /**
     * @return 9000 支付成功，8000 处理中，其他为失败（6001 用户取消）
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
