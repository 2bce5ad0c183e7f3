// Stand-in for the host app's class com.facebook.katana.activity.FbMainTabActivity: the main tab activity.
package com.facebook.katana.activity

import android.app.Activity
import android.os.Bundle
import com.facebook.navigation.tabbar.state.model.TabTag

open class FbMainTabActivity : Activity() {
    private var currentTab: TabTag? = null

    fun getCurrentTab(): TabTag? = currentTab

    fun setSelectedTab(id: Long, source: X.`2Wa`?, reason: String?, extras: Bundle?) {
        currentTab = TabTag(id)
    }
}
