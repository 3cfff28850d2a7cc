/*
 * Collects the two identity-document photos for the second verification step and submits them with
 * the personal details passed in by the previous screen. Tapping a photo slot records which slot
 * is being filled. An action sheet then opens the camera (after a runtime CAMERA permission check)
 * or the gallery through the shared ImgPickHelper singleton, and its cropped result comes back
 * through onActivityResult to be uploaded. Each successful upload stores the returned URL in
 * frontUrl or handUrl and previews the local file. Submitting needs both URLs; on success the
 * presenter fetches user info, and requestUserInfoSuccess opens the status page and finishes.
 */
package io.bhex.app.account.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AuthenticateSubmitPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.network.response.ResultResponse;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.utils.crop.ImgPickHandler;
import io.bhex.baselib.utils.crop.ImgPickHelper;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.account.bean.UserInfoBean;
import io.bhex.sdk.security.SecurityApi;
import io.bhex.sdk.utils.UtilsApi;
import io.bhex.sdk.utils.bean.UploadImgResponse;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 身份认证第二步(IntentUtils.goAuthV2): 上传证件正面照和手持证件照(拍照或相册, 裁剪后上传),
 * 连同第一步的身份信息提交; 提交成功后取最新的用户信息, 打开认证状态页, 以RESULT_OK结束.
 */
