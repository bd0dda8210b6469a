/*
 * Binds the filter attributes of a category search page to a list where each row shows an
 * attribute name, a grid of candidate values and, for the brand attribute only, a keyword box.
 * Per-row expansion flags and search keywords are stored by adapter position and rebuilt whenever
 * the data is replaced; convert reads them to pick the arrow image and to filter and cap the grid.
 * A candidate click goes through switchCandidate, which flips IsChecked on the Candidate objects
 * shared with the attribute data and reports to the listener. The getChecked methods later read
 * those flags to build the search conditions.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.PriceScreen;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.NonScrollGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分类详情的活动-搜索页面的筛选属性
 */

public class ScreentAdapter extends BaseQuickAdapter<Attribute, BaseViewHolder> {

    /**
     * Used only to inflate each candidate button in CandidateAdapter.
     */
    private Context mContext;

    // 记录item是否处于展开状态
    private SparseBooleanArray mBooleanArray;
    /**
     * Trimmed keyword typed into each row's search box, indexed by adapter position; an empty
     * string means no filtering for that row.
     */
    private String[] searchKeyArray;
    /**
     * Must be set through setScreentAdapterListener before any candidate is clicked or
     * getCheckedShowNoStock falls through to its default, since both call it without a null check.
     */
    private IScreentAdapterListener mListener;

    public ScreentAdapter(Context context, int layoutResId, List<Attribute> data) {
        super(layoutResId, data);
        this.mContext = context;

        // 初始化折叠状态
        initSparseBooleanArray(data);
    }

    /**
     * Rebuilds both position-indexed structures from the new list. The price-range and
     * out-of-stock attributes start expanded and all others collapsed, and every keyword is reset.
     * For example [brand, price range, color] gives flags {0:false, 1:true, 2:false} and keywords
     * ["", "", ""].
     */
    private void initSparseBooleanArray(List<Attribute> data) {
        // 记录item是否处于展开状态
        mBooleanArray = new SparseBooleanArray(data == null || data.isEmpty() ? 0 : data.size());
        // Sized from the same list as the flags, so any position valid for the data indexes both.
        searchKeyArray = new String[data == null || data.isEmpty() ? 0 : data.size()];

        if (data != null && !data.isEmpty()) {
            int i = 0;
            for (Attribute attribute : data) {
                if (!StringUtils.isEmpty(attribute.AttrName) &&
                        (attribute.AttrName.equals("价格区间") || attribute.AttrName.equals("无货商品"))) {
                    mBooleanArray.put(i, true);
                } else {
                    mBooleanArray.put(i, false);
                }
                searchKeyArray[i] = "";
                i++;
            }
        }
    }

