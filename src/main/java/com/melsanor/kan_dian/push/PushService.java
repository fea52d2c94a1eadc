/*
 * Empty subclass of JPush's JCommonService that adds no behaviour of its own.
 */
package com.melsanor.kan_dian.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
