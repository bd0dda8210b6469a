/*
 * Screen for adding a customer store or editing an existing one, chosen by whether the intent
 * carries a Store. initIntent reads that Store, initView sets the title and loads the type and
 * level lists from the application, and initStoreView copies the Store into the form. In edit mode
 * initData asks the presenter for fresh store data, and the presenter's callback getStoreInfoData
 * runs initStoreView again. The pickers for type, level and area update the selection fields that
 * onClick reads. onClick checks the input and passes it to the presenter, and addStoreSuccess
 * posts an update event and closes the screen.
 */
package com.example.ecrbtb.mvp.supplier.store;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.UpdateStoreSuccessEvent;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.ProvinceBean;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreLevel;
import com.example.ecrbtb.mvp.supplier.store.bean.StoreType;
import com.example.ecrbtb.mvp.supplier.store.presenter.AddStorePresenter;
import com.example.ecrbtb.mvp.supplier.store.view.IAddStoreView;
import com.example.ecrbtb.utils.RegularUtils;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.example.ecrbtb.widget.ProvinceCityAreaPickerView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加编辑客户页面
 *
 */
public class AddStoreActivity extends BaseActivity implements IAddStoreView {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.toolbar_title)
    TextView mToolbar_title;

    @InjectView(R.id.et_store_name)
    EditText mEdtStoreName;

    @InjectView(R.id.et_store_mobile)
    EditText mEdtMobilePhone;

    @InjectView(R.id.et_store_password)
    EditText mEdtPassword;

    @InjectView(R.id.tv_store_type)
    TextView mTvStoreType;

    @InjectView(R.id.tv_store_level)
    TextView mTvStoreLevel;

    @InjectView(R.id.tv_store_area)
    TextView mTvStoreArea;

    @InjectView(R.id.et_store_address)
    EditText mEdtStoreAddress;

    @InjectView(R.id.cb_store_status)
    CheckBox mCbStoreStatus;

    @InjectView(R.id.cb_invoice_status)
    CheckBox mCbInvoiceStatus;

    /**
     * The pickers are created on their first tap in onClick and are then reused for the life of
     * the activity.
     */
    private OptionsPickerView typeOptionsPicker;
    private OptionsPickerView levelOptionsPicker;
    private ProvinceCityAreaPickerView areaOptionsPicker;

    /**
     * Index 0 of each option list is the "please select" placeholder, so picker position i maps to
     * item i - 1 of mStoreTypes or mStoreLevels.
     */
    ArrayList<String> typeOptions;
    ArrayList<String> levelOptions;

    private AddStorePresenter mPresenter;
    private RegularUtils regularUtils;
    /**
     * A null mStore means add mode and a non-null one means edit mode; the title, the password
     * rule, the saved Id and the success message all depend on it.
     */
    private Store mStore;
    /**
     * Recreated on each initStoreView call, then updated by the area picker and by the address
     * text when the user saves.
     */
    private Address mAddress;

    private List<StoreType> mStoreTypes;
    private List<StoreLevel> mStoreLevels;
    /**
     * The current selections, null when nothing is chosen; a null selection is sent to the
     * presenter as Id 0.
     */
    private StoreType mStoreType;
    private StoreLevel mStoreLevel;

    @Override
    protected void initView(ViewDataBinding databind) {
        // The title reflects mStore, so it shows "edit" only when initIntent has already set
        // mStore.
        mToolbar_title.setText(mStore != null ? getString(R.string.edit_store) : getString(R.string.add_store));
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnimaion();
            }
        });
        // Either list may be null or empty, and every use below checks for that before reading it.
        mStoreTypes = MyApplication.getInstance().getStoreTypes();
        mStoreLevels = MyApplication.getInstance().getStoreLevels();
        regularUtils = RegularUtils.getRegular();
        initStoreView();
        // The visit is logged with the title text set just above, so add visits and edit visits
        // are logged under different titles.
        postPageVisit("AddStore", mToolbar_title.getText().toString());
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // getParcelableExtra returns null when there is no "store_data" extra, which leaves the
        // screen in add mode.
        mStore = intent.getParcelableExtra("store_data");
    }

    @Override
    protected void initData() {
        super.initData();
        // Only edit mode fetches store data, and mPresenter must already be set by initPresenter
        // at this point. The result comes back through getStoreInfoData.
        if(mStore != null){
            mPresenter.requestStoreInfoData(mStore.Id);
        }
    }

    /**
     * Clears the type and level selections and replaces mAddress before filling the form. In edit
     * mode it runs once with the Store from the intent and again with the fetched Store, and each
     * run overwrites the fields it sets.
     */
    private void initStoreView(){
        String mStoreTypeTxt = "";
        String mStoreLevelTxt = "";
        mStoreType = null;
        mStoreLevel = null;
        mAddress = new Address();
        if(mStore != null){
            mEdtStoreName.setText(mStore.Name);
            if(!StringUtils.isEmpty(mStore.UserName)) {
                mEdtMobilePhone.setText(mStore.UserName);
                // The phone field stays editable when the stored user name does not match
                // MobilePhoneNum or the store's Id is 0. For example, a store with Id 5 whose user
                // name matches the pattern gets a locked field.
                mEdtMobilePhone.setEnabled(!regularUtils.isMatches(regularUtils.MobilePhoneNum,mStore.UserName) || mStore.Id==0);
            }
            // Only a value of 1 checks a box; any other Status or IsInvoice value leaves it
            // unchecked.
            mCbStoreStatus.setChecked(mStore.Status == 1);
            mCbInvoiceStatus.setChecked(mStore.IsInvoice == 1);
            // The type is matched by Id. If no type matches, mStoreType stays null and the label
            // shows the placeholder.
            if(mStoreTypes != null && !mStoreTypes.isEmpty()) {
                for (StoreType type : mStoreTypes) {
                    if(type.Id == mStore.TypeId){
                        mStoreType = type;
                        mStoreTypeTxt = mStoreType.TypeName;
                        break;
                    }
                }
            }
            if(mStoreLevels != null && !mStoreLevels.isEmpty()) {
                for (StoreLevel level : mStoreLevels) {
                    if(level.Id == mStore.LevelId){
                        mStoreLevel = level;
                        mStoreLevelTxt = mStoreLevel.Name;
                        break;
                    }
                }
            }
            // An empty value or "-1" counts as unset and is stored as "". For example, Province
            // "-1" becomes "", so initStoreAreaView leaves it out of the label.
            mAddress.Province = ( !TextUtils.isEmpty(mStore.Province) && !mStore.Province.equals("-1") ) ? mStore.Province : "";
            mAddress.City = ( !TextUtils.isEmpty(mStore.City) && !mStore.City.equals("-1") ) ? mStore.City : "";
            mAddress.Area = ( !TextUtils.isEmpty(mStore.Area) && !mStore.Area.equals("-1") ) ? mStore.Area : "";
            mAddress.Address = mStore.Address;
            initStoreAreaView();
            mEdtStoreAddress.setText(mAddress.Address);
        }
        // When no level matched, which includes every add-mode call, the first level with
        // IsDefault 1 is preselected. If none has that flag, the label falls back to the
        // placeholder.
        if(mStoreLevels != null && !mStoreLevels.isEmpty() && StringUtils.isEmpty(mStoreLevelTxt)){
            if(mStoreLevels != null && !mStoreLevels.isEmpty()) {
                for (StoreLevel level : mStoreLevels) {
                    if(level.IsDefault==1){
                        mStoreLevel = level;
                        mStoreLevelTxt = mStoreLevel.Name;
                        break;
                    }
                }
            }
        }
        // The placeholder is shown whenever no name was found, so the label never shows an empty
        // string.
        mTvStoreType.setText(StringUtils.isEmpty(mStoreTypeTxt) ? "请选择" : mStoreTypeTxt);
        mTvStoreLevel.setText(StringUtils.isEmpty(mStoreLevelTxt) ? "请选择" : mStoreLevelTxt);
    }

    /**
     * Joins the non-empty parts with ">". For example, Province "A", City "" and Area "C" give
     * "A>C", and Province "A" alone gives "A>".
     */
    private void initStoreAreaView(){
        mTvStoreArea.setText(new StringBuilder()
                .append(TextUtils.isEmpty(mAddress.Province) ? "" : mAddress.Province + ">")
                .append(TextUtils.isEmpty(mAddress.City) ? "" : mAddress.City + ">")
                .append(TextUtils.isEmpty(mAddress.Area) ? "" : mAddress.Area).toString());
    }

    /**
     * Builds a one-level picker from the type names, with the placeholder first, and preselects
     * the current type.
     */
    private void initTypeOptionsPicker(ViewGroup layoutView){
        typeOptionsPicker = new OptionsPickerView(mContext, layoutView);
        typeOptions = new ArrayList<>();
        typeOptions.add("请选择");
        // defaultIndex stays at 0 (the placeholder) unless the current type is found. Counting
        // starts at 1 to skip the placeholder, so a match with the second type in the list gives
        // 2.
        int defaultIndex = 0;
        if(mStoreTypes != null && !mStoreTypes.isEmpty()){
            int index = 1;
            for (StoreType type : mStoreTypes) {
                typeOptions.add(type.TypeName);
                if(mStoreType != null && type.Id == mStoreType.Id){
                    defaultIndex = index;
                }
                index++;
            }
        }
        typeOptionsPicker.setPicker(typeOptions);//一级选择器
        typeOptionsPicker.setTitle("选择客户类型");
        typeOptionsPicker.setCyclic(false);
        //设置默认选中项
        typeOptionsPicker.setSelectOptions(defaultIndex);
        //监听确定选择按钮
        typeOptionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            // options1 0 means the placeholder, which clears the selection. Otherwise options1 3
            // picks mStoreTypes.get(2), and the size >= options1 test keeps that get within
            // bounds.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3){
                //返回的分别是三个级别的选中位置
                if(mStoreTypes != null && !mStoreTypes.isEmpty() && options1 > 0 && mStoreTypes.size() >= options1){
                    mStoreType = mStoreTypes.get(options1 - 1);
                    mTvStoreType.setText(mStoreType.TypeName);
                }else{
                    mStoreType = null;
                    mTvStoreType.setText("请选择");
                }
            }
        });
    }

    /**
     * Same construction as the type picker, built over the level names and preselecting
     * mStoreLevel.
     */
    private void initLevelOptionsPicker(ViewGroup layoutView){
        levelOptionsPicker = new OptionsPickerView(mContext, layoutView);
        levelOptions = new ArrayList<>();
        levelOptions.add("请选择");
        int defaultIndex = 0;
        if(mStoreLevels != null && !mStoreLevels.isEmpty()){
            int index = 1;
            for (StoreLevel level : mStoreLevels) {
                levelOptions.add(level.Name);
                if(mStoreLevel != null && level.Id == mStoreLevel.Id){
                    defaultIndex = index;
                }
                index++;
            }
        }
        levelOptionsPicker.setPicker(levelOptions);//一级选择器
        levelOptionsPicker.setTitle("选择客户等级");
        levelOptionsPicker.setCyclic(false);
        //设置默认选中项
        levelOptionsPicker.setSelectOptions(defaultIndex);
        //监听确定选择按钮
        levelOptionsPicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            // Maps the position the same way as the type picker: 0 or an out-of-range value clears
            // mStoreLevel, and n picks mStoreLevels.get(n - 1).
            @Override
            public void onOptionsSelect(int options1, int option2, int options3){
                //返回的分别是三个级别的选中位置
                if(mStoreLevels != null && !mStoreLevels.isEmpty() && options1 > 0 && mStoreLevels.size() >= options1){
                    mStoreLevel = mStoreLevels.get(options1 - 1);
                    mTvStoreLevel.setText(mStoreLevel.Name);
                }else{
                    mStoreLevel = null;
                    mTvStoreLevel.setText("请选择");
                }
            }
        });
    }

    /**
     * The listener overwrites only Province, City and Area, turning a null part into "". The
     * street address in mAddress.Address is left untouched, and the label is rebuilt at once.
     */
    private void initAreaOptionsPicker(ViewGroup layoutView){
        areaOptionsPicker = new ProvinceCityAreaPickerView(mContext, layoutView);
        //监听确定选择按钮
        areaOptionsPicker.setProvinceCityAreaSelectListener(new ProvinceCityAreaPickerView.OnProvinceCityAreaSelectListener() {
            @Override
            public void onProvinceCityAreaSelect(ProvinceBean province, ProvinceBean city, ProvinceBean area) {
                mAddress.Province = ((province != null) ? province.getPickerViewText() : "");
                mAddress.City = ((city != null) ? city.getPickerViewText() : "");
                mAddress.Area = ((area != null) ? area.getPickerViewText() : "");
                initStoreAreaView();
            }
        });
    }

    @Override
    protected void initBarTint() {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }

    @Override
    protected BasePresenter initPresenter() {
        mPresenter = new AddStorePresenter(this);
        return mPresenter;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_store;
    }

    @Override
    protected int getRootView() {
        // The same root id is passed to each picker as its parent container in onClick.
        return R.id.fl_root;
    }

    @OnClick({R.id.btn_ok, R.id.layout_store_area, R.id.layout_store_type, R.id.layout_store_level})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                String storeName = mEdtStoreName.getText().toString().trim();
                String mobilePhone = mEdtMobilePhone.getText().toString().trim();
                String pwd = mEdtPassword.getText().toString().trim();
                String address = mEdtStoreAddress.getText().toString().trim();
                // The checks run in this order: name present, phone present, then phone format.
                // The first failure shows a toast and returns without saving.
                if(TextUtils.isEmpty(storeName)){
                    ToastUtils.showNormalToast(mContext, "请输入客户名称");
                    return;
                }else if(TextUtils.isEmpty(mobilePhone)){
                    ToastUtils.showNormalToast(mContext, "请输入手机号码");
                    return;
                }else if(!regularUtils.isMatches(regularUtils.MobilePhoneNum,mobilePhone)){
                    ToastUtils.showNormalToast(mContext, "手机号码格式不对");
                    return;
                }
                // When editing, an empty password is accepted, but a non-empty one needs at least
                // 6 characters. When adding, a password of at least 6 characters is required, so
                // "" passes in edit mode while "12345" fails in both modes.
                if(mStore != null){
                    if(!TextUtils.isEmpty(pwd) && pwd.length() < 6){
                        ToastUtils.showNormalToast(mContext, "密码长度不足，请输入6至20位密码");
                        return;
                    }
                }else{
                    if(TextUtils.isEmpty(pwd) || pwd.length() < 6){
                        ToastUtils.showNormalToast(mContext, "密码长度不足，请输入6至20位密码");
                        return;
                    }
                }
                // An empty address field keeps the address already held in mAddress instead of
                // clearing it.
                if(!TextUtils.isEmpty(address)){
                    mAddress.Address = address;
                }
                // A new store is sent with Id 0, each checkbox becomes 1 or 0, and an unselected
                // type or level is sent as Id 0.
                mPresenter.requestSaveStore( (mStore != null) ? mStore.Id : 0,
                                             storeName,
                                             mobilePhone,
                                             pwd,
                                             mCbInvoiceStatus.isChecked() ? 1 : 0,
                                             mCbStoreStatus.isChecked() ? 1 : 0,
                                             (mStoreType != null) ? mStoreType.Id : 0,
                                             (mStoreLevel != null) ? mStoreLevel.Id : 0,
                                             mAddress);
                break;
            case R.id.layout_store_area:
                // The area picker's default is reset before each show, so it opens on the latest
                // chosen or loaded province, city and area.
                if(areaOptionsPicker == null) {
                    initAreaOptionsPicker((ViewGroup) findViewById(getRootView()));
                }
                areaOptionsPicker.setDefaultSelectOptions(mAddress.Province, mAddress.City, mAddress.Area);
                areaOptionsPicker.show();
                break;
            case R.id.layout_store_type:
                // The type picker opens only when types exist; otherwise a toast tells the user to
                // add customer types on the PC side first.
                if(mStoreTypes != null && !mStoreTypes.isEmpty()) {
                    if (typeOptionsPicker == null) {
                        initTypeOptionsPicker((ViewGroup) findViewById(getRootView()));
                    }
                    typeOptionsPicker.show();
                }else{
                    ToastUtils.showNormalToast(mContext, "请先前往PC端添加客户类型");
                }
                break;
            case R.id.layout_store_level:
                // Works like the type row, but for levels, with its own toast when the list is
                // null or empty.
                if(mStoreLevels != null && !mStoreLevels.isEmpty()) {
                    if (levelOptionsPicker == null) {
                        initLevelOptionsPicker((ViewGroup) findViewById(getRootView()));
                    }
                    levelOptionsPicker.show();
                }else{
                    ToastUtils.showNormalToast(mContext, "请先前往PC端添加客户等级");
                }
                break;
        }
    }

    @Override
    public Context getAddStoreContext() {
        return mContext;
    }

    @Override
    public void showNetError() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoadingDialog() {
        showSweetAlertDialog("数据加载中……");
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void getStoreInfoData(Store store) {
        this.mStore = store;
        initStoreView();
    }

    @Override
    public void addStoreSuccess(String storeid) {
        showMessage((mStore != null) ? "保存成功" : "添加成功");
        EventBus.getDefault().post(new UpdateStoreSuccessEvent());
        finishActivityWithAnimaion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.bottom_exit, 0);
    }
}
