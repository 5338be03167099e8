package com.renronor.freesongmp3.managementbase;

/**
 * Result of an ApiManager request, delivered on the main thread: the response body on HTTP 200,
 * otherwise the HTTP status code, or -1 when the service could not be reached.
 */
public interface IApiCallback {
    void responseSuccess(String response);

    void responseFailWithCode(int statusCode);
}
