/* Stand-in for the QQ share SDK's error report. */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
}
