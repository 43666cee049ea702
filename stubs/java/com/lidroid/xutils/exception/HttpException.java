// Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception), which no registry serves:
// the failure HttpUtils hands to RequestCallBack.onFailure. Holds the HTTP status, or 0 where no
// answer came.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
