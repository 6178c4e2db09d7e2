/*
 * Pairs an int code with an untyped data payload in public mutable fields.
 */
package com.net.rxhttp.rx;

public class RxCodeAction {
    public int code;
    public Object data;

    public RxCodeAction(int code, Object data){
        this.code = code;
        this.data = data;
    }
}
