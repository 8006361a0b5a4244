package com.renrovio.zbqt.base;

/**
 * Single-method callback that hands one result of type T back to the caller.
 */
public interface ICallBack<T> {
    void iOnBack(T t);
}
