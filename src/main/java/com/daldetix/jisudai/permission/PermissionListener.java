package com.daldetix.jisudai.permission;

/**
 * 权限请求结果的回调
 */
public interface PermissionListener {

	/**
	 * 允许权限
	 */
	void onGranted();

	/**
	 * 已拒绝权限
	 */
	void onDenied();
	
	/**
	 * 已拒绝权限,并按了"不再提醒"  需要引导用户打开
	 */
	void onShowRationale(String[] deniedPermissions);

}
