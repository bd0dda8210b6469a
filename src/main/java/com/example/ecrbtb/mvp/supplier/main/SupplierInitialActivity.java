/*
 * Walks a supplier through a three-step setup: choose an industry category, choose a template
 * package for it, then run the initialisation. The presenter loads the lists and performs the
 * work, and its results come back through the ISupplierInitialView callbacks, which fill the two
 * grid adapters or advance the run. mCurrentStep decides which panel initStepView shows, and the
 * selected category and package must be set before the later steps use them. The run is a chain of
 * three presenter calls driven by initProductTemplate and three success flags, so a failed stage
 * can be retried without redoing the earlier ones. Closing either restarts the main screen or
 * posts an EventBus event, depending on the launch flag.
 */
package com.example.ecrbtb.mvp.supplier.main;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.SupplierInitialEvent;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplateCategory;
import com.example.ecrbtb.mvp.supplier.main.bean.TemplatePackage;
import com.example.ecrbtb.mvp.supplier.main.presenter.SupplierInitialPresenter;
import com.example.ecrbtb.mvp.supplier.main.view.ISupplierInitialView;
import com.example.ecrbtb.utils.CommonUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 供应商初始化
 */
public class SupplierInitialActivity extends BaseActivity implements ISupplierInitialView {

    /** toolbar */
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    /** step one */
    @InjectView(R.id.bar_first)
    TextView mTvFirstBar;
    /** step two */
    @InjectView(R.id.bar_second)
    TextView mTvSecondBar;
    /** step three */
    @InjectView(R.id.bar_third)
    TextView mTvThirdBar;
    /** divider between step one and two */
    @InjectView(R.id.divide_first_second)
    View mDivideFirst;
    /** divider between step two and three */
    @InjectView(R.id.divide_second_third)
    View mDivideSecond;
    /** select category */
    @InjectView(R.id.layout_first_step)
    RelativeLayout mLayoutFirstStep;
    /** category list */
    @InjectView(R.id.grid_template_category)
    GridView mGridTemplateCategory;
    /** select package */
    @InjectView(R.id.layout_second_step)
    RelativeLayout mLayoutSecondStep;
    /** package list */
    @InjectView(R.id.grid_template_package)
    GridView mGridTemplatePackage;
    /** start initial */
    @InjectView(R.id.layout_third_step)
    RelativeLayout mLayoutThirdStep;
    /** step three initial message */
    @InjectView(R.id.tv_initial_message)
    TextView mTvInitialMessage;
    /** selected template name */
    @InjectView(R.id.tv_selected_template)
    TextView mTvInitialTemplate;
    /** selected package name */
    @InjectView(R.id.tv_selected_package)
    TextView mTvSelectedPackage;
    /** select more */
    @InjectView(R.id.tv_more_initial)
    TextView mTvMoreInitial;
    /** previous */
    @InjectView(R.id.btn_third_previous)
    Button mBtnThirdPrevious;
    /** initial */
    @InjectView(R.id.btn_start_initial)
    Button mBtnStartInitial;
    /** close */
    @InjectView(R.id.btn_close)
    Button mBtnClose;

    /** index of current step */
    private int mCurrentStep = 1;
    /**
     * Kept so that the switch methods can call notifyDataSetChanged after changing IsChecked
     * flags; each adapter is replaced whenever its list is reloaded.
     */
    private BaseAdapter categoryAdapter;
    private BaseAdapter packageAdapter;
    /** category list */
    private List<TemplateCategory> mTemplateCategoryList;
    /** package list */
    private List<TemplatePackage> mTemplatePackageList;

    /** 选中的类目 */
    private TemplateCategory mTemplateCategory;
    /** 选中的套餐 */
    private TemplatePackage mTemplatePackage;

    /** initial data success or not */
    private boolean initialProductSuccess = false;
    /** download package success or not */
    private boolean downloadTemplateSuccess = false;
    /** initial template success or not */
    private boolean initialTemplateSuccess = false;

