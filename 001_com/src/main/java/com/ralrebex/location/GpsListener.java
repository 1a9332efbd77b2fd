/*
 * Callbacks receiving result codes from upload and login operations.
 */
package com.ralrebex.location;

public interface GpsListener {

    void UploadResult(int code, String[] msg);

    void UploadResult(int code, int count, String idlist);

    void LoginResult(int code);
}
