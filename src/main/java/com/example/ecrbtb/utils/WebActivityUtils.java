/*
 * Turns links clicked inside a web page into native screens of the app. handelWebUrl
 * percent-decodes the link, checks it against fixed URL fragments in a set order, and takes the
 * first match. A match either returns to a tab of MainActivity, opens a mail, SMS or dial intent,
 * or starts a dedicated activity, and many routes send a logged-out user to LoginActivity instead.
 * Query parameters are read with CommonUtils.getURLRequestParam and passed on as intent extras or
 * model objects. Every launch goes through the owning BaseActivity's animated start and finish
 * helpers.
 */
package com.example.ecrbtb.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.event.CategorySelectedEvent;
import com.example.ecrbtb.event.FastOrderSelectedEvent;
import com.example.ecrbtb.event.NewCategorySelectedEvent;
import com.example.ecrbtb.event.TabSelectedEvent;
import com.example.ecrbtb.event.UpdateCartEvent;
import com.example.ecrbtb.mvp.arrears.ArrearsListActivity;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderListActivity;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.coupon_list.CouponListActivity;
import com.example.ecrbtb.mvp.detail.DetailActivity;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.example.ecrbtb.mvp.group_list.GroupDetailActivity;
import com.example.ecrbtb.mvp.group_list.GroupListActivity;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.grouporder_list.GroupOrderListActivity;
import com.example.ecrbtb.mvp.home.MainActivity;
import com.example.ecrbtb.mvp.info_list.InfoListActivity;
import com.example.ecrbtb.mvp.login.LoginActivity;
import com.example.ecrbtb.mvp.merchant.MerchantWebActivity;
import com.example.ecrbtb.mvp.order_retreat.OrderRetreatListActivity;
import com.example.ecrbtb.mvp.panic_buy.PanicBuyListActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleDetailActivity;
import com.example.ecrbtb.mvp.pre_sale.PreSaleListActivity;
import com.example.ecrbtb.mvp.product_list.ProductListActivity;
import com.example.ecrbtb.mvp.promotions.PromotionsActivity;
import com.example.ecrbtb.mvp.retreat_list.RetreatListActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderDetailActivity;
import com.example.ecrbtb.mvp.saleorder_list.SaleOrderListActivity;
import com.example.ecrbtb.mvp.scanty_goods.ScantyGoodsActivity;
import com.example.ecrbtb.mvp.supplier.genorder.GenGoodsActivity;
import com.example.ecrbtb.mvp.supplier.main.SupplierMainActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderDetailActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderListActivity;
import com.example.ecrbtb.mvp.supplier.store.StoreListActivity;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WebActivityUtils {
  /**
   * Activity that launches every intent and is finished by some routes, so each helper acts on the
   * screen that owns this object.
   */
  private BaseActivity mActivity;
  /**
   * Built from the same activity in the constructor and used only for the login checks that gate
   * member-only pages.
   */
  private BaseBiz mBaseBiz;

  public WebActivityUtils(BaseActivity activity) {
    mActivity = activity;
    mBaseBiz = new BaseBiz(mActivity);
  }

  /**
   * Returns true when the link was handled natively and false when the caller should handle it
   * itself; false comes back for an empty url or when no fragment matches.
   */
  public boolean handelWebUrl(final String url) {
    if (!StringUtils.isEmpty(url)) {
      // Starts as the raw url, so if decoding throws, the matching below still has a usable
      // string.
      String decodeUrl = url;
      try {
        // Turns escapes such as "%2F" into "/"; a malformed escape such as a lone "%" throws
        // IllegalArgumentException, and the raw url is kept.
        decodeUrl = URLDecoder.decode(url, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } finally {
        // Also runs when decoding fails; the raw url is matched then
        String tempUrl = decodeUrl.toLowerCase();
        // A preview link skips only the home redirect and still goes through the scheme and page
        // checks below.
        if (!tempUrl.contains("preview=1")) {
          // Matched on the lower-cased full url, so "Default.aspx?P=5" counts as a home link and
          // goes to the "Home" tab.
          if (tempUrl.contains("default2b.aspx?fkway=")
              || tempUrl.contains("default.aspx?fkway=")
              || tempUrl.contains("default.aspx?p=")) {
            handlerPostToBack(decodeUrl, "Home");
            return true;
          }
        }
        // Scheme checks use the decoded url with its original case, so only lower-case prefixes
        // such as "tel:" are recognised.
        if (decodeUrl.startsWith("mailto:")) {
          mActivity.startActivityWithAnimation(new Intent(Intent.ACTION_SENDTO, Uri.parse(decodeUrl)));
          return true;
        } else if (decodeUrl.startsWith("smsto:")) {
          mActivity.startActivityWithAnimation(new Intent(Intent.ACTION_VIEW, Uri.parse(decodeUrl)));
          return true;
        } else if (decodeUrl.startsWith("tel:")) {
          mActivity.startActivityWithAnimation(new Intent(Intent.ACTION_DIAL, Uri.parse(decodeUrl)));
          return true;
        }
        // From here on only the page part is matched when getUrlPage returns one; with null the
        // lower-cased full url from above is used. The branches run in order and the first
        // fragment found wins.
        String tempPageUrl = CommonUtils.getUrlPage(decodeUrl);
        if (tempPageUrl != null) {
          tempUrl = tempPageUrl.toLowerCase();
        }
        // The first five routes go back to a MainActivity tab rather than a new screen, and the
        // tag chooses which event is posted.
        if (tempUrl.contains("supplier/product/category.aspx")) {
          handlerPostToBack(decodeUrl, "Category");
          return true;
        } else if (tempUrl.contains("supplier/product/newcategory.aspx")) {
          handlerPostToBack(decodeUrl, "NewCategory");
          return true;
        } else if (tempUrl.contains("supplier/trade/oftenbuylist.aspx")) {
          handlerPostToBack(decodeUrl, "FastOrder");
          return true;
        } else if (tempUrl.contains("supplier/trade/cart.aspx")) {
          handlerPostToBack(decodeUrl, "Cart");
          return true;
        } else if (tempUrl.contains("webstore/main.aspx")) {
          handlerPostToBack(decodeUrl, "StoreCenter");
          return true;
        } else if (tempUrl.contains("supplier/product/list.aspx")) {
          startProductList(decodeUrl);
          return true;
        } else if (tempUrl.contains("supplier/product/product.aspx")) {
          startProductDetail(decodeUrl);
          return true;
        } else if (tempUrl.contains("market/supplier/panicbuylist.aspx")) {
          // Member-only pages open the login screen when no one is logged in, yet still return
          // true so the web view does not load the page either.
          if (mBaseBiz.isLogin()) {
            startPanicBuyList();
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("market/supplier/grouplist.aspx")) {
          if (mBaseBiz.isLogin()) {
            startGroupList();
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("market/supplier/groupproduct.aspx")) {
          if (mBaseBiz.isLogin()) {
            startGroupDetail(decodeUrl);
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("market/supplier/presalelist.aspx")) {
          if (mBaseBiz.isLogin()) {
            startPreSaleList();
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("market/supplier/presaleproduct.aspx")) {
          if (mBaseBiz.isLogin()) {
            startPreSaleDetail(decodeUrl);
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("market/supplier/promotions.aspx")) {
          // Promotions, product list, product detail, the detail pages and scanty goods open
          // without a login check.
          startPromotions();
          return true;
        } else if (tempUrl.contains("market/supplier/coupons.aspx")) {
          if (mBaseBiz.isLogin()) {
            startCouponList();
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("webstore/order/list.aspx")) {
          if (mBaseBiz.isLogin()) {
            startSaleOrderList();
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("webstore/order/detail.aspx")) {
          startSaleOrderDetail(decodeUrl);
          return true;
        } else if (tempUrl.contains("webstore/order/retreat.aspx")) {
          if (mBaseBiz.isLogin()) {
            startOrderRetreatList();
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("webstore/supplier/orderlist.aspx")) {
          if (mBaseBiz.isLogin()) {
            startOrderList();
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("webstore/supplier/orderinfo.aspx")) {
          startBuyOrderDetail(decodeUrl);
          return true;
        } else if (tempUrl.contains("webstore/supplier/retreat.aspx")) {
          if (mBaseBiz.isLogin()) {
            startMyRetreatList();
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("webstore/supplier/arrears.aspx")) {
          if (mBaseBiz.isLogin()) {
            startArrearsList();
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("webstore/supplier/grouporderlist.aspx")) {
          if (mBaseBiz.isLogin()) {
            startGroupOrderList(decodeUrl);
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("webstore/product/scantygoods.aspx")) {
          startScantyGoods();
          return true;
        } else if (tempUrl.contains("websupplier/main.aspx")) {
          if (mBaseBiz.isLogin()) {
            startSupplierMain();
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("websupplier/store/list.aspx")) {
          if (mBaseBiz.isLogin()) {
            startStoreList();
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("websupplier/order/list.aspx")) {
          if (mBaseBiz.isLogin()) {
            startSupplierOrderList();
          } else {
            startLogin();
          }
          return true;
        } else if (tempUrl.contains("websupplier/supplier/detail.aspx")) {
          startSupplierOrderDetail(decodeUrl);
          return true;
        } else if (tempUrl.contains("passport/login.aspx")) {
          startLogin();
          mActivity.finishActivityWithAnimaion();
          return true;
        } else if (tempUrl.contains("info/infolist.aspx")) {
          startInfoList();
          return true;
        }
      }
    }
    // Reached for a null or empty url and for any link that matched nothing above.
    return false;
  }

  /**
   * Opens a link in MerchantWebActivity, which receives it under the "merchant_url" extra.
   */
  public void startWebActivity(String url) {
    mActivity.startActivityWithAnimation(
        new Intent(mActivity, MerchantWebActivity.class).putExtra("merchant_url", url));
  }

  /**
   * Brings MainActivity to the front, closes the current screen only when it is a
   * MerchantWebActivity, and then tells MainActivity which tab to show through EventBus.
   */
  public void handlerPostToBack(final String url, final String tabTag) {
    Intent intent = new Intent(mActivity, MainActivity.class);
    mActivity.startActivityWithAnimation(intent);
    if (mActivity instanceof MerchantWebActivity) {
      mActivity.finishActivityWithAnimaion();
    }
    // The events are posted 500 ms later through a Handler on the calling thread's Looper, so they
    // go out after the MainActivity start has been requested, not in the same call.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (tabTag.equals("Category")) {
          // cid stays 0 when the link has no cid; for "...category.aspx?cid=12" a
          // CategorySelectedEvent(12) is posted.
          int cid = 0;
          Map<String, String> paramMap = CommonUtils.getURLRequestParam(url);
          if (paramMap.containsKey("cid")) {
            cid = Integer.parseInt(paramMap.get("cid"));
          }
          EventBus.getDefault().post(new CategorySelectedEvent(cid));
        } else if (tabTag.equals("NewCategory")) {
          EventBus.getDefault().post(new NewCategorySelectedEvent());
        } else if (tabTag.equals("FastOrder")) {
          EventBus.getDefault().post(new FastOrderSelectedEvent());
        } else if (tabTag.equals("Cart")) {
          EventBus.getDefault().post(new UpdateCartEvent());
        }
        // Posted for every tag after any tag-specific event, including "Home" and "StoreCenter",
        // which have no event of their own.
        EventBus.getDefault().post(new TabSelectedEvent(tabTag));
      }
    }, 500);
  }

  /**
   * Copies each known numeric parameter that is present into an extra of the same name, except
   * promid, which goes into the "promid" extra from a variable named crid. Absent parameters add
   * no extra, so ProductListActivity sees only what the link carried.
   */
  public void startProductList(String url) {
    Map<String, String> param = CommonUtils.getURLRequestParam(url);
    Intent intent = new Intent(mActivity, ProductListActivity.class);
    if (param != null && param.containsKey("cid")) {
      int cid = Integer.parseInt(param.get("cid"));
      intent.putExtra("cid", cid);
    }
    // A supplier id also sets supplier_flag, so the list knows it was opened for one supplier.
    if (param != null && param.containsKey("sid")) {
      int sid = Integer.parseInt(param.get("sid"));
      intent.putExtra("sid", sid);
      intent.putExtra("supplier_flag", true);
    }
    if (param != null && param.containsKey("promid")) {
      int crid = Integer.parseInt(param.get("promid"));
      intent.putExtra("promid", crid);
    }
    if (param != null && param.containsKey("tagid")) {
      int tagid = Integer.parseInt(param.get("tagid"));
      intent.putExtra("tagid", tagid);
    }
    // The search text comes from the first present key in the order search, keyword, sm; for
    // "?keyword=tea&sm=x" the extra is "tea".
    if (param != null
        && (param.containsKey("search") || param.containsKey("keyword")
        || param.containsKey("sm"))) {
      String search = "";
      if (param.containsKey("search")) {
        search = param.get("search");
      } else if (param.containsKey("keyword")) {
        search = param.get("keyword");
      } else if (param.containsKey("sm")) {
        search = param.get("sm");
      }
      intent.putExtra("search", search);
    }
    mActivity.startActivityWithAnimation(intent);
  }

  public void startPanicBuyList() {
    mActivity.startActivityWithAnimation(new Intent(mActivity, PanicBuyListActivity.class));
  }

  public void startGroupList() {
    mActivity.startActivityWithAnimation(new Intent(mActivity, GroupListActivity.class));
  }

  /**
   * Builds a GroupProduct from the link's id, sid and g parameters, each 0 when absent, with
   * FKFlag fixed at 2 and sid stored as FKId, then hands it to the object overload.
   */
  public void startGroupDetail(String url) {
    Map<String, String> param = CommonUtils.getURLRequestParam(url);
    int groupId = 0;
    int supplierId = 0;
    int groupType = 0;
    if (param != null && param.containsKey("id")) {
      groupId = Integer.parseInt(param.get("id"));
    }
    if (param != null && param.containsKey("sid")) {
      supplierId = Integer.parseInt(param.get("sid"));
    }
    if (param != null && param.containsKey("g")) {
      groupType = Integer.parseInt(param.get("g"));
    }
    GroupProduct groupProduct = new GroupProduct();
    groupProduct.Id = groupId;
    groupProduct.FKFlag = 2;
    groupProduct.FKId = supplierId;
    groupProduct.GroupType = groupType;
    startGroupDetail(groupProduct);
  }

  public void startPreSaleList() {
    mActivity.startActivityWithAnimation(new Intent(mActivity, PreSaleListActivity.class));
  }

  /**
   * Same as the group detail route but without a group type; the id, with sid stored as FKId, goes
   * into a GroupProduct for PreSaleDetailActivity.
   */
  public void startPreSaleDetail(String url) {
    Map<String, String> param = CommonUtils.getURLRequestParam(url);
    int preSaleId = 0;
    int supplierId = 0;
    if (param != null && param.containsKey("id")) {
      preSaleId = Integer.parseInt(param.get("id"));
    }
    if (param != null && param.containsKey("sid")) {
      supplierId = Integer.parseInt(param.get("sid"));
    }
    GroupProduct groupProduct = new GroupProduct();
    groupProduct.Id = preSaleId;
    groupProduct.FKFlag = 2;
    groupProduct.FKId = supplierId;
    startPreSaleDetail(groupProduct);
  }

  public void startPromotions() {
    mActivity.startActivityWithAnimation(new Intent(mActivity, PromotionsActivity.class));
  }

  public void startCouponList() {
    mActivity.startActivityWithAnimation(new Intent(mActivity, CouponListActivity.class));
  }

  public void startSaleOrderList() {
    mActivity.startActivityWithAnimation(new Intent(mActivity, SaleOrderListActivity.class));
  }

  public void startOrderRetreatList() {
    mActivity.startActivityWithAnimation(new Intent(mActivity, OrderRetreatListActivity.class));
  }

  public void startOrderList() {
    mActivity.startActivityWithAnimation(new Intent(mActivity, BuyOrderListActivity.class));
  }

  public void startMyRetreatList() {
    mActivity.startActivityWithAnimation(new Intent(mActivity, RetreatListActivity.class));
  }

  public void startArrearsList() {
    mActivity.startActivityWithAnimation(new Intent(mActivity, ArrearsListActivity.class));
  }

  public void startScantyGoods() {
    mActivity.startActivityWithAnimation(new Intent(mActivity, ScantyGoodsActivity.class));
  }

  /**
   * Passes the optional numeric flag parameter on as the "flag" extra; without it the list gets no
   * extra.
   */
  public void startGroupOrderList(String url) {
    Map<String, String> param = CommonUtils.getURLRequestParam(url);
    Intent groupIntent = new Intent(mActivity, GroupOrderListActivity.class);
    if (param != null && param.containsKey("flag")) {
      int groupFlag = Integer.parseInt(param.get("flag"));
      groupIntent.putExtra("flag", groupFlag);
    }
    mActivity.startActivityWithAnimation(groupIntent);
  }

  /**
   * Does nothing unless the link has a pid. The discount fields are copied only for a logged-in
   * user and otherwise keep the Product defaults; for "?pid=7&sid=3" the product gets ProductId 7
   * and SupplierId 3.
   */
  public void startProductDetail(String url) {
    Map<String, String> param = CommonUtils.getURLRequestParam(url);
    if (param != null && param.containsKey("pid")) {
      Product product = new Product();
      product.ProductId = Integer.parseInt(param.get("pid"));
      if (param.containsKey("sid")) {
        product.SupplierId = Integer.parseInt(param.get("sid"));
      }
      if (mBaseBiz.isLogin()) {
        if (param.containsKey("DiscountType")) {
          product.DiscountType = Integer.parseInt(param.get("DiscountType"));
        }
        if (param.containsKey("DiscountId")) {
          product.DiscountId = Integer.parseInt(param.get("DiscountId"));
        }
      }
      startProductDetail(product);
    }
  }

  /**
   * Sends the product id on its own and the whole Product as Gson JSON under "product_data", so
   * DetailActivity gets both the key and the preset fields.
   */
  public void startProductDetail(Product product) {
    Intent intent = new Intent(mActivity, DetailActivity.class);
    intent.putExtra("pid", product.ProductId);
    intent.putExtra("product_data", new Gson().toJson(product));
    mActivity.startActivityWithAnimation(intent);
  }

  /**
   * Unlike the product detail route, the GroupProduct object itself goes under "product_data", not
   * a JSON string.
   */
  public void startGroupDetail(GroupProduct groupProduct) {
    Intent intent = new Intent(mActivity, GroupDetailActivity.class);
    intent.putExtra("product_data", groupProduct);
    mActivity.startActivityWithAnimation(intent);
  }

  /**
   * Puts the pre-sale item into the same "product_data" extra the group detail route uses, but
   * starts PreSaleDetailActivity.
   */
  public void startPreSaleDetail(GroupProduct preSaleProduct) {
    Intent intent = new Intent(mActivity, PreSaleDetailActivity.class);
    intent.putExtra("product_data", preSaleProduct);
    mActivity.startActivityWithAnimation(intent);
  }

  /**
   * Picks GenGoodsActivity when Constants.IS_SUPPLIER_LOGIN is set and GoodsActivity otherwise,
   * and passes the product the same way as startProductDetail.
   */
  public void startGoods(Product product) {
    Intent intent = new Intent(mActivity,
        Constants.IS_SUPPLIER_LOGIN ? GenGoodsActivity.class : GoodsActivity.class);
    intent.putExtra("pid", product.ProductId);
    intent.putExtra("product_data", new Gson().toJson(product));
    mActivity.startActivityWithAnimation(intent);
    // Called after the start, so the new screen slides in with bottom_enter instead of the default
    // enter animation.
    mActivity.overridePendingTransition(R.anim.bottom_enter, 0);
  }

  /**
   * Takes order_num as it is, or base64-decodes oddNumber through StringUtils when only that is
   * present, with order_num winning when both exist. With neither, nothing is launched.
   */
  public void startSaleOrderDetail(String url) {
    Map<String, String> param = CommonUtils.getURLRequestParam(url);
    if (param != null && (param.containsKey("order_num") || param.containsKey("oddNumber"))) {
      String oddNumber = "";
      if (param.containsKey("order_num")) {
        oddNumber = param.get("order_num");
      } else if (param.containsKey("oddNumber")) {
        oddNumber = StringUtils.getBase64DecodeString(param.get("oddNumber"));
      }
      Intent intent = new Intent(mActivity, SaleOrderDetailActivity.class);
      intent.putExtra("order_num", oddNumber);
      mActivity.startActivityWithAnimation(intent);
    }
  }

  /**
   * Same order-number lookup as the sale order route, but opens BuyOrderDetailActivity.
   */
  public void startBuyOrderDetail(String url) {
    Map<String, String> param = CommonUtils.getURLRequestParam(url);
    if (param != null && (param.containsKey("order_num") || param.containsKey("oddNumber"))) {
      String oddNumber = "";
      if (param.containsKey("order_num")) {
        oddNumber = param.get("order_num");
      } else if (param.containsKey("oddNumber")) {
        oddNumber = StringUtils.getBase64DecodeString(param.get("oddNumber"));
      }
      Intent intent = new Intent(mActivity, BuyOrderDetailActivity.class);
      intent.putExtra("order_num", oddNumber);
      mActivity.startActivityWithAnimation(intent);
    }
  }

  /**
   * NEW_TASK together with CLEAR_TASK removes the existing back stack, so SupplierMainActivity
   * becomes the root; the current screen is also finished.
   */
  public void startSupplierMain() {
    Intent mainIntent = new Intent(mActivity, SupplierMainActivity.class);
    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    mActivity.startActivityWithAnimation(mainIntent);
    mActivity.finishActivityWithAnimaion();
  }

  /**
   * CLEAR_TOP with NEW_TASK starts StoreListActivity and then finishes the calling screen.
   */
  public void startStoreList() {
    Intent mainIntent = new Intent(mActivity, StoreListActivity.class);
    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    mActivity.startActivityWithAnimation(mainIntent);
    mActivity.finishActivityWithAnimaion();
  }

  public void startSupplierOrderList() {
    mActivity.startActivityWithAnimation(new Intent(mActivity, SupplierOrderListActivity.class));
  }

  /**
   * Same order-number lookup again, for SupplierOrderDetailActivity.
   */
  public void startSupplierOrderDetail(String url) {
    Map<String, String> param = CommonUtils.getURLRequestParam(url);
    if (param != null && (param.containsKey("order_num") || param.containsKey("oddNumber"))) {
      String oddNumber = "";
      if (param.containsKey("order_num")) {
        oddNumber = param.get("order_num");
      } else if (param.containsKey("oddNumber")) {
        oddNumber = StringUtils.getBase64DecodeString(param.get("oddNumber"));
      }
      Intent intent = new Intent(mActivity, SupplierOrderDetailActivity.class);
      intent.putExtra("order_num", oddNumber);
      mActivity.startActivityWithAnimation(intent);
    }
  }

  /**
   * Also used by handelWebUrl as the fallback for every member-only route when no one is logged
   * in.
   */
  public void startLogin() {
    mActivity.startActivityWithAnimation(new Intent(mActivity, LoginActivity.class));
  }

  public void startInfoList() {
    mActivity.startActivityWithAnimation(new Intent(mActivity, InfoListActivity.class));
  }
}
