/*
 * Starts the update activity for a result, passing a type and an optional initial list.
 */
package app.talnetix

import android.app.Activity
import android.content.Intent
import com.rallato.clientapp.common.common.bean.TalneTixBean
import com.rallato.clientapp.me.roleupdate.TalneTixUpdateActivity

public fun Activity.startTalneTixUpdate(type: String, reqCode: Int, initList: List<TalneTixBean>?) {
    val intent = Intent(this, TalneTixUpdateActivity::class.java).apply{ putExtra("type", type); }
    // The list is copied into the ArrayList the extra requires; a null list adds no extra.
    initList?.let { intent.putParcelableArrayListExtra("initList", ArrayList(initList)); }
    startActivityForResult(intent, reqCode)
}
