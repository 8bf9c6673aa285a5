/*
 * Adds no members of its own to SplashContract.SplashPresenter.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.model.contract.SplashContract

class SplashPstImpl : SplashContract.SplashPresenter() {


}
