/*
 * Opens a list screen for one special SessionType and hosts CvsSpecialListFragment in its content
 * container, giving the fragment the activity's mQZDContext bundle as arguments. launch always
 * puts the type under "conversationTye"; for CompanyAsst or OrderAsst only, it also adds a JSON
 * string naming that type under a second key, while other types get just the first extra.
 */
package com.rallato.clientapp.im.conversation.special

import android.content.Context
import android.content.Intent
import android.view.View
import bean.SessionType
import com.rallato.clientapp.im.R
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import app.fragment.replaceActivityFragment
import org.json.JSONObject

class CvsSpecialConversationListActivity : BaseActivity() {

    override fun createViewByLayoutId(): Int = R.layout.activity_cvs_special_conversation_list

    override fun initView(rootView: View) {
        super.initView(rootView)
        // The fragment is created by this lambda and placed in content_container under the tag
        // "CvsSpecialListFragmentX".
        replaceActivityFragment({
                CvsSpecialListFragment().apply {
                    arguments = this@CvsSpecialConversationListActivity.mQZDContext.toBundle()
                }
            },
            "CvsSpecialListFragmentX",
            R.id.content_container
        )
    }

    companion object {
        fun launch(context: Context, conversationType: SessionType) {
            val intent = Intent(context, CvsSpecialConversationListActivity::class.java)
            intent.putExtra("conversationTye", conversationType)

            // For example, OrderAsst adds the string {"conversationTye":"OrderAsst"}; any other
            // type adds no second extra.
            when (conversationType) {
                SessionType.CompanyAsst -> {
                    intent.putExtra(
                        "RUBBISH_PARAMS_FUCK",
                        JSONObject().apply {
                            put("conversationTye", "CompanyAsst")
                        }.toString()
                    )
                }
                SessionType.OrderAsst -> {
                    intent.putExtra(
                        "RUBBISH_PARAMS_FUCK",
                        JSONObject().apply {
                            put("conversationTye", "OrderAsst")
                        }.toString()
                    )
                }
                else -> {
                }
            }

            context.startActivity(intent)
        }
    }
}
