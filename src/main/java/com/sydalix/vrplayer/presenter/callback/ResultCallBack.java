/*
 * Callback for an asynchronous result: subclasses must handle success, and the before and error
 * hooks do nothing unless overridden.
 */
package com.sydalix.vrplayer.presenter.callback;

public abstract class ResultCallBack <T>{
    public abstract void onSuccess(T Result);

    public void onBefore() {

    }

    public void onError() {

    }
}
