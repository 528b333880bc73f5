package com.quavotor.alarmmon.api.callback;

/**
 * MalangAPI 요청의 결과를 받습니다. 실패하면 HTTP 코드(파싱 실패는 0)와 예외가 옵니다.
 */
public interface MalangCallback<T> {

    void onResponse(T body);

    void onException(int code, Exception e);
}
