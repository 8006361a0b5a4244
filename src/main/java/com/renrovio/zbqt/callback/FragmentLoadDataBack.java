package com.renrovio.zbqt.callback;

/**
 * fragment加载数据后把数量等信息回传给activity
 */
public interface FragmentLoadDataBack {

    /**
     * @param parameter 回传的数据
     * @param type      fragment的类型
     */
    void back(String parameter, int type);
}
