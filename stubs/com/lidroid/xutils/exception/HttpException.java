// Stand-in for xUtils 2's HttpException (com.lidroid.xutils.exception, not served here): the
// failure HttpUtils.download reports.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
