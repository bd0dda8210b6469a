/*
 * Drives the supplier's goods detail screen. It loads a product through GoodsBiz, then hands the
 * view the raw response and the full banner image URLs. It also changes the product's shelved and
 * audit status, and delegates price text, buy-limit text and permission checks to the biz
 * singletons. Every network call checks connectivity first and posts its callback to the Android
 * main thread. The detail load uses page states (loading, normal, server error), while the two
 * status setters use a loading dialog that is closed on success and on failure.
 */
package com.example.ecrbtb.mvp.supplier.goods.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsPicture;
import com.example.ecrbtb.mvp.supplier.goods.bean.GoodsResponse;
import com.example.ecrbtb.mvp.supplier.goods.biz.GoodsBiz;
import com.example.ecrbtb.mvp.supplier.goods.view.IGoodsDetailView;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

/**
 * 商品详情的Presenter
 */

public class GoodsDetailPresenter implements BasePresenter
{
    private IGoodsDetailView mGoodsDetailView;
    private GoodsBiz mGoodsBiz;
    private SupplierMainBiz supplierMainBiz;


    /**
     * Both biz singletons are fetched with the view's context, so the view must be able to provide
     * it at construction time.
     */
    public GoodsDetailPresenter(IGoodsDetailView goodsDetailView)
    {
        this.mGoodsDetailView = goodsDetailView;

        mGoodsBiz = GoodsBiz.getInstance(mGoodsDetailView.getGoodsDetailContext());
        supplierMainBiz = SupplierMainBiz.getInstance(mGoodsDetailView.getGoodsDetailContext());
    }


    /**
     * 获取商家Id
     * @return
     */
    public int getSupplierId()
    {
        return mGoodsBiz.getSupplierId();
    }


    /**
     * 请求商品详情数据
     *
     * @param productId 商品ID
     */
    public void requestGoodsDetailData(int productId)
    {
        if(MyApplication.getInstance().isNetWork())
        {
            // The page switches to loading before the request; one of the callbacks later replaces
            // it with the normal page or the server-error page.
            mGoodsDetailView.showLoadingPage();

            mGoodsBiz.requestGoodsInfoData(productId, new MyResponseListener<GoodsResponse>()
            {
                @Override
                public void onResponse(final GoodsResponse response)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A null response is treated like a failed request. On success, the
                            // view receives the response and then the banner list before the
                            // normal page is shown.
                            if(response != null)
                            {
                                // 获取商品响应内容
                                mGoodsDetailView.getGoodsResponse(response);

                                // 获取商品Banner数据
                                mGoodsDetailView.getGoodsBannerData(getGoodsBannerData(response));

                                mGoodsDetailView.showNormalPage();

                            }else
                            {
                                mGoodsDetailView.showServerError();
                            }
                        }
                    });
                }

                @Override
                public void onError(String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The error text is dropped and only the server-error page is shown.
                            // The setters below show the message instead.
                            mGoodsDetailView.showServerError();
                        }
                    });
                }
            });

        }else
        {
            mGoodsDetailView.showNetError();
        }
    }


    /**
     * 请求上下架
     * @param productId     商品Id
     * @param shelved       是否上架
     */
    public void requestSetShelved(int productId, final int shelved)
    {
        if(MyApplication.getInstance().isNetWork())
        {
            mGoodsDetailView.showLoadingDialog();

            mGoodsBiz.commitSetShelved(productId, shelved, new MyResponseListener<String>()
            {
                @Override
                public void onResponse(String data)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mGoodsDetailView.dismissLoadingDialog();
                            // Success reports the shelved value that was requested, captured in
                            // the final parameter; the server's reply string is not used.
                            mGoodsDetailView.setShelvedSuccess(shelved);
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mGoodsDetailView.dismissLoadingDialog();
                            mGoodsDetailView.showMessage(error);
                        }
                    });
                }
            });

        }else
        {
            mGoodsDetailView.showNetError();
        }
    }


     /**
     * 请求商品状态(审核状态)
     * @param productId     商品Id
     * @param status        审核状态
     */
    public void requestSetStatus(int productId, final int status)
    {
        if(MyApplication.getInstance().isNetWork())
        {
            mGoodsDetailView.showLoadingDialog();

            mGoodsBiz.commitSetStatus(productId, status, new MyResponseListener<String>()
            {
                @Override
                public void onResponse(String data)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mGoodsDetailView.dismissLoadingDialog();
                            // As with shelving, the view is told the requested status, not a value
                            // read from the reply.
                            mGoodsDetailView.setStatusSuccess(status);
                        }
                    });
                }

                @Override
                public void onError(final String error)
                {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mGoodsDetailView.dismissLoadingDialog();
                            mGoodsDetailView.showMessage(error);
                        }
                    });
                }
            });

        }else
        {
            mGoodsDetailView.showNetError();
        }
    }


    /**
     * 获取商品Banner数据
     *
     * @param response  商品数据
     * @return          商品Banner数据
     */
    public ArrayList<String> getGoodsBannerData(GoodsResponse response)
    {
        // A picture's VirtualPath may hold several comma-separated paths, and each one is prefixed
        // with Constants.IMAGE_URL. For example, "a.jpg,b.jpg" gives two URLs. Empty paths are
        // skipped, and a null response or null Pics gives an empty list.
        ArrayList<String> lists = new ArrayList<String>();

        if(response != null && response.Pics != null)
        {
            for (GoodsPicture picture : response.Pics)
            {
                if (!StringUtils.isEmpty(picture.VirtualPath))
                {
                    String[] p = picture.VirtualPath.split(",");
                    for (int i = 0; i < p.length; i++)
                    {
                        lists.add(Constants.IMAGE_URL + p[i]);
                    }
                }
            }
        }

        return lists;
    }


    /**
     * 获取限购规则
     *
     * @param product 商品
     * @return 限购规则
     */
    public String getBuyLimitRules(Product product)
    {
        // The product must not be null; its lower and upper limits and its unit are handed to
        // GoodsBiz for formatting.
        return mGoodsBiz.getBuyLimitRules(product.BuyLowerLimit, product.BuyUpperLimit, product.Unit);
    }


    /**
     * 获取商品价格
     *
     * @param goods 商品
     */
    public String getGoodsPrice(Goods goods)
    {
        // The price text is built from the goods' data by GoodsBiz.getPriceRulesData.
        return mGoodsBiz.getPriceRulesData(goods);
    }


    /**
     * 检查操作权限
     * @param modName   模块
     * @param authCode  操作权限
     * @return
     */
    public boolean checkAuthority(String modName, String authCode)
    {
        // The permission answer comes from SupplierMainBiz for the given module name and operation
        // code.
        return supplierMainBiz.hasOperatAuthority(modName, authCode);
    }
}
