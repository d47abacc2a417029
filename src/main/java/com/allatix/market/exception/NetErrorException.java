/*
 * Checked exception carrying an integer error code that callers read through getCode; the
 * constructor also writes a debug log line.
 */
package com.allatix.market.exception;

import android.util.Log;

public final class NetErrorException extends Exception {

    private int code;

    // 错误码：99 超时，102 地址错误，202 数据已下架，100 其他错误

    public NetErrorException(int code) {
        this.code = code;
        Log.d("NetErrorException", "7line");
    }

    public int getCode() {
        return code;
    }

}
