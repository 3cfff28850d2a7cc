/*
 * Collects an appeal reason and proof pictures for the OTC order passed in the "order" extra, then
 * hands them to the presenter. Each picture is uploaded as soon as it is picked, and the returned
 * URL is inserted before the "+" entry that ends proofList and drives the grid's add cell. Picking
 * goes through the ImgPickHelper singleton: startSelectImage registers a handler, onActivityResult
 * forwards results to it, and onDestroy unregisters it. Camera and gallery access are requested
 * through EasyPermissions, and onPermissionsGranted resumes the pick that matches the request
 * code.
 */
package io.bhex.app.otc.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.otc.adapter.OtcUploadImgAdapter;
import io.bhex.app.otc.presenter.OtcUploadProofPresenter;
import io.bhex.app.utils.FileTools;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.utils.crop.ImgPickHandler;
import io.bhex.baselib.utils.crop.ImgPickHelper;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnDismissListener;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.otc.bean.OtcOrderInfoResponse;
import io.bhex.sdk.otc.bean.OtcUploadImgResponse;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class OtcUploadProofActivity extends BaseActivity<OtcUploadProofPresenter, OtcUploadProofPresenter.OtcUploadProofUI>
        implements OtcUploadProofPresenter.OtcUploadProofUI, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request codes sent to EasyPermissions. onPermissionsGranted uses them to tell a camera
     * request from a gallery request.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0;
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;

    private TopBar topBar;
    private EditText appealReason;
    private RecyclerView recyclerView;

    private OtcOrderInfoResponse orderInfo;
    /**
     * Action sheet labels. Index 0 is the camera, which showSelectPhoto relies on.
     */
    private String[] selectPhotoWayArray;
    private AlertView selectPhotoAlert;
    /**
     * Uploaded image URLs followed by a trailing "+" entry. The same list object backs the adapter
     * and is submitted with the reason.
     */
    private List<String> proofList = new ArrayList<>();
    private OtcUploadImgAdapter uploadAdapter;


    @Override
    protected OtcUploadProofPresenter createPresenter() {
        return new OtcUploadProofPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        selectPhotoWayArray = new String[]{getString(R.string.string_take_photo)
                , getString(R.string.string_gallery)};
        Intent intent = getIntent();
        if(intent != null){
            // Without an order, picking pictures, viewing history and submitting all do nothing.
            orderInfo = (OtcOrderInfoResponse) intent.getSerializableExtra("order");
        }
        topBar = (TopBar) viewFinder.find(R.id.topBar);
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the proof history for this order, and only when an order was passed in.
                if(orderInfo != null){
                    IntentUtils.goOtcHistoryProof(OtcUploadProofActivity.this,orderInfo);
                }
            }
        });

        appealReason = viewFinder.editText(R.id.appealReason);
        recyclerView = (RecyclerView) viewFinder.find(R.id.recyclerView);

        // Seeds the grid with just the add cell before anything is uploaded.
        proofList.add("+");
        showProofImgList(proofList);
    }

    private void showProofImgList(List<String> listData) {
        // The first call builds the adapter and configures the three-column grid. Later calls only
        // hand the list to setNewData.
        if(uploadAdapter != null){
            uploadAdapter.setNewData(listData);
        }else {
            uploadAdapter = new OtcUploadImgAdapter(listData);
            uploadAdapter.setEnableLoadMore(false);
            final GridLayoutManager layout = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(layout);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            uploadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.itemImg:
                            if(orderInfo != null){
                                // The size includes the "+" entry. For example, with six pictures
                                // the size is 7, so the tap is refused; with five pictures the
                                // size is 6, so one more is allowed.
                                if(proofList.size() >6 ){
                                    ToastUtils.showShort(getString(R.string.string_hint_upload_up_to_six_pictures));
                                    return;
                                }
                                showSelectPhoto();
                            }
                            break;
                    }
                }
            });
            uploadAdapter.isFirstOnly(false);
            recyclerView.setAdapter(uploadAdapter);
        }
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnSubmit:
                String reason = appealReason.getText().toString();
                // A blank reason is checked first, so a missing reason is reported before missing
                // pictures.
                if(TextUtils.isEmpty(reason)){
                    ToastUtils.showShort(getString(R.string.string_input_appeal_reason));
                    return;
                }
                // The placeholder makes the size at least 1 from initView on, so a size below 2
                // means no picture has been uploaded; the "+" entry is also included in the
                // list handed to submitProof.
                if(proofList.size() < 2){
                    ToastUtils.showShort(getString(R.string.string_upload_proof_please));
                    return;
                }

                // With no order, the tap passes both checks but submits nothing.
                if(orderInfo != null){
                    getPresenter().submitProof(orderInfo,reason,proofList);
                }

                break;
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_otc_upload_proof_layout;
    }

    @Override
    protected OtcUploadProofPresenter.OtcUploadProofUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded so the helper can deliver a picked image to the handler
        // registered in startSelectImage.
        ImgPickHelper.getInstance().handleResult(this, requestCode, resultCode, data);
    }

    private void showSelectPhoto() {
        // Stops a second tap from stacking another sheet over one that is already open.
        if (selectPhotoAlert != null && selectPhotoAlert.isShowing()) {
            return;
        }
        selectPhotoAlert = new AlertView(null, null, getString(R.string.string_cancel),
                null, selectPhotoWayArray, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // -1 is the cancel button
                if (position == -1) {
                    return;
                }

                // Positions follow selectPhotoWayArray: 0 is the camera, and any other non-cancel
                // index is the gallery.
                if (position == 0) {
                    startSelectImage(true);
                } else {
                    startSelectImage(false);
                }

            }
        });

        selectPhotoAlert.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });

        selectPhotoAlert.show();
    }

    private void startSelectImage(boolean isCamera) {
        // The handler is registered before launching, so the image that comes back through
        // onActivityResult reaches uploadImage. Cancel and failure are ignored.
        ImgPickHelper.getInstance().registeHandler(new ImgPickHandler() {
            @Override
            public void onSuccess(Uri uri) {
                uploadImage(uri);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailed(String msg) {

            }
        });

        // Cropping is turned off, so the picked file is uploaded as is.
        ImgPickHelper.getInstance().needCrop(false);

        if (isCamera) {
            String[] perms = {Manifest.permission.CAMERA};
            // When the permission is missing, only the request is sent. The camera or gallery
            // opens later from onPermissionsGranted, and a denial leaves the screen unchanged.
            if (!EasyPermissions.hasPermissions(this, perms)) {
                EasyPermissions.requestPermissions(this, getString(R.string.file_permission_hint),
                        CAMERA_PERMISSION_REQUEST_CODE, perms);
            } else {
                ImgPickHelper.getInstance().goCamera(this);
            }
        } else {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(this, perms)) {
                EasyPermissions.requestPermissions(this, getString(R.string.file_permission_hint),
                        WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, perms);
            } else {
                ImgPickHelper.getInstance().goGallery(this);
            }
        }
    }

    private void uploadImage(Uri imgUri) {
        // A null URI, a path with no file behind it, or a missing order each ends the upload
        // silently, without a toast.
        if (imgUri == null) {
            return;
        }

        if (!FileTools.fileIsExists(imgUri.getPath())) {
            return;
        }

        if(orderInfo == null){
            return;
        }

        String orderId = orderInfo.getId();
        String uri = imgUri.getPath();
        getPresenter().uploadImage(orderId,uri,new SimpleResponseListener<OtcUploadImgResponse>() {

            @Override
            public void onBefore() {
                super.onBefore();
                // The progress dialog opened in onBefore is closed in onFinish.
                getUI().showProgressDialog("", getString(R.string.string_uploading));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                getUI().dismissProgressDialog();
            }

            @Override
            public void onSuccess(OtcUploadImgResponse response) {
                super.onSuccess(response);
                // Inserting at size minus one keeps "+" last. For example, ["+"] becomes [url,
                // "+"], and [a, "+"] becomes [a, url, "+"]. An empty list just gets the URL
                // appended.
                if (CodeUtils.isSuccess(response, true)) {
                    String url = response.getUrl();
                    if(proofList.size()>0){
                        //是否存在不是添加按钮的情况
                        proofList.add(proofList.size() - 1, url);
                    }else{
                        proofList.add(url);
                    }
                    showProofImgList(proofList);
                    ToastUtils.showLong(OtcUploadProofActivity.this, getString(R.string.string_upload_success));
                }
            }

            @Override
            public void onError(Throwable e) {
                // A network error shows the failure toast, and proofList is left unchanged.
                ToastUtils.showLong(OtcUploadProofActivity.this,getString(R.string.string_upload_failed));
            }

        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Resumes the pick the user chose before the prompt appeared. Any other code only shows a
        // failure toast.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            ImgPickHelper.getInstance().goCamera(this);
        } else if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            ImgPickHelper.getInstance().goGallery(this);
        } else {
            Toast.makeText(this, "request permission fail!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the handler so the singleton helper no longer calls into this activity once
        // it is destroyed.
        ImgPickHelper.getInstance().unregistHandler();
    }

}