    /** presenter */
    private SupplierInitialPresenter mPresenter;
    /** template package id */
    private int mTemplatePackageId = 0;
    /** 直接进入还是从设置中心进入 */
    private int mInitialFlag = 0;

    @Override
    protected void initView(ViewDataBinding binding) {
        mToolbar.setTitle("初始化数据");
        mToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        // The toolbar's close icon goes through the same confirmation path as the back key, rather
        // than finishing directly.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCancelInitial();
            }
        });

        // mCurrentStep starts at 1, so this first call shows only the category panel.
        initStepView();
        // Called after setTitle so that the recorded page visit receives the title text.
        postPageVisit("SupplierInitial", mToolbar.getTitle().toString());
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
        // The presenter is kept in mPresenter for the click and callback handlers and is also
        // returned to the base class.
        return mPresenter = new SupplierInitialPresenter(mContext, this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_supplier_initial;
    }

    @Override
    protected int getRootView() {
        return R.id.rl_root;
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        if (intent != null) {
            // Zero, which is also the default when the extra is absent, makes finishActivity open
            // the supplier main screen; any other value makes it post an event instead.
            mInitialFlag = intent.getIntExtra("InitFlag", 0);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Only the category list is requested up front; packages are fetched per category when the
        // user leaves step one.
        mPresenter.getTemplateCategory();
    }

    @OnClick({R.id.btn_close, R.id.btn_first_next, R.id.btn_second_previous, R
            .id.btn_second_next, R.id.btn_third_previous, R.id.btn_start_initial})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                finishActivity();
                break;
            case R.id.btn_first_next:
                // Moving on requires a chosen category. The package request uses its Id, and the
                // reply fills mTemplatePackageList through getTemplatePackages.
                if (mTemplateCategory != null) {
                    mCurrentStep = 2;
                    initStepView();
                    mPresenter.getTemplatePackage(mTemplateCategory.Id);
                } else {
                    showToast("请选择一个行业");
                }
                break;
            case R.id.btn_second_previous:
                // Going back clears the chosen package but keeps the category, so pressing next
                // again reloads that category's packages and preselects the first one.
                mTemplatePackage = null;
                mCurrentStep = 1;
                initStepView();
                break;
            case R.id.btn_second_next:
                if (mTemplatePackage != null) {
                    mCurrentStep = 3;
                    initStepView();

                    // Entering step three always resets the flags, so the start button begins with
                    // the first stage.
                    initialProductSuccess = false;
                    downloadTemplateSuccess = false;
                    initialTemplateSuccess = false;

                    mTvInitialTemplate.setText("[" + mTemplateCategory.Name + "]");
                    mTvSelectedPackage.setText("[" + mTemplatePackage.Name + "]");
                    String setting = Constants.API_URL.substring(7, Constants.API_URL.length() - 1);
                    mTvMoreInitial.setText(String.format(getString(R.string.text_more_initial), setting));
                } else {
                    showToast("请选择模板");
                }
                break;
            case R.id.btn_third_previous:
                // Clearing all three flags means a later start reruns every stage from the first.
                initialProductSuccess = false;
                downloadTemplateSuccess = false;
                initialTemplateSuccess = false;
                mCurrentStep = 2;
                initStepView();
                break;
            case R.id.btn_start_initial:
                // Starts or resumes the stage chain. Stages that already succeeded are skipped
                // because their flags stay true.
                initProductTemplate();
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoadingDialog(String message) {
        showSweetAlertDialog(message);
    }

    @Override
    public void dismissLoadingDialog() {
        dismissSweetAlertDialog();
    }

    @Override
    public void requestFailed(String message) {
        showToast(message);
    }

    @Override
    public void showNetErrorToast() {
        showToast(getString(R.string.notnet_error));
    }

    @Override
    public void showInitialMessage(String message) {
        // Step three hides this text on entry, so it appears only after a message is shown here.
        // The failure callbacks set the text without changing its visibility.
        mTvInitialMessage.setText(message);
        mTvInitialMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void getTemplateCategories(List<TemplateCategory> templates) {
        // A null reply becomes an empty list, so getCount returns 0 instead of failing.
        mTemplateCategoryList = templates == null ? new ArrayList<>() : templates;
        initCategoryAdapter();
    }

    @Override
    public void getTemplatePackages(List<TemplatePackage> packages) {
        mTemplatePackageList = packages == null ? new ArrayList<>() : packages;

        // A non-empty reply preselects the first package, so the user can press next on step two
        // without tapping anything. An empty reply leaves mTemplatePackage unchanged.
        if (!mTemplatePackageList.isEmpty() && mTemplatePackageList.size() > 0) {
            mTemplatePackage = mTemplatePackageList.get(0);
            mTemplatePackage.IsChecked = true;
        }

        initPackageAdapter();
    }

    @Override
    public void initialProductDataSuccess() {
        // Each success callback sets its flag and calls initProductTemplate again, which moves on
        // to the next unfinished stage.
        initialProductSuccess = true;
        initProductTemplate();
    }

    @Override
    public void initialProductDataFailed(String error) {
        // A failure keeps the earlier stages' flags, so the next start press retries from this
        // stage.
        initialProductSuccess = false;
        mTvInitialMessage.setText(error);
        showToast(error);
    }

    @Override
    public void downloadPackageDataSuccess(int packageId) {
        // The id from the download is the input for the final stage, initialPackageData.
        mTemplatePackageId = packageId;
        downloadTemplateSuccess = true;
        initProductTemplate();
    }

    @Override
    public void downloadPackageDataFailed(String error) {
        downloadTemplateSuccess = false;
        mTvInitialMessage.setText(error);
        showToast(error);
    }

    @Override
    public void initialPackageDataSuccess() {
        initialTemplateSuccess = true;
        // After the last stage only the close button remains. With all three flags true, closing
        // skips the confirmation dialog.
        showInitialMessage("站点初始化已完成！");
        mBtnClose.setVisibility(View.VISIBLE);
        mBtnThirdPrevious.setVisibility(View.GONE);
        mBtnStartInitial.setVisibility(View.GONE);
    }

    @Override
    public void initialPackageDataFailed(String error) {
        initialTemplateSuccess = false;
        mTvInitialMessage.setText(error);
        showToast(error);
    }

    private void initCategoryAdapter() {
        // Stored in categoryAdapter so that switchTemplateCategory can refresh the grid.
        mGridTemplateCategory.setAdapter(categoryAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mTemplateCategoryList.size();
            }

            @Override
            public Object getItem(int position) {
                return mTemplateCategoryList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Rows are identified by their position in the list.
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                TemplateCategory templateCategory = mTemplateCategoryList.get(position);
                // A new row is inflated on every call instead of reusing convertView, so each
                // row's selected look is rebuilt from its IsChecked flag.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_template, parent, false);
                SimpleDraweeView draweeView = (SimpleDraweeView) view.findViewById(R.id.simple_view);
                CommonUtils.setDraweeViewByImageUrl(draweeView, Uri.parse("http://images.example/" + templateCategory
                        .Icon));

                TextView templateTv = (TextView) view.findViewById(R.id.tv_template_name);
                templateTv.setText(templateCategory.Name);
                Button templateBtn = (Button) view.findViewById(R.id.btn_template);
                // The selected look is a background image; resource 0 removes the background for
                // unselected rows.
                if (templateCategory.IsChecked) {
                    templateBtn.setBackgroundResource(R.mipmap.ic_button_select_bg);
                } else {
                    templateBtn.setBackgroundResource(0);
                }

                // Taps on the row's button, not on the row itself, change the selection.
                templateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchTemplateCategory(position);
                    }
                });

                return view;
            }
        });
    }

    public void switchTemplateCategory(int position) {
        // Keeps at most one category checked. Tapping an unchecked row checks it and clears all
        // others; tapping the checked row unchecks it and clears the selection. For example, with
        // row 0 checked, tapping row 2 leaves only row 2 checked and mTemplateCategory pointing at
        // it. Tapping row 2 again leaves no row checked and the field null.
        for (int i = 0; i < mTemplateCategoryList.size(); i++) {
            TemplateCategory template = mTemplateCategoryList.get(i);
            if (i == position) {
                if (template.IsChecked) {
                    template.IsChecked = false;
                    mTemplateCategory = null;
                } else {
                    template.IsChecked = true;
                    mTemplateCategory = template;
                }
            } else {
                template.IsChecked = false;
            }
        }

        // Redraws the grid so that getView picks up the changed flags.
        categoryAdapter.notifyDataSetChanged();
    }

    private void initPackageAdapter() {
        // Built like the category adapter, but each row shows the package's Rendering image and
        // taps go to switchTemplatePackage.
        mGridTemplatePackage.setAdapter(packageAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mTemplatePackageList.size();
            }

            @Override
            public Object getItem(int position) {
                return mTemplatePackageList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                TemplatePackage templatePackage = mTemplatePackageList.get(position);
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_package, parent, false);
                SimpleDraweeView draweeView = (SimpleDraweeView) view.findViewById(R.id.simple_view);
                CommonUtils.setDraweeViewByImageUrl(draweeView, Uri.parse("http://images.example/" + templatePackage
                        .Rendering));

                TextView templateTv = (TextView) view.findViewById(R.id.tv_template_name);
                templateTv.setText(templatePackage.Name);
                Button templateBtn = (Button) view.findViewById(R.id.btn_template);
                if (templatePackage.IsChecked) {
                    templateBtn.setBackgroundResource(R.mipmap.ic_button_select_bg);
                } else {
                    templateBtn.setBackgroundResource(0);
                }

                templateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switchTemplatePackage(position);
                    }
                });

                return view;
            }
        });
    }

    /**
     * Applies the same single-selection toggle to packages and mTemplatePackage. Unchecking the
     * only selection makes step two's next button refuse to continue.
     */
    public void switchTemplatePackage(int position) {
        for (int i = 0; i < mTemplatePackageList.size(); i++) {
            TemplatePackage mPackage = mTemplatePackageList.get(i);
            if (i == position) {
                if (mPackage.IsChecked) {
                    mPackage.IsChecked = false;
                    mTemplatePackage = null;
                } else {
                    mPackage.IsChecked = true;
                    mTemplatePackage = mPackage;
                }
            } else {
                mPackage.IsChecked = false;
            }
        }

        packageAdapter.notifyDataSetChanged();
    }

    /**
     * stepView
     */
    private void initStepView() {
        // Each case gives the blue style to the step markers up to and including the current one,
        // colours blue the dividers between reached steps, and shows only that step's panel. Any
        // other value changes nothing.
        switch (mCurrentStep) {
            case 1:
                mTvFirstBar.setBackgroundResource(R.drawable.blue_circular_bg);
                mTvSecondBar.setBackgroundResource(R.drawable.gray_circular_bg);
                mTvThirdBar.setBackgroundResource(R.drawable.gray_circular_bg);
                mTvFirstBar.setTextColor(getResources().getColor(R.color.white));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.view_bg));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.view_bg));
                mLayoutFirstStep.setVisibility(View.VISIBLE);
                mLayoutSecondStep.setVisibility(View.GONE);
                mLayoutThirdStep.setVisibility(View.GONE);
                break;
            case 2:
                mTvFirstBar.setBackgroundResource(R.drawable.blue_circular_bg);
                mTvSecondBar.setBackgroundResource(R.drawable.blue_circular_bg);
                mTvThirdBar.setBackgroundResource(R.drawable.gray_circular_bg);
                mTvFirstBar.setTextColor(getResources().getColor(R.color.white));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.white));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.follow_text_color));
                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.line_blue));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.view_bg));
                mLayoutFirstStep.setVisibility(View.GONE);
                mLayoutSecondStep.setVisibility(View.VISIBLE);
                mLayoutThirdStep.setVisibility(View.GONE);
                break;
            case 3:
                mTvFirstBar.setBackgroundResource(R.drawable.blue_circular_bg);
                mTvSecondBar.setBackgroundResource(R.drawable.blue_circular_bg);
                mTvThirdBar.setBackgroundResource(R.drawable.blue_circular_bg);
                mTvFirstBar.setTextColor(getResources().getColor(R.color.white));
                mTvSecondBar.setTextColor(getResources().getColor(R.color.white));
                mTvThirdBar.setTextColor(getResources().getColor(R.color.white));
                mDivideFirst.setBackgroundColor(getResources().getColor(R.color.line_blue));
                mDivideSecond.setBackgroundColor(getResources().getColor(R.color.line_blue));
                mLayoutFirstStep.setVisibility(View.GONE);
                mLayoutSecondStep.setVisibility(View.GONE);
                mLayoutThirdStep.setVisibility(View.VISIBLE);
                // The result message from an earlier run is cleared and hidden each time step
                // three is shown.
                mTvInitialMessage.setText("");
                mTvInitialMessage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * doCancelInitial
     */
    private void doCancelInitial() {
        // Only a fully finished run closes at once. Otherwise, including before any start, the
        // user must confirm.
        if (initialProductSuccess && downloadTemplateSuccess && initialTemplateSuccess) {
            finishActivity();
        } else {
            final MaterialDialog dialog = new MaterialDialog(mContext);
            dialog.btnNum(2).content("关闭后，若想再次初始化商品数据和装修商城主页，请前往设置中进行，确定要关闭吗?").btnText("取消", "确定").showAnim(new
                    ZoomInEnter()).dismissAnim(new ZoomInExit());
            // The first button only dismisses the dialog; the second dismisses it and then closes
            // the screen.
            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    // The close is posted with a 500 ms delay on a Handler for the current thread,
                    // rather than run inside the button callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishActivity();
                        }
                    }, 500);
                }
            });

            dialog.show();
        }
    }

    /**
     * initProductTemplate 初始化商品数据和装修模板
     */
    private void initProductTemplate() {
        // Runs one stage per call, the first whose flag is false: product data for the category,
        // then the package download, then applying the package by the downloaded id. When all
        // three flags are true it does nothing. mTemplateCategory and mTemplatePackage must be
        // non-null here, which step two's next button ensures.
        if (!initialProductSuccess) {
            mPresenter.initialProductData(mTemplateCategory.Id);
        } else if (!downloadTemplateSuccess) {
            mPresenter.downloadPackageData(mTemplatePackage);
        } else if (!initialTemplateSuccess) {
            mPresenter.initialPackageData(mTemplatePackageId);
        }
    }

    /**
     * finishActivity
     */
    private void finishActivity() {
        // Flag 0 restarts the supplier main screen in a new task and clears the existing back
        // stack.
        if (mInitialFlag == 0) {
            Intent mainIntent = new Intent(mContext, SupplierMainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityWithAnimation(mainIntent);
        } else {
            // Otherwise the caller is told through EventBus whether any stage succeeded; a single
            // successful stage is enough for true.
            EventBus.getDefault().post(new
                    SupplierInitialEvent(initialProductSuccess || downloadTemplateSuccess || initialTemplateSuccess));
        }
        // Reached on both paths, so the activity always finishes here.
        finishActivityWithAnimaion();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press goes through the confirmation path and is consumed; repeated key
        // events from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            doCancelInitial();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
