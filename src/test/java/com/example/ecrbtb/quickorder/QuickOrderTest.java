/*
 * Exercises each page of the quick-order tab against the driver's server. The catalogue,
 * favourites and often-bought lists are checked by product order and by adding a row to the cart,
 * the re-order page by buying a whole past order again, and the scan page by feeding a barcode
 * result back and following the goods screen it opens. Each test logs in afresh through
 * quickOrderPage and checks outcomes both on screen and in the server's recorded state and calls.
 */
package com.example.ecrbtb.quickorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.GoodsActivity;
import com.google.gson.Gson;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** Quick-order tab: 目录, 收藏, 常购, 复购, 扫码. */
@RunWith(RobolectricTestRunner.class)
public class QuickOrderTest extends QuickOrderFlow {

    /** The products of a list page, in order. */
    private static String names(RecyclerView rv) {
        // Joins the ProductName of every adapter item with commas, as in "a,b"; every item must be
        // a Product or the cast throws.
        StringBuilder sb = new StringBuilder();
        for (Object o : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            sb.append(sb.length() == 0 ? "" : ",").append(((Product) o).ProductName);
        }
        return sb.toString();
    }

    /** Taps 加入购物车 on the row at position and waits for the cart line of goodsId on the server. */
    private void addToCart(RecyclerView rv, int position, int goodsId) {
        // The cart line is looked up by goods id on the server, so the row position and goodsId
        // passed in must belong to the same product.
        row(rv, position).findViewById(R.id.btn_add).performClick();
        assertTrue(driver.waitFor(() -> cartLine(goodsId) != null, 10000));
        // A quantity of exactly 1 means the goods had no cart line before the tap.
        assertEquals(1.0, cartLine(goodsId).get("Quantity").getAsDouble(), 0);
    }