    /**
     * The state must be rebuilt before setNewData, because the rebind that follows reads
     * searchKeyArray by position and would index an array sized for the old list.
     */
    public void updateAttributeList(List<Attribute> data) {
        // 初始化折叠状态
        initSparseBooleanArray(data);

        setNewData(data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Attribute item) {

        // 设置属性的名称
        helper.setText(R.id.tv_attrname, item.AttrName);

        // 筛选的属性的候选值
        final NonScrollGridView itemGridView = (NonScrollGridView) helper.getView(R.id.grid_attr);

        // A new grid adapter is made on every bind, holding the filtered and possibly capped list
        // for this row's current keyword and expansion flag.
        final CandidateAdapter adapter = new CandidateAdapter(searchCandidates(item.candidates, helper.getAdapterPosition()));
        itemGridView.setAdapter(adapter);

        // 搜索输入框
        EditText edtSearch = helper.getView(R.id.et_search);
        // 清除焦点
        edtSearch.clearFocus();
        // 设置搜索关键字
        edtSearch.setText(searchKeyArray[helper.getAdapterPosition()]);
        // Puts the cursor after the restored keyword rather than at its start.
        edtSearch.setSelection(edtSearch.getText().length());
        // 添加输入监听
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed text first, because searchCandidates reads the keyword from
                // this array, then swaps the grid's list for the refiltered one.
                searchKeyArray[helper.getAdapterPosition()] = s.toString().trim();
                // 刷新数据
                adapter.setNewCandidates(searchCandidates(item.candidates, helper.getAdapterPosition()));
            }
        });

        // 设置折叠箭头的方向
        if (mBooleanArray.get(helper.getAdapterPosition())) {
            helper.setImageResource(R.id.iv_arrow, R.mipmap.arrow_up);
        } else {
            helper.setImageResource(R.id.iv_arrow, R.mipmap.arrow_down);
        }
        // Only the brand attribute shows the keyword box; candidate filtering in searchCandidates
        // also keeps only brand candidates.
        if (item.AttrName.equals("品牌")) {
            // 显示搜索布局
            helper.setVisible(R.id.layout_search, true);
        } else {
            helper.setVisible(R.id.layout_search, false);
        }

        helper.setOnClickListener(R.id.item_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips this row's expansion flag and rebinds the row, so convert rebuilds the
                // grid with or without the six-item cap and switches the arrow image.
                mBooleanArray.put(helper.getAdapterPosition(),
                        !mBooleanArray.get(helper.getAdapterPosition()));

                notifyItemChanged(helper.getAdapterPosition());
            }
        });
    }

    /**
     * 过滤符合搜索条件的候选值
     *
     * @param candidates 候选值
     * @param position   属性的位置
     * @return 符合条件的候选值
     */
    private List<Candidate> searchCandidates(List<Candidate> candidates, int position) {
        // A non-empty keyword keeps only brand candidates whose name contains it, ignoring case,
        // so "ab" matches "ABC". With no keyword the attribute's own list is used. A collapsed row
        // then shows at most six entries: ten candidates give six when collapsed and ten when
        // expanded.
        List<Candidate> searchList = new ArrayList<>();
        String keywords = searchKeyArray[position];
        if (!StringUtils.isEmpty(keywords)) {
            for (Candidate candidate : candidates) {
                if (candidate.IsBrand) {
                    if (candidate.Name.toLowerCase().
                            contains(keywords.toLowerCase())) {
                        searchList.add(candidate);
                    }
                }
            }
        } else {
            // The grid then works on the attribute's own list, and in the filtered case on the
            // same Candidate objects, so IsChecked changes made through the grid land in the
            // attribute data.
            searchList = candidates;
        }

        // 跟进折叠状态来判断显示条目的个数
        if (!mBooleanArray.get(position) && searchList != null && searchList.size() > 6) {
            // subList returns a view backed by the original list, not a copy.
            searchList = searchList.subList(0, 6);
        }

        return searchList;
    }

    /**
     * 切换候选值的选中状态
     *
     * @param position 选中状态的位置
     */
    public void switchCandidate(List<Candidate> data, BaseAdapter adapter, int position) {
        // 在完整的候选值列表上处理互斥，而不只是当前显示的部分
        Candidate target = data.get(position);
        // The list passed in may be filtered or capped, so this finds the attribute whose full
        // candidate list holds the clicked object; Candidate does not override equals, so contains
        // matches by identity. Mutual exclusion then also clears checked values that are currently
        // hidden.
        for (Attribute attribute : getData()) {
            if (attribute.candidates != null && attribute.candidates.contains(target)) {
                data = attribute.candidates;
                break;
            }
        }
        // The clicked candidate toggles and every other non-brand candidate is unchecked, so
        // brands allow several choices and other attributes at most one. For colors [red checked,
        // blue], clicking blue leaves blue checked and red unchecked; clicking blue again leaves
        // none checked.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) == target) {
                data.get(i).IsChecked = !data.get(i).IsChecked;
            } else {
                // 如果不是品牌，则互斥，只能选中一个
                if (!data.get(i).IsBrand) {
                    data.get(i).IsChecked = false;
                }
            }
        }
        // Redraws only the grid that was clicked; other rows keep their views.
        adapter.notifyDataSetChanged();

        // 记录是否可以提交，若选中了属性的值，可以提交
        mListener.onChangeCheckedListener(checkScreenCandidate());
    }

    /**
     * 清空已选中状态
     */
    public void clearScreenCandidate() {
        // Unchecks every candidate of every attribute and rebinds all rows; keywords and expansion
        // flags are left unchanged.
        if (getItemCount() > 0) {
            for (Attribute attribute : getData()) {
                if (attribute.candidates != null && !attribute.candidates.isEmpty()) {
                    for (Candidate candidate : attribute.candidates) {
                        candidate.IsChecked = false;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 检查是否可以提交筛选条件
     *
     * @return 是否选中筛选属性的候选值
     */
    public boolean checkScreenCandidate() {
        // True as soon as any candidate in any attribute is checked; used by switchCandidate to
        // tell the listener whether filters can be submitted.
        if (getItemCount() > 0) {
            for (Attribute attribute : getData()) {
                if (attribute.candidates != null && !attribute.candidates.isEmpty()) {
                    for (Candidate candidate : attribute.candidates) {
                        if (candidate.IsChecked) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获得筛选品牌中选中的值
     *
     * @return 选中的品牌候选值
     */
    public List<Candidate> getCheckedCandidates() {
        // Collects the checked brand candidates of the brand attribute, in list order; the result
        // is empty when none is checked.
        List<Candidate> checkedAttributes = new ArrayList<>();
        if (getItemCount() > 0) {
            for (Attribute attribute : getData()) {
                if (attribute.AttrName.equals("品牌") && attribute.candidates != null && !attribute.candidates.isEmpty()) {
                    for (Candidate brand : attribute.candidates) {
                        if (brand.IsBrand && brand.IsChecked) {
                            checkedAttributes.add(brand);
                        }
                    }
                }
            }
        }
        return checkedAttributes;
    }

    /**
     * 获得筛选价格区间中选中的值
     *
     * @return 价格区间
     */
    public PriceScreen getCheckedPriceScreen() {
        // Returns the PriceScreen of a checked non-brand candidate in the price-range attribute,
        // or null when none is checked or the checked one has no PriceScreen.
        PriceScreen selectPriceScreen = null;
        if (getItemCount() > 0) {
            for (Attribute attribute : getData()) {
                if (attribute.AttrName.equals("价格区间") && attribute.candidates != null && !attribute.candidates.isEmpty()) {
                    for (Candidate candidate : attribute.candidates) {
                        if (!candidate.IsBrand && candidate.IsChecked && candidate.PriceScreen != null) {
                            selectPriceScreen = candidate.PriceScreen;
                            break;
                        }
                    }
                }
            }
        }
        return selectPriceScreen;
    }

    /**
     * 获得筛选属性中选中的值
     *
     * @return 选中的属性
     */
    public List<Attribute> getCheckedAttribute() {
        // For each attribute with a positive Id, builds a new Attribute holding that Id, its name
        // and the name of its first checked non-brand candidate. Attributes whose Id is zero or
        // negative, or that have nothing checked, add no entry.
        List<Attribute> selectAttributes = new ArrayList<>();
        if (getItemCount() > 0) {
            for (Attribute attribute : getData()) {
                if (attribute.Id > 0 && attribute.candidates != null && !attribute.candidates.isEmpty()) {
                    for (Candidate candidate : attribute.candidates) {
                        if (!candidate.IsBrand && candidate.IsChecked) {
                            Attribute selectAttribute = new Attribute();
                            selectAttribute.Id = attribute.Id;
                            selectAttribute.AttrName = attribute.AttrName;
                            selectAttribute.Candidate = candidate.Name;
                            selectAttributes.add(selectAttribute);
                            break;
                        }
                    }
                }
            }
        }
        return selectAttributes;
    }

    /**
     * 获得筛选无货中选中的值
     *
     * @return 是否显示无货
     */
    public boolean getCheckedShowNoStock() {
        // Returns the checked state of the out-of-stock attribute's candidate named for showing.
        // When no such attribute or candidate exists, the listener supplies the default instead.
        if (getItemCount() > 0) {
            for (Attribute attribute : getData()) {
                if (attribute != null && attribute.AttrName.equals("无货商品")) {
                    if (attribute.candidates != null && !attribute.candidates.isEmpty()) {
                        for (Candidate candidate : attribute.candidates) {
                            if (candidate.Name.equals("显示")) {
                                return candidate.IsChecked;
                            }
                        }
                    }
                }
            }
        }
        // 获得默认是否显示无货的状态
        return mListener.getDefaultIsShowNoStock();
    }

    /**
     * 筛选候选值的适配器
     */
    private class CandidateAdapter extends BaseAdapter {

        /**
         * Replaced wholesale by setNewCandidates; may be a filtered copy or a subList view of the
         * attribute's list.
         */
        private List<Candidate> candidates;

        public CandidateAdapter(List<Candidate> candidates) {
            this.candidates = candidates;
        }

        public void setNewCandidates(List<Candidate> newCandidates) {
            this.candidates = newCandidates;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return candidates.size();
        }

        @Override
        public Object getItem(int position) {
            return candidates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // 获得当前要显示的候选值
            Candidate candidate = candidates.get(position);

            // A new view is inflated for every position and convertView is not reused, so each
            // button's click handler captures the position in the list shown at that moment.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_select_attribute, parent, false);
            // 候选值的名称
            final Button candidateBtn = itemView.findViewById(R.id.btn_candidate);
            candidateBtn.setText(candidate.Name);

            // 所选中的候选值刷新一下
            if (candidate.IsChecked) {
                candidateBtn.setTextColor(Color.parseColor("#ff4242"));
                candidateBtn.setBackgroundResource(R.mipmap.ic_button_click_bg);
            } else {
                candidateBtn.setTextColor(Color.parseColor("#767676"));
                candidateBtn.setBackgroundResource(R.mipmap.ic_button_bg);
            }

            // 点击候选值后，改变选中状态
            candidateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the list as currently shown; switchCandidate resolves it back to the
                    // attribute's full list before applying exclusion.
                    switchCandidate(candidates, CandidateAdapter.this, position);
                }
            });
            return itemView;
        }
    }

    /**
     * Sets the callback that switchCandidate and getCheckedShowNoStock call without a null check.
     */
    public void setScreentAdapterListener(IScreentAdapterListener listener) {
        this.mListener = listener;
    }
}
