package com.melrador.service.push;

import cn.jpush.android.service.JCommonService;

/**
 * 保活后台进程
 */
public class JPushKeepService extends JCommonService {
}
