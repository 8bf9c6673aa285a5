/*
 * Subclasses JCommonService unchanged, giving the push SDK an app-declared service.
 */
package com.telvelin.mp.push

import cn.jpush.android.service.JCommonService

class PushService : JCommonService() {

}
