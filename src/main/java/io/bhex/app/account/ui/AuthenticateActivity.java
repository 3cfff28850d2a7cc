/*
 * Collects the identity-verification form (country, first and last name, ID document type and
 * number, gender) and passes it to the next verification step. The country comes back through
 * onActivityResult from the mobile-code list (request 20). ID types arrive from the presenter
 * through showKycType, and gender and ID type are picked from action sheets. Each choice is kept
 * in a string field that the next-step handler checks in a fixed order. Picking national code 86
 * locks the ID type to the key-1 entry, and the next screen is started with request 100, whose OK
 * result closes this form as well.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.bhex.app.R;
import io.bhex.app.account.presenter.AuthenticatePresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.utils.KeyBoardUtil;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnDismissListener;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.account.bean.MobileCodeListBean;
import io.bhex.sdk.config.bean.ConfigBean;

import java.util.List;

/**
 * 身份认证信息填写
 */
public class AuthenticateActivity extends BaseActivity<AuthenticatePresenter, AuthenticatePresenter.AuthenticateUI> implements
        AuthenticatePresenter.AuthenticateUI, View.OnClickListener {

    /**
     * Request code for an image pick; its result is resolved to a file path and uploaded through
     * the presenter.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE = 0x13;

    /**
     * ID types from the presenter, kept so that a sheet position can be turned back into a type's
     * key and value.
     */
    private List<ConfigBean.KycCardTypeBean> mKycTypeList;
    private TextView countryName, idTypeTx, genderTx;
    private EditText firstnameEt, lastnameEt, idEt;
    private ConfigBean.KycCardTypeBean mSelectKycType;
    private AlertView kycTypeAction;
    /**
     * Display values in the same order as mKycTypeList, so one sheet position indexes both.
     */
    private String[] kycTypeArray;
    private String[] genderArray;

    /**
     * Id of the chosen country bean, not its national code; empty until a country is picked, which
     * blocks the ID-type sheet and the next step.
     */
    private String country = "";
    /**
     * Key of the chosen ID type as a decimal string; set to "1" when China is picked and cleared
     * when switching away from it.
     */
    private String idType = "";
    /**
     * "1" for the first gender entry, "2" for the second; empty until chosen.
     */
    private String gender = "";
    /**
     * Display value of the type whose key is 1, filled by showKycType; it stays empty if no types
     * have arrived yet.
     */
    private String chinaType = "";
    /**
     * Set after picking code 86; it narrows the ID-type sheet to chinaType and marks when a later
     * country change must reset the ID type.
     */
    private boolean isSelectChina = false;


    @Override
    protected AuthenticatePresenter createPresenter() {
        return new AuthenticatePresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        CollapsingToolbarLayout collapsing_toolbar = findViewById(R.id.collapsing_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Order matters: the sheet position picks the gender code, 0 giving "1" and 1 giving "2".
        genderArray = new String[]{
                getString(R.string.string_male),
                getString(R.string.string_female)};

        countryName = viewFinder.textView(R.id.auth_country);
        idTypeTx = viewFinder.textView(R.id.auth_id_type);
        genderTx = viewFinder.textView(R.id.auth_gender);

        firstnameEt = viewFinder.editText(R.id.auth_et_firstname);
        lastnameEt = viewFinder.editText(R.id.auth_et_lastname);
        idEt = viewFinder.editText(R.id.auth_et_id);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hides the keyboard from the ID field before the screen closes.
            KeyBoardUtil.closeKeybord(viewFinder.editText(R.id.auth_et_id), AuthenticateActivity.this);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.auth_country_rela).setOnClickListener(this);
        viewFinder.find(R.id.auth_id_rela).setOnClickListener(this);
        viewFinder.find(R.id.auth_gender_rela).setOnClickListener(this);
        viewFinder.find(R.id.btn_nextstep).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Resolves the picked image URI to a path by reading the DATA column of the first row.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            getPresenter().uploadImg(picturePath);
            cursor.close();
        } else if (requestCode == 20 && resultCode == RESULT_OK && null != data) { // 选择国家码
            MobileCodeListBean.MobileCodeBean codeBean = (MobileCodeListBean.MobileCodeBean) data.getSerializableExtra("mobileCode");
            if (codeBean != null) {
                // China: the ID type is forced to key 1 and labelled with chinaType, so no sheet
                // pick is needed; if types have not loaded yet, the label is empty.
                if (codeBean.getNationalCode().equals("86")) {
                    idTypeTx.setText(chinaType);
                    idType = "1";
                    isSelectChina = true;
                } else {
                    // Leaving China after having picked it clears the forced ID type and restores
                    // the placeholder, so a type must be chosen again from the full list.
                    if (isSelectChina) {
                        country = "";
                        idType = "";
                        idTypeTx.setText(getString(R.string.string_select_please));
                    }
                    isSelectChina = false;
                }
                // The country is stored as the bean's id; an empty country name keeps the previous
                // label.
                country = codeBean.getId();
                String name = codeBean.getCountryName();
                if (!TextUtils.isEmpty(name)) {
                    countryName.setText(name);
                }
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            // Request 100 is the next verification step; when it ends with OK, this form closes
            // too.
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.auth_country_rela:
                // The picked country comes back in onActivityResult under request 20.
                IntentUtils.goMobileCodeList(this, 20);
                break;
            case R.id.auth_id_rela:
                // The ID types offered depend on the country (China gets only one), so a country
                // must be chosen first.
                if (TextUtils.isEmpty(country)) {
                    ToastUtils.showLong(this, getString(R.string.string_tips_select_country));
                    return;
                }
                showKycTypeSheet();
                break;
            case R.id.auth_gender_rela:
                showGenderSheet();
                break;
            case R.id.btn_nextstep:
                // Checks run in order: country, first name, last name, ID type, ID number, gender.
                // The first missing value shows a toast and stops the handler.
                if (TextUtils.isEmpty(country)) {
                    ToastUtils.showLong(this, getString(R.string.string_tips_select_country));
                    return;
                }

                String firstname = firstnameEt.getText().toString().trim();
                if (TextUtils.isEmpty(firstname)) {
                    ToastUtils.showLong(this, getString(R.string.string_input_firstname));
                    return;
                }

                String lastname = lastnameEt.getText().toString().trim();
                if (TextUtils.isEmpty(lastname)) {
                    ToastUtils.showLong(this, getString(R.string.string_input_lastname));
                    return;
                }

                if (TextUtils.isEmpty(idType)) {
                    ToastUtils.showLong(this, getString(R.string.string_tips_select_id_type));
                    return;
                }

                String mId = idEt.getText().toString().trim();
                if (TextUtils.isEmpty(mId)) {
                    ToastUtils.showLong(this, getString(R.string.string_input_valid_document));
                    return;
                }

                if (TextUtils.isEmpty(gender)) {
                    ToastUtils.showLong(this, getString(R.string.string_tips_select_gender));
                    return;
                }

                // All fields go on as strings; the result of request 100 is handled in
                // onActivityResult.
                IntentUtils.goAuthV2(AuthenticateActivity.this, country, firstname, lastname, idType, mId, gender, 100);
                break;
        }
    }

    @Override
    public void showKycType(List<ConfigBean.KycCardTypeBean> typeList) {
        // A null list is ignored and earlier arrays are kept; an empty list gives an empty sheet.
        if (typeList == null) {
            return;
        }
        this.mKycTypeList = typeList;
        kycTypeArray = new String[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            ConfigBean.KycCardTypeBean cardTypeBean = typeList.get(i);
            // The key-1 type's value is remembered as chinaType; if several entries have key 1,
            // the last one wins.
            if (cardTypeBean.getKey() == 1) {
                chinaType = cardTypeBean.getValue();
            }
            kycTypeArray[i] = cardTypeBean.getValue();
        }
    }

    private void showKycTypeSheet() {
        KeyBoardUtil.closeKeybord(idEt, AuthenticateActivity.this);
        // Until showKycType has run, the array is null and tapping does nothing.
        if (kycTypeArray != null) {
            kycTypeAction = new AlertView(null, null,
                    getString(R.string.string_cancel),
                    null,
                    isSelectChina ? new String[]{chinaType} : kycTypeArray,
                    AuthenticateActivity.this,
                    AlertView.Style.ActionSheet, new OnItemClickListener() {

                @Override
                public void onItemClick(Object o, int position) {
                    // -1: cancel
                    if (position == -1) {
                        return;
                    }
                    if (mKycTypeList != null) {
                        // Position is looked up in the full list. With isSelectChina set, the
                        // sheet shows only chinaType, so the key-1 entry that set it is used.
                        int index = position;
                        if (isSelectChina) {
                            for (int i = 0; i < mKycTypeList.size(); i++) {
                                if (mKycTypeList.get(i).getKey() == 1) {
                                    index = i;
                                }
                            }
                        }
                        // The chosen type's key becomes idType, e.g. key 3 gives "3".
                        mSelectKycType = mKycTypeList.get(index);
                        idTypeTx.setText(mSelectKycType.getValue());
                        idType = mSelectKycType.getKey() + "";
                    }
                }

            });
            kycTypeAction.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                }
            });
            kycTypeAction.show();
        }
    }

    private void showGenderSheet() {
        KeyBoardUtil.closeKeybord(idEt, AuthenticateActivity.this);
        // Reuses the kycTypeAction field, so only the sheet most recently built is referenced.
        kycTypeAction = new AlertView(null, null,
                getString(R.string.string_cancel),
                null,
                genderArray,
                AuthenticateActivity.this,
                AlertView.Style.ActionSheet, new OnItemClickListener() {

            @Override
            public void onItemClick(Object o, int position) {
                // -1: cancel
                if (position == -1) {
                    return;
                }
                // A position above 0 is treated as the second gender, giving "2".
                genderTx.setText(genderArray[position]);
                if (position == 0) {
                    gender = "1";
                } else {
                    gender = "2";
                }
            }

        });
        kycTypeAction.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
            }
        });
        kycTypeAction.show();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_authenticate_layout;
    }

    @Override
    protected AuthenticatePresenter.AuthenticateUI getUI() {
        // The activity is its own UI for the presenter.
        return this;
    }

}
