/*
 * Empty abstract fragment base that fixes its view-model type parameter to BaseViewModel subtypes.
 */
package com.obtafen.usermodule.absFragment

import com.solvafen.core.base.BaseAppFragment
import com.obtafen.frame.base.BaseViewModel

abstract class BaseMineFragment<BVM : BaseViewModel> : BaseAppFragment<BVM>() {

}
