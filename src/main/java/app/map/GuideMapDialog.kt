/*
 * Bottom-sheet dialog that hands a destination to an installed map app for driving directions.
 * Each of the two map buttons checks the app's package with isAppInstalled. It then either
 * launches the app by URI or shows a toast, and it closes the dialog in both cases. The
 * destination is given in BD-09 coordinates: Baidu receives them directly, while Amap receives
 * them after convertBdToGcj.
 */
package app.map

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.TextView
import app.dialog2.BaseDialog
import app.util4.ToastUtils
import com.rallato.clientapp.widget.R

class GuideMapDialog(
    context: Context,
    private val tagetLatitude: Double,
    private var tagetLongitude: Double,
    private var tagetAddress: String?,
    private var tagetName: String?
) : BaseDialog(context, BaseDialog.DialogStyle.PullFromBottonDialogStyle, 1f, -1f) {


    private lateinit var tvBaidu: TextView
    private lateinit var tvGaode: TextView
    private lateinit var btnCancel: TextView

    override fun getLayoutId(): Int {
        return R.layout.dialog_guide_map
    }

    override fun onContentCreated() {
        super.onContentCreated()

        tvBaidu = findViewById(R.id.tvBaidu)
        tvGaode = findViewById(R.id.tvGaode)
        btnCancel = findViewById(R.id.btnCancel)

        // Both branches call cancel(), so the dialog closes whether or not navigation starts.
        tvBaidu.setOnClickListener {
            if (isAppInstalled(context, "com.baidu.BaiduMap")) {
                navigateWithBaidu(tagetLatitude, tagetLongitude)
                cancel()
            } else {
                ToastUtils.showShortToastIfNotEmpty(context, "您没有安装百度地图，请安装后在试。")
                cancel()
            }
        }

        tvGaode.setOnClickListener {
            if (isAppInstalled(context, "com.autonavi.minimap")) {
                navigateWithAmap(tagetLatitude, tagetLongitude)
                cancel()
            } else {
                ToastUtils.showShortToastIfNotEmpty(context, "您没有安装高德地图，请安装后在试。")
                cancel()
            }
        }

        btnCancel.setOnClickListener {
            cancel()
        }
    }

    /**
     * 百度地图导航:调用前要先判断百度地图是否已安装
     */
    private fun navigateWithBaidu(tagetLatitude: Double, tagetLongitude: Double) {
        val loc = Intent()
        // The URI passes the name, lat/lng and address separated by ||. It declares the
        // coordinates as bd09ll, so no conversion is needed, and it asks for driving mode.
        loc.data =
            Uri.parse("baidumap://map/direction?destination=name:$tagetName||latlng:$tagetLatitude,$tagetLongitude||addr:$tagetAddress&coord_type=bd09ll&mode=driving")
        context.startActivity(loc)
    }


    /**
     * 高德地图导航：调用前要先判断高德地图是否已安装
     * 百度地图使用的是bd09ll坐标系，所以需要百度坐标转高德坐标
     */
    private fun navigateWithAmap(lat: Double, lon: Double) {
        // gcj holds [longitude, latitude], so the URL uses gcj[1] for dlat and gcj[0] for dlon;
        // dname carries the address, not the name.
        val gcj = convertBdToGcj(lat, lon)
        val url =
            "amapuri://route/plan/?sourceApplication=远帆&dlat=" + gcj[1] + "&dlon=" + gcj[0] + "&dname=" + tagetAddress + "&dev=0&t=0"
        val loc = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        loc.addCategory(Intent.CATEGORY_DEFAULT)
        // Restricting the intent to the Amap package stops any other app from handling the amapuri
        // link.
        loc.setPackage("com.autonavi.minimap")
        loc.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(loc)
    }

    /**
     * 百度坐标系 (BD-09) 转 火星坐标系 (GCJ-02)
     *
     * @param bdLat  百度坐标纬度
     * @param bdLon  百度坐标经度
     * @return 返回结果：gds[0],表示GCJ-02 lon,gds[1],表示GCJ-02 lat
     */
    private fun convertBdToGcj(bdLat: Double, bdLon: Double): DoubleArray {
        // X_PI is π·3000/180, which scales the sin and cos correction terms below.
        val X_PI = 3.14159265358979324 * 3000.0 / 180.0
        val x = bdLon - 0.0065
        val y = bdLat - 0.006
        // The offsets are removed, the point is expressed as radius z and angle theta with small
        // corrections, and then it is turned back into x/y. Example: lat 0.006 and lon 1.0065 give
        // x=1, y=0, z=1 and theta=0.0000015 (cos(X_PI) is -0.5), so the result is about lon 1, lat
        // 0.0000015.
        val z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI)
        val theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI)
        val gdLon = z * Math.cos(theta)
        val gdLat = z * Math.sin(theta)
        return doubleArrayOf(gdLon, gdLat)
    }

    /**
     * 判断地图App是否已安装
     *
     * @param packageName 包名
     * @return true:已安装
     */
    private fun isAppInstalled(context: Context, packageName: String?): Boolean {
        var flag = false
        if (!packageName.isNullOrEmpty()) {
            try {
                // A NameNotFoundException means the app is not installed; a null or empty package
                // name also yields false.
                context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
                flag = true
            } catch (e: PackageManager.NameNotFoundException) {

            }
        }
        return flag
    }
}
