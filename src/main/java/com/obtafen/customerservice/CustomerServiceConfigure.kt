/*
 * Holds customer service settings in one lazily created shared instance; the setters mutate it and
 * return it so calls can be chained, and setApplication also stores the application in
 * Util.context.
 */
package com.obtafen.customerservice

import android.app.Application
import com.obtafen.customerservice.binder.RobotContentBinder
import com.obtafen.customerservice.utils.Util

class CustomerServiceConfigure {
    var hotItemClick: RobotContentBinder.HotItemClick? = null
    var typeId: Int = -1
    var productId: Int = 7

    var addHotQuestion: Boolean = true

    var title: String? = null

    fun setHotQuestionOnItemClick(onClickListener: RobotContentBinder.HotItemClick): CustomerServiceConfigure {
        hotItemClick = onClickListener
        return this
    }

    fun setTypeId_2(appId: Int): CustomerServiceConfigure {
        typeId = appId
        return this
    }

    fun setApplication(application: Application): CustomerServiceConfigure {
        Util.context = application
        return this
    }

    fun setTitleName(title: String): CustomerServiceConfigure {
        this.title = title
        return this
    }

    /**
     * Changes nothing; it only returns the instance to end a chain.
     */
    fun init(): CustomerServiceConfigure {
        return this
    }

    /**
     * The nested object is initialised on first access to instance, so the JVM creates the
     * singleton lazily and once.
     */
    private object Holder {
        val INSTANCE = CustomerServiceConfigure()
    }

    companion object {
        val instance: CustomerServiceConfigure
            get() = Holder.INSTANCE
    }
}
