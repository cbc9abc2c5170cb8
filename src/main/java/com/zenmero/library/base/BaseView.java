package com.zenmero.library.base;

/**
 *
 * 
 * P层中的接口，因为一个view会对应多个model,所以我们为了统一化代码使用此接口
 *
 */
public interface BaseView {

	/**
	 * 显示加载等待动画
	 */
	public void showLoading(String message);

	/**
	 * 停止加载等待动画
	 */
	public void stopLoading();

	/**
	 * 获取数据出错时的显示
	 */
	public void showErrorTip(String msg);

}
