/*
 * Offers a bottom dialog for adding a card image from the camera or a local file, with an optional
 * delete action. onContentCreated finds the rows in dialog_add_personal_card and binds each one to
 * a handler. Each handler reports its click to Sensors analytics after acting.
 */
package app.menu;

import android.Manifest;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rallato.clientapp.widget.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.dialog2.BaseDialog;

import permission.ui.PermissionRequestsKt;

import app.util4.ShareUtilsKt;
import app.util4.ToastUtils;

import kotlin.Unit;

public class PersonalCardDialog extends BaseDialog {
    private FragmentActivity activity;
    private Uri uri;
    private View.OnClickListener listener;

    public PersonalCardDialog(FragmentActivity activity, Uri uri, View.OnClickListener listener) {
        super(activity, BaseDialog.DialogStyle.PullFromBottonDialogStyle,
                1.0f, -1.0f);
        this.activity = activity;
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_add_personal_card;
    }

    @Override
    public void onContentCreated() {
        super.onContentCreated();
        TextView tvCancel, tv_take_photo, tv_local_file;
        View vDeleteLine;

        TextView tv_delete;
        tvCancel = (TextView) findViewById(R.id.text_cancel);
        tv_take_photo = (TextView) findViewById(R.id.text_take_photo);
        tv_local_file = (TextView) findViewById(R.id.text_local_file);
        vDeleteLine = findViewById(R.id.vDeleteLine);
        tv_delete = findViewById(R.id.tv_delete);
        // The delete row and its divider depend only on whether a listener was given to the
        // constructor. The click handler is attached either way and checks for null itself.
        if (listener == null) {
            vDeleteLine.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
        } else {
            vDeleteLine.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
        }
        tv_delete.setOnClickListener(this::onDeleteClick);
        tvCancel.setOnClickListener(this::onCancelClick);
        tv_local_file.setOnClickListener(this::onLocalFileClick);
        tv_take_photo.setOnClickListener(this::onTakePhotoClick);
    }

    @SensorsDataInstrumented
    private void onDeleteClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onCancelClick(View v) {
        // Closes through cancel(), as the local-file row also does, while the delete row uses
        // dismiss().
        this.cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onLocalFileClick(View v) {
        ShareUtilsKt.pickImage(activity);
        this.cancel();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 相机权限被拒
     */
    private Unit onCameraPermissionDenied() {
        ToastUtils.showShortToastIfNotEmpty(activity, activity.getResources().getString(R.string
                .common_permission_camera));
        return Unit.INSTANCE;
    }

    /**
     * 打开相机拍照
     */
    private Unit onStoragePermissionDenied() {
        // Starts image capture into uri. Returning Unit.INSTANCE lets this method serve as a
        // Kotlin function reference that returns Unit.
        ShareUtilsKt.captureImage(activity, uri);
        return Unit.INSTANCE;
    }

    @SensorsDataInstrumented
    private void onTakePhotoClick(View v) {
        // Requests the camera permission and hands over the toast handler and the capture handler,
        // with null for the callback in between. Unlike the other rows, this one leaves the dialog
        // open.
        PermissionRequestsKt.requestPermissionWithRationale(activity,
                Manifest.permission.CAMERA, this::onCameraPermissionDenied,
                null, this::onStoragePermissionDenied);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.applyLayoutParams(layoutParams);
        // This runs after super, so this dim level replaces whatever the base class set and
        // darkens the screen behind the dialog by half.
        layoutParams.dimAmount = 0.5f;
    }
}
