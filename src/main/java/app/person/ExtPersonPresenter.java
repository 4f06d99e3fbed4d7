/*
 * Connects an ExtPersonView to ExtPersonModel. View actions become model requests, and the model's
 * callbacks return here because the presenter registers itself as the model's HttpListener. The
 * view is kept through WeakHolder, and each callback returns early when the view is no longer
 * available.
 */
package app.person;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import app.ref.WeakHolder;
import app.util4.StringHelper;
import com.rallato.library.http.HttpListener;
import model.ExtContactRequest;

public class ExtPersonPresenter extends WeakHolder<ExtPersonView>
        implements HttpListener {

    private ExtPersonModel model;

    public ExtPersonPresenter(Context context, ExtPersonView view, CompositeDisposable disposables){
        set(view);
        model = new ExtPersonModel(context, this);
        model.setDisposables(disposables);
    }

    @Override
    public void onError(int requestCode, int errorCode, String errorMsg) {
        if (StringHelper.isEmptyValue(get())){
            return;
        }
        // Code 103 goes to login; every other code, including -1, 40001 and 40002, shows a
        // toast.
        switch (errorCode) {
            default:
            case -1:
            case 40001:
            case 40002:
                get().showToastMessage(errorCode, errorMsg);
                break;
            case 103:
                get().startToLoginActivity();
                break;
        }
    }

    @Override
    public void onResult(int requestCode, Object obj) {
        if (StringHelper.isEmptyValue(get())){
            return;
        }
        get().refreshData(obj, requestCode);
    }

    /**
     * 上传用户信息请求
     * @param requestCode 请求码
     * @param file 用户名片文件
     * @param request 请求体
     * @see ExtContactRequest
     * */
    public void uploadCard(File file, ExtContactRequest request, int requestCode){
        model.uploadAndSaveCard(requestCode, file, request);
    }

    public void loadLabels(){
        // Label requests use request code -1, which comes back through onResult and reaches
        // refreshData as the mode.
        model.fetchLabelList(-1);
    }
}