public class AuthenticateSubmitActivity extends BaseActivity<AuthenticateSubmitPresenter, AuthenticateSubmitPresenter.AuthenticateSubmitUI> implements
        AuthenticateSubmitPresenter.AuthenticateSubmitUI, View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code handed to EasyPermissions and checked again in onPermissionsGranted; the camera
     * request is the only one that uses it.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0;

    /**
     * Read once from the launching Intent in initView and forwarded unchanged to
     * SecurityApi.authKYCNew; an extra that was not supplied stays null.
     */
    private String country, firstName, lastName, idType, idNumber, gender;
    /**
     * 上传后服务端给的图片地址; 空表示还没有上传
     */
    private String frontUrl = "";
    /**
     * Same meaning for the hand-held photo; onClick lets submit() run only when both this and
     * frontUrl are non-empty.
     */
    private String handUrl = "";
    /**
     * 正在选的是正面照(true)还是手持照(false)
     */
    private boolean pickFront;

    @Override
    protected AuthenticateSubmitPresenter createPresenter() {
        return new AuthenticateSubmitPresenter();
    }

    @Override
    protected AuthenticateSubmitPresenter.AuthenticateSubmitUI getUI() {
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_authenticate_submit_layout;
    }

    @Override
    protected void initView() {
        super.initView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The extras are copied into fields here so that submit() can still reach them after the
        // camera and gallery round trips.
        Intent intent = getIntent();
        country = intent.getStringExtra("country");
        firstName = intent.getStringExtra("firstName");
        lastName = intent.getStringExtra("lastName");
        idType = intent.getStringExtra("idType");
        idNumber = intent.getStringExtra("idNumber");
        gender = intent.getStringExtra("gender");
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.auth_photo_front).setOnClickListener(this);
        viewFinder.find(R.id.auth_photo_hand).setOnClickListener(this);
        viewFinder.find(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without calling setResult, so the caller gets the default
        // cancelled result, unlike the RESULT_OK set after a successful submission.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.auth_photo_front:
                // The slot flag must be set before the sheet opens, because uploadImage reads it
                // to decide which URL and preview the upload fills.
                pickFront = true;
                showSelectPhoto();
                break;
            case R.id.auth_photo_hand:
                pickFront = false;
                showSelectPhoto();
                break;
            case R.id.btn_submit:
                // Front is checked first, so with neither photo uploaded only the front-photo
                // toast appears; the hand photo is asked for on the next tap.
                if (TextUtils.isEmpty(frontUrl)) {
                    ToastUtils.showLong(this, getString(R.string.string_upload_photo_front));
                    return;
                }
                if (TextUtils.isEmpty(handUrl)) {
                    ToastUtils.showLong(this, getString(R.string.string_upload_photo_hand));
                    return;
                }
                submit();
                break;
        }
    }

    private void showSelectPhoto() {
        new AlertView(null, null, getString(R.string.string_cancel), null,
                new String[]{getString(R.string.string_auth_take_photo), getString(R.string.string_auth_from_gallery)},
                this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // -1: cancel
                if (position == -1) {
                    return;
                }
                // The handler is registered on every sheet choice, before the camera or gallery
                // launches, so the cropped result that handleResult delivers reaches this
                // activity. needCrop(true) asks for the crop step; cancel and failure do nothing
                // and leave the slot as it was.
                ImgPickHelper.getInstance().registeHandler(new ImgPickHandler() {
                    @Override
                    public void onSuccess(Uri uri) {
                        // The path of the cropped file is used twice: it is uploaded, and the
                        // preview is decoded from it after the upload succeeds.
                        uploadImage(uri.getPath());
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFailed(String message) {
                    }
                }).needCrop(true);
                // Position 0 is the first sheet entry (take photo); any other non-cancel position,
                // that is 1, opens the gallery.
                if (position == 0) {
                    String[] perms = {Manifest.permission.CAMERA};
                    if (!EasyPermissions.hasPermissions(AuthenticateSubmitActivity.this, perms)) {
                        // the camera opens from onPermissionsGranted
                        EasyPermissions.requestPermissions(AuthenticateSubmitActivity.this, getString(R.string.file_permission_hint),
                                CAMERA_PERMISSION_REQUEST_CODE, perms);
                    } else {
                        ImgPickHelper.getInstance().goCamera(AuthenticateSubmitActivity.this);
                    }
                } else {
                    ImgPickHelper.getInstance().goGallery(AuthenticateSubmitActivity.this);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded so that ImgPickHelper can pick out its own camera,
        // gallery and crop results; without this the registered handler would never fire.
        ImgPickHelper.getInstance().handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system permission result to EasyPermissions, which then calls
        // onPermissionsGranted or onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // Resumes the camera launch that showSelectPhoto put off while the permission was
            // missing.
            ImgPickHelper.getInstance().goCamera(this);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    private void uploadImage(final String path) {
        // The flag is captured when the upload starts, so the response lands in the slot that was
        // picked even if the user taps the other slot before the server replies.
        final boolean front = pickFront;
        UtilsApi.UploadVerifyImg(path, new SimpleResponseListener<UploadImgResponse>() {
            @Override
            public void onBefore() {
                super.onBefore();
                // The progress dialog stays up for the whole request: onBefore shows it and
                // onFinish dismisses it.
                showProgressDialog("", "");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(UploadImgResponse response) {
                super.onSuccess(response);
                // A response that is not successful stores nothing, so an earlier successful URL
                // and preview for that slot are kept.
                if (CodeUtils.isSuccess(response, true)) {
                    if (front) {
                        frontUrl = response.getUrl();
                    } else {
                        handUrl = response.getUrl();
                    }
                    // The preview comes from the local cropped file, not from the returned URL, so
                    // it needs no extra download.
                    viewFinder.imageView(front ? R.id.auth_photo_front : R.id.auth_photo_hand)
                            .setImageBitmap(BitmapFactory.decodeFile(path));
                }
            }
        });
    }

    private void submit() {
        // Sends the six identity fields from the Intent together with the two uploaded photo URLs.
        SecurityApi.authKYCNew(country, firstName, lastName, idType, idNumber, gender, frontUrl, handUrl,
                new SimpleResponseListener<ResultResponse>() {
                    @Override
                    public void onBefore() {
                        super.onBefore();
                        showProgressDialog("", "");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultResponse response) {
                        super.onSuccess(response);
                        if (CodeUtils.isSuccess(response, true)) {
                            // Success does not finish here; it first refreshes the user info so
                            // that the status page receives the current verify status.
                            getPresenter().getUserInfo();
                        }
                    }
                });
    }

    @Override
    public void requestUserInfoSuccess(UserInfoBean bean) {
        // Opens the status page with the fresh verify status, then sets RESULT_OK before finishing
        // so the screen that started this one can react.
        IntentUtils.goAuthStatus(this, bean.getVerifyStatus(), "");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the singleton helper so it no longer holds the handler that was created
        // by this activity.
        ImgPickHelper.getInstance().unregistHandler();
    }
}
