package com.example.ecrbtb;

/**
 * 所有Presenter的标记接口，BaseActivity/BasePageFragment 的 initPresenter() 返回它。
 */
public interface BasePresenter {
}
