/*
 * Drives the group-buy order confirmation screen. Most of its network requests first check
 * connectivity and call showNetError instead when offline; otherwise they ask OrderBiz or
 * GroupListBiz for data and hand the reply to the IGroupOrderView. Replies arrive through
 * MyResponseListener callbacks and are rescheduled onto the Android main thread with RxAndroid
 * before any view method runs. Where a request shows the loading dialog, both its success and
 * error callbacks dismiss it. The invoice lookups and handlerMultiItemEntityData run synchronously
 * and return values directly; the latter turns a GroupOrder into the rows of a multi-type list.
 */
package com.example.ecrbtb.mvp.group_list.presenter;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrder;
import com.example.ecrbtb.mvp.group_list.bean.GroupOrderData;
import com.example.ecrbtb.mvp.group_list.biz.GroupListBiz;
import com.example.ecrbtb.mvp.group_list.view.IGroupOrderView;
import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.order.bean.Address;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.FreightMode;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.bean.PayType;
import com.example.ecrbtb.mvp.order.bean.SupplierInfo;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class GroupOrderPresenter implements BasePresenter {

    /**
     * Receives every result, error and dialog toggle; each call into it from a listener callback
     * goes through the main-thread scheduler.
     */
    private IGroupOrderView mGroupOrderView;
    /**
     * Used only by commitGroupOrder; every other request and the invoice lookups go through
     * mOrderBiz.
     */
    private GroupListBiz mGroupListBiz;
    private OrderBiz mOrderBiz;

    /**
     * Both business objects come from getInstance with the view's context, so the view must
     * already be able to return that context when the presenter is constructed.
     */
    public GroupOrderPresenter(IGroupOrderView groupOrderView) {
        mGroupOrderView = groupOrderView;
        mGroupListBiz = GroupListBiz.getInstance(mGroupOrderView.getGroupOrderContext());
        mOrderBiz = OrderBiz.getInstance(mGroupOrderView.getGroupOrderContext());
    }

    /**
     * 请求初始化默认地址
     */
    public void initDefaultAddress() {
        if (!MyApplication.getInstance().isNetWork()) {
            mGroupOrderView.showNetError();
        } else {
            // A null address produces no view call, so the screen keeps whatever address it
            // already shows.
            mOrderBiz.getUserDefaultAddress(new MyResponseListener<Address>() {
                @Override
                public void onResponse(final Address address) {
                    if (address != null) {
                        // The listener may be called off the UI thread, so a worker from the
                        // RxAndroid main-thread scheduler moves the view update onto the Android
                        // main thread; the same pattern recurs in every callback below.
                        AndroidSchedulers.mainThread().createWorker().
                                schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        mGroupOrderView.initDefaultAddress(address);
                                    }
                                });
                    }
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
        }
    }

    /**
     * 请求获取地址列表数据
     */
    public void getAddressListData(final boolean isShow) {
        // The request is scoped to the store id from mOrderBiz. The presenter does not use isShow
        // itself; it forwards it unchanged beside the list so the view decides how to present it.
        mOrderBiz.getAddressListData(mOrderBiz.getStoreId(),new MyResponseListener<List<Address>>() {
            @Override
            public void onResponse(final List<Address> datas) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                    @Override
                    public void run() {
                        mGroupOrderView.getAddressListData(datas,isShow);
                    }
                });
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * 请求初始化支付方式列表
     */
    public void initPayTypeList() {
        if (!MyApplication.getInstance().isNetWork()) {
            mGroupOrderView.showNetError();
        } else {
            // Pay types are fetched for the current store id and passed to initPayMode as the list
            // arrives.
            mOrderBiz.getPayTypeList(mOrderBiz.getStoreId(),new MyResponseListener<List<PayType>>() {
                @Override
                public void onResponse(final List<PayType> datas) {
                    AndroidSchedulers.mainThread().createWorker().
                            schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mGroupOrderView.initPayMode(datas);
                                }
                            });
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
        }
    }

    /**
     * 请求初始化是否开具发票
     */
    public void initIsInvice() {
        if (!MyApplication.getInstance().isNetWork()) {
            mGroupOrderView.showNetError();
        } else {
            mOrderBiz.getIsInvice(new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Only the exact reply "1" turns invoicing on; any other text, such as
                            // "0", yields false.
                            mGroupOrderView.initIsInvice(json.equals("1"));
                        }
                    });
                }

                @Override
                public void onError(String errorMsg) {

                }
            });
        }
    }

    /**
     * 请求获取地址信息
     */
    public void getOrderData(final int addressId) {
        if (MyApplication.getInstance().isNetWork()) {
            // The dialog opens before the request starts, and each callback dismisses it before
            // updating the view, so it closes whichever way the reply comes back.
            mGroupOrderView.showLoadingDialog();
            mOrderBiz.getAddressData(addressId, new MyResponseListener<Address>() {
                @Override
                public void onResponse(final Address address) {
                    AndroidSchedulers.mainThread().createWorker().
                            schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mGroupOrderView.dismissLoadingDialog();
                                    mGroupOrderView.getAddressData(address);
                                }
                            });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().
                            schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mGroupOrderView.dismissLoadingDialog();
                                    // Failures of this lookup are reported through
                                    // showCommitError, while the add, modify and delete address
                                    // methods use showResponseError.
                                    mGroupOrderView.showCommitError(error);
                                }
                            });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 提交添加地址
     *
     * @param addAddress
     */
    public void commitAddAddress(Address addAddress) {
        if (MyApplication.getInstance().isNetWork()) {
            mGroupOrderView.showLoadingDialog();
            // The new address is submitted under the current store id, and the server's reply
            // string goes to onSuccessAddAddress untouched.
            mOrderBiz.commitAddAddressData(mOrderBiz.getStoreId(), addAddress, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.onSuccessAddAddress(json);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 提交修改地址
     *
     * @param address
     */
    public void commitModifyAddress(Address address) {
        if (MyApplication.getInstance().isNetWork()) {
            mGroupOrderView.showLoadingDialog();
            // Unlike adding, modifying passes no store id; the Address object alone identifies
            // what is changed.
            mOrderBiz.commitModifyAddressData(address, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.onSuccessModifyAddress(json);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 提交删除地址
     *
     * @param addressId
     */
    public void commitDeleteAddress(int addressId) {
        if (MyApplication.getInstance().isNetWork()) {
            mGroupOrderView.showLoadingDialog();
            // Only the id is sent; the reply string is handed to onSuccessDeleteAddress as
            // received.
            mOrderBiz.requestDeleteAddressData(addressId, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String json) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.onSuccessDeleteAddress(json);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mGroupOrderView.dismissLoadingDialog();
                            mGroupOrderView.showResponseError(error);
                        }
                    });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 请求获取运费数据
     */
    public void getFreightData(final GroupOrder groupOrder, int addressId) {
        if (!MyApplication.getInstance().isNetWork()) {
            mGroupOrderView.showNetError();
        } else {
            // The freight request carries a supplier id only for SettleType 2 orders; for example
            // SettleType 2 with SupplierId 15 sends 15, while any other SettleType sends 0.
            int supplierId = 0;
            if (groupOrder.SettleType == 2) {
                supplierId = groupOrder.SupplierId;
            }
            // The order's TotalWeight and the chosen address id are sent with that supplier id.
            mOrderBiz.requestFreightData(supplierId, addressId, groupOrder.TotalWeight,
                    new MyResponseListener<Double>() {
                        @Override
                        public void onResponse(final Double freight) {
                            AndroidSchedulers.mainThread().createWorker().
                                    schedule(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The view always receives groupOrder.SupplierId with
                                            // the freight, even when the request was sent with 0.
                                            mGroupOrderView.getFreightData(groupOrder.SupplierId, freight);
                                        }
                                    });
                        }

                        @Override
                        public void onError(String errorMsg) {

                        }
                    });
        }
    }

    /**
     * 请求初始化订单配送方式
     */
    public void initFreightMode() {
        // Only an owner whose proprietor index equals FkFlagEnum.Supplier or Zone requests a
        // freight mode; for any other owner nothing is requested and the view receives no call.
        int ownerType = mOrderBiz.getProprietor();
        if (ownerType == FkFlagEnum.Supplier.getIndex() || ownerType == FkFlagEnum.Zone.getIndex()) {
            mOrderBiz.requestFreightMode(new MyResponseListener<FreightMode>() {
                @Override
                public void onResponse(final FreightMode freightMode) {
                    AndroidSchedulers.mainThread().createWorker().
                            schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mGroupOrderView.initFreightMode(true, freightMode);
                                }
                            });
                }

                @Override
                public void onError(String errorMsg) {
                    AndroidSchedulers.mainThread().createWorker().
                            schedule(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the view gets false with a null mode, so it must
                                    // check the flag before using the FreightMode.
                                    mGroupOrderView.initFreightMode(false, null);
                                }
                            });
                }
            });
        }
    }

    /**
     * 请求初始化免物流费
     */
    public void getStoreFreeFreight() {
        // There is no connectivity check here; success reports true with the server's count, and
        // failure reports false with 0.
        mOrderBiz.requestStoreFreeFreight(mOrderBiz.getStoreId(), new MyResponseListener<Integer>() {
            @Override
            public void onResponse(final Integer result) {
                AndroidSchedulers.mainThread().createWorker().
                        schedule(new Runnable() {
                            @Override
                            public void run() {
                                mGroupOrderView.getStoreFreeFreight(true, result);
                            }
                        });
            }

            @Override
            public void onError(String errorMsg) {
                AndroidSchedulers.mainThread().createWorker().
                        schedule(new Runnable() {
                            @Override
                            public void run() {
                                mGroupOrderView.getStoreFreeFreight(false, 0);
                            }
                        });
            }
        });
    }

    /**
     * 请求提交团购订单
     *
     * @param groupOrderData
     */
    public void commitGroupOrder(GroupOrderData groupOrderData) {
        if (MyApplication.getInstance().isNetWork()) {
            // The commit control is disabled before the request and re-enabled in both callbacks,
            // keeping a second submission from starting while one is in flight; the offline branch
            // never disables it.
            mGroupOrderView.disableCommit();
            mGroupOrderView.showLoadingDialog();
            mGroupListBiz.commitGroupOrderData(groupOrderData, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String result) {
                    AndroidSchedulers.mainThread().createWorker().
                            schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mGroupOrderView.enableCommit();
                                    mGroupOrderView.dismissLoadingDialog();
                                    mGroupOrderView.showCommitSuccess(result);
                                }
                            });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().
                            schedule(new Runnable() {
                                @Override
                                public void run() {
                                    mGroupOrderView.enableCommit();
                                    mGroupOrderView.dismissLoadingDialog();
                                    mGroupOrderView.showCommitError(error);
                                }
                            });
                }
            });
        } else {
            mGroupOrderView.showNetError();
        }
    }

    /**
     * 查询普通发票
     *
     * @return
     */
    public CommonInvoice findCommonInvoice() {
        // Runs synchronously on the caller's thread with no connectivity check, returning whatever
        // OrderBiz returns; the three other invoice methods below behave the same way.
        return mOrderBiz.findCommonInvoice();
    }

    /**
     * 保存或修改普通发票
     *
     * @param commonInvoice
     */
    public void saveOrUpdateCommonInvoice(CommonInvoice commonInvoice) {
        mOrderBiz.saveOrUpdateCommonInvoice(commonInvoice);
    }

    /**
     * 查询增量增值税发票
     *
     * @return
     */
    public IncrementInvoice findIncrementInvoice() {
        return mOrderBiz.findIncrementInvoice();
    }

    /**
     * 保存或修改增量增值税发票
     *
     * @param incrementInvoice
     */
    public void saveOrUpdateIncrementInvoice(IncrementInvoice incrementInvoice) {
        mOrderBiz.saveOrUpdateIncrementInvoice(incrementInvoice);
    }

    /**
     * 重构订单数据
     *
     * @param groupOrder
     * @return
     */
    public List<MultiItemEntity> handlerMultiItemEntityData(GroupOrder groupOrder) {
        // Always returns a new list, empty when groupOrder or its Goods is null; otherwise a
        // SupplierInfo header comes first, then every goods item, so three goods give four rows.
        List<MultiItemEntity> multiItemEntityList = new ArrayList<>();
        if (groupOrder != null && groupOrder.Goods != null) {
            SupplierInfo supplierInfo = new SupplierInfo();
            supplierInfo.SupplierId = groupOrder.SupplierId;
            // SettleType 2 shows the order's SupplierName; any other SettleType shows the fixed
            // label 自营.
            supplierInfo.SupplierName = (groupOrder.SettleType == 2 ? groupOrder.SupplierName : "自营");
            multiItemEntityList.add(supplierInfo);
            multiItemEntityList.addAll(groupOrder.Goods);
        }
        return multiItemEntityList;
    }
}
