package app.decode;

import com.rallato.clientapp.common.common.bean.ScanResult;

/**
 * Implementations receive either one parsed scan result through onBean or a call to onEmpty.
 */
public interface BeanCallback {
    /**
     * 回调
     *
     * @param scanBean 扫描结果
     */
    void onBean(ScanResult scanBean);

    /**
     * 回调空请做处理
     */
    void onEmpty();
}
