/*
 * Setup steps a screen runs from onCreate: views first, then listeners, then events.
 */
package com.garteria.app.base;

public interface IBaseListener {
    void initView();

    void initEvent();

    void initListener();
}
