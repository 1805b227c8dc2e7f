/*
 * Integer codes telling a list to reload from scratch (1) or append more data (2).
 */
package com.valtaren.spongycity.base;

public class RefreshParams {

	// 用来控制列表进行刷新数据
	public static final int REFRESH_DATA = 1;
	// 用来控制列表进行加载更多数据
	public static final int LOAD_DATA = 2;

}
