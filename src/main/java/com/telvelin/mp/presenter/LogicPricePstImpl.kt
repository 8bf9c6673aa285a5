/*
 * Presenter for LogicPriceContract that adds nothing to the inherited LogicPricePresenter.
 */
package com.telvelin.mp.presenter

import com.telvelin.mp.model.contract.LogicPriceContract

class LogicPricePstImpl : LogicPriceContract.LogicPricePresenter()