    @Test
    public void catalogueTabListsAndAddsToCart() throws Exception {
        Fragment page = quickOrderPage(0);
        RecyclerView rv = list(page.getView(), R.id.rv_content);
        assertTrue(names(rv), names(rv).contains("清泉矿泉水 550ml"));
        int water = -1;
        // Keeps the last row whose texts include the water; if none matches, water stays -1 and
        // row() fails on the missing holder.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (withText(row(rv, i), "清泉矿泉水 550ml") != null) {
                water = i;
            }
        }
        addToCart(rv, water, 11);
    }

    @Test
    public void favouritesListAndAddToCart() throws Exception {
        RecyclerView rv = list(quickOrderPage(1));
        assertEquals("好味薯片 原味 70g,清泉矿泉水 550ml", names(rv));
        // the out-of-stock chips are marked invalid and offer the shortage registration instead of a counter
        assertTrue(texts(row(rv, 0)).contains("失效"));
        assertTrue(texts(row(rv, 0)).contains("缺货登记"));
        addToCart(rv, 1, 11);
    }

    @Test
    public void removeFavourite() throws Exception {
        RecyclerView rv = list(quickOrderPage(1));
        // Row 0 is the chips, first in the favourites order asserted above.
        row(rv, 0).findViewById(R.id.iv_delete).performClick();
        assertTrue(toast("取消收藏成功!"));
        assertEquals("清泉矿泉水 550ml", names(rv));
        // The server row for ProductId 3 is gone while ProductId 1 remains, so only the tapped
        // favourite was removed.
        assertNull(driver.server.state.find("favorites", "ProductId", 3));
        assertNotNull(driver.server.state.find("favorites", "ProductId", 1));
    }

    @Test
    public void oftenBoughtListsAndAddsToCart() throws Exception {
        RecyclerView rv = list(quickOrderPage(2));
        // store 1's orders, the cancelled one left out, most bought first
        assertEquals("清泉矿泉水 550ml,清泉果汁,好味薯片 原味 70g", names(rv));
        addToCart(rv, 0, 11);
    }

    @Test
    public void reorderPastOrder() throws Exception {
        RecyclerView rv = list(quickOrderPage(3));
        // newest order first, each as header, lines, footer (再次购买)
        assertTrue(texts(row(rv, 0)).contains("XD202402260007"));
        int footer = -1;
        boolean inOrder = false;
        // inOrder latches once the header of XD202402150004 has passed, so footers of newer orders
        // above it are skipped and the first 再次购买 button after that header is its own footer; the
        // loop stops as soon as footer is set.
        for (int i = 0; i < rv.getAdapter().getItemCount() && footer < 0; i++) {
            View row = row(rv, i);
            inOrder |= texts(row).contains("XD202402150004");
            if (inOrder && row.findViewById(R.id.btn_againbuy) != null) {
                footer = i;
            }
        }
        // Greater than 0 because that order's header row always comes before its footer.
        assertTrue(footer > 0);
        assertTrue(texts(row(rv, footer)).toString(), texts(row(rv, footer)).contains("共2种货品，54件"));
        row(rv, footer).findViewById(R.id.btn_againbuy).performClick();
        assertTrue(toast("加入进货车成功"));
        // 48 plus 6 makes the 54 pieces of the footer's two goods, each now a cart line carrying
        // the order's quantity.
        assertEquals(48.0, cartLine(11).get("Quantity").getAsDouble(), 0);
        assertEquals(6.0, cartLine(22).get("Quantity").getAsDouble(), 0);
        // then the app shows the cart tab
        assertTrue(driver.waitFor(() -> findCart() != null && findCart().isVisible(), 5000));
    }

    private Fragment findCart() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.example.ecrbtb.mvp.shopping.FirstShoppingFragment) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void scannedBarcodeOpensItsGoods() throws Exception {
        Fragment page = quickOrderPage(4);
        // the scanner camera (not rebuilt) is asked for, and answers the code it read
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        page.getView().findViewById(R.id.iv_scan).performClick();
        driver.idle();
        ShadowActivity.IntentForResult scan;
        // Other activities may have been started for result first, so queued intents are drained
        // until the CaptureActivity one turns up or the queue is empty.
        do {
            scan = shadowOf(main).getNextStartedActivityForResult();
        } while (scan != null && (scan.intent.getComponent() == null
                || !scan.intent.getComponent().getClassName().equals(CaptureActivity.class.getName())));
        assertNotNull(scan);
        // The page must handle the scan under request code 1; receiveResult below returns the fake
        // scan through that same intent.
        assertEquals(1, scan.requestCode);
        // The fake scanner answer carries result_type 1 and the read code in result_string.
        Intent read = new Intent().putExtra("result_type", 1).putExtra("result_string", "6900000000022");
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, read);
        assertEquals("6900000000022", ((EditText) page.getView().findViewById(R.id.et_scan)).getText().toString());
        // A one-element array because the lambda can only assign into an effectively final holder;
        // it keeps the matching intent for the checks below.
        Intent[] next = new Intent[1];
        // Each poll takes the next started activity, so intents for other screens are consumed
        // until GoodsActivity appears.
        assertTrue(driver.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(GoodsActivity.class.getName()), 10000));
        assertTrue(next[0].getBooleanExtra("scan_flag", false));
        assertEquals(2, next[0].getIntExtra("pid", 0));
        Product p = new Gson().fromJson(next[0].getStringExtra("product_data"), Product.class);
        assertEquals("6900000000022", p.BarCode);
        // the goods sheet shows only the goods of that barcode (苹果味, not 橙味)
        Activity sheet = driver.start(next[0]);
        RecyclerView goods = sheet.findViewById(R.id.recycler);
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) goods.getAdapter();
        // The wait's result is not asserted; the size and id checks below fail instead if the list
        // never narrows to one goods.
        driver.waitFor(() -> calls("vast.mall.goods.getfrontgoods") > 0 && adapter.getData().size() == 1, 10000);
        List<?> shown = adapter.getData();
        assertEquals(1, shown.size());
        assertEquals(22, ((com.example.ecrbtb.mvp.goods.bean.Goods) shown.get(0)).Id);
        // and puts it in the cart
        row(goods, 0).findViewById(R.id.btn_count_add).performClick();
        sheet.findViewById(R.id.tv_cart).performClick();
        assertTrue(driver.waitFor(() -> cartLine(22) != null, 10000));
        assertEquals(1.0, cartLine(22).get("Quantity").getAsDouble(), 0);
    }

    @Test
    public void barcodeRefusals() throws Exception {
        Fragment page = quickOrderPage(4);
        page.getView().findViewById(R.id.btn_scan_confirm).performClick();
        assertTrue(toast("请输入或扫描条码"));
        // An empty field is refused before any barcode lookup is sent to the server.
        assertEquals(0, calls("vast.mall.product.getbybarcode"));
        ((EditText) page.getView().findViewById(R.id.et_scan)).setText("123");
        page.getView().findViewById(R.id.btn_scan_confirm).performClick();
        assertTrue(toast("未找到该条码对应的商品"));
    }
}
