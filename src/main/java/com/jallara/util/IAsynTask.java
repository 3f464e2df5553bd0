/*
 * Declares background work producing a Serializable result and a UI update taking one.
 */
package com.jallara.util;

import java.io.Serializable;

public interface IAsynTask {

	/**
	 * 运行线程的内容
	 * @return 运行结果
	 */
	public Serializable run();

	/**
	 * 更新UI（这个是Asyntask用来更新用户界面控件）
	 */
	public void updateUI(Serializable tmpPackage);
}
