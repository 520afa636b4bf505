/*
 * Registered with ARouter at "/web/provider", it builds plan-study web-view fragments from a
 * purpose, url and ferrisId; init does nothing.
 */
package com.liulishuo.vira.web

import android.content.Context
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.vira.provider.IWebProvider
import com.liulishuo.vira.web.ui.PlanStudyWebViewFragment

@Route(path = "/web/provider")
class WebProvider : IWebProvider {
    override fun init(context: Context?) {}
    override fun createFragment(purpose: Int, url: String, ferrisId: Int): Fragment? {
        return PlanStudyWebViewFragment.newInstance(purpose, url, ferrisId)
    }
}
