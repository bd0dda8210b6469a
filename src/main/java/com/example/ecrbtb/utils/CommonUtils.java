/*
 * Stateless static helpers shared across the app. They cover device and package info, URL
 * splitting and query parsing, Fresco image loading, a fly-to-cart dot animation, and lookups
 * matching a Product against gift, group, presale, panic-buy, promotion and coupon lists. URL
 * helpers share stripQueryAndFragment and the URL_DOMAIN pattern, and every image helper resolves
 * a Uri and funnels into setDraweeView. The animation overloads end in one private method that
 * adds a temporary view to the decor view and removes it when done. Nothing changes after class
 * loading, so calls need no order.
 */
package com.example.ecrbtb.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：设备与应用信息、网址解析、图片加载、加入进货单动画、商品活动标签匹配等
 */
public class CommonUtils {

    private static final Pattern URL_DOMAIN = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.\\-]*://[^/?#]+)/?");

    private CommonUtils() {
    }

    // ---------------------------------------------------------------- 设备与应用

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    /**
     * 屏幕宽高（px）：{宽, 高}
     */
    public static int[] getPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 生成不与 aapt 资源 id 冲突的 View id
     */
    public static int generateViewId() {
        return View.generateViewId();
    }

    /**
     * Flag 0 asks for basic PackageInfo only. A missing package is printed and mapped to null,
     * which the version getters turn into 0 or an empty string.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 版本号（versionCode），取不到时为 0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * 版本名（versionName），取不到时为 ""
     */
    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Both a missing PackageInfo and a null versionName yield an empty string, never null.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * 包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 应用名称
     */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel falls back to the package name when no label is set; the empty
        // string covers a null label.
        CharSequence label = info != null ? context.getPackageManager().getApplicationLabel(info) : null;
        return label != null ? label.toString() : "";
    }

    /**
     * 设备标识：有权限时为 IMEI，否则为 ANDROID_ID，都取不到时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        String deviceId = null;
        try {
            // Catching Exception broadly keeps the ANDROID_ID fallback below reachable whatever
            // getDeviceId throws.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            // 无 READ_PHONE_STATE 权限或系统不再开放 IMEI
        }
        // An empty deviceId falls back the same way as null.
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId != null ? deviceId : "";
    }

    /**
     * 手机品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    // ---------------------------------------------------------------- 网址

    private static String stripQueryAndFragment(String url) {
        // Cuts at whichever of ? or # comes first, so for a/b#x?y the # wins and the result is
        // a/b.
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * 网址最后一段作为文件名（不含参数），如 http://a.com/img/1.jpg?v=2 → 1.jpg
     */
    public static String getFileNameByUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        String path = stripQueryAndFragment(url);
        // lastIndexOf gives -1 when there is no slash, so +1 keeps the whole string; a trailing
        // slash gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 网址的协议与主机部分，以 / 结尾，如 http://a.com:8080/x/y → http://a.com:8080/；相对地址返回 ""
     */
    public static String getDomainByUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        // Trimmed first because the pattern is anchored at ^. Input without a scheme, such as
        // //a.com/x or a/b, does not match and gives an empty string.
        Matcher matcher = URL_DOMAIN.matcher(url.trim());
        return matcher.find() ? matcher.group(1) + "/" : "";
    }

    /**
     * 去掉协议与主机后的路径（含参数，不以 / 开头），如 http://a.com/x/y.jpg → x/y.jpg
     */
    public static String getPathByUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return "";
        }
        String value = url.trim();
        Matcher matcher = URL_DOMAIN.matcher(value);
        if (matcher.find()) {
            return value.substring(matcher.end());
        }
        // Relative input loses at most one leading slash: /x/y gives x/y.
        return value.startsWith("/") ? value.substring(1) : value;
    }

    /**
     * 解析网址参数，键保持原大小写，值 URL 解码；没有参数时返回空 Map（不为 null）
     */
    public static Map<String, String> getURLRequestParam(String url) {
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isEmpty(url)) {
            return params;
        }
        // Only the first ? starts the query; later ? characters stay inside values.
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        // A fragment after the query is cut off before splitting, so it never leaks into the last
        // value.
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        // Empty pieces from && or a trailing & are skipped, a pair without = maps to an empty
        // value, and a repeated key keeps its last value. So a=1&b&a=2 gives {a=2, b=}.
        for (String pair : query.split("[&]")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            // A piece such as =x has no key and is dropped.
            if (key.isEmpty()) {
                continue;
            }
            params.put(key, urlDecode(value));
        }
        return params;
    }

    /**
     * URLDecoder turns + into a space. A malformed percent escape makes it throw
     * IllegalArgumentException, and the raw value is kept.
     */
    private static String urlDecode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * 网址去掉参数和锚点后的页面部分；空网址返回 null
     */
    public static String getUrlPage(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        // Input that begins with ? or # leaves nothing after stripping and so gives null, like
        // empty input.
        String page = stripQueryAndFragment(url.trim());
        return page.isEmpty() ? null : page;
    }

    /**
     * 网址在 H5 站点（BASE_URL 的主机）下时返回 BASE_URL（用作 Cookie 域），否则返回 ""
     */
    public static String checkH5DomainByUrl(String url) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(Constants.BASE_URL)) {
            return "";
        }
        // Hosts come from WebAddress.getDomain and are compared ignoring case; an empty host never
        // matches.
        String host = new WebAddress(url).getDomain();
        String baseHost = new WebAddress(Constants.BASE_URL).getDomain();
        if (!StringUtils.isEmpty(host) && host.equalsIgnoreCase(baseHost)) {
            return Constants.BASE_URL;
        }
        return "";
    }

    // ---------------------------------------------------------------- 商品与单位

    /**
     * 单位换算说明，如 "1箱=12瓶，1盒=6瓶"（只列换算率不为 1 的单位）；没有时返回 ""
     */
    public static String getUnitConversion(List<AuxiliaryUnit> units, String baseUnit) {
        if (units == null || units.isEmpty()) {
            return "";
        }
        // Without a base unit, 件 is used as the unit text.
        String unit = StringUtils.isEmpty(baseUnit) ? "件" : baseUnit;
        StringBuilder sb = new StringBuilder();
        for (AuxiliaryUnit auxiliaryUnit : units) {
            // Skips null or nameless units, units whose Translated is 1, and the base unit itself,
            // so a list holding only the base unit gives an empty string.
            if (auxiliaryUnit == null || StringUtils.isEmpty(auxiliaryUnit.Name)
                    || auxiliaryUnit.Translated == 1 || auxiliaryUnit.Name.equals(unit)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("，");
            }
            // Entries are joined with a full-width comma, and the rate goes through
            // MoneyUtil.convertQuantityFormat, so whole rates print without decimals as formatted
            // there.
            sb.append("1").append(auxiliaryUnit.Name).append("=")
                    .append(MoneyUtil.convertQuantityFormat(auxiliaryUnit.Translated)).append(unit);
        }
        return sb.toString();
    }

    /**
     * 通过序列化深拷贝列表（元素需实现 Serializable）；失败返回 null
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> listDeepCopy(List<T> src) {
        if (src == null) {
            return null;
        }
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            // Copying into a new ArrayList makes the result always an ArrayList and spares the
            // source list type from being serializable. Every element still must be: a
            // NotSerializableException is an IOException, so the method returns null.
            out.writeObject(new ArrayList<>(src));
            // Closing flushes the object stream before its bytes are read back.
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
            List<T> dest = (List<T>) in.readObject();
            in.close();
            return dest;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 取出 HTML 中某标签的某属性值，如 matchHtml(html, "img", "src") 得到所有图片地址
     */
    public static ArrayList<String> matchHtml(String html, String tag, String attr) {
        ArrayList<String> result = new ArrayList<>();
        if (StringUtils.isEmpty(html)) {
            return result;
        }
        // Tag and attribute names are quoted so regex characters in them are literal, and \b keeps
        // img from matching the start of imgx.
        Pattern tagPattern = Pattern.compile("<" + Pattern.quote(tag) + "\\b[^>]*>", Pattern.CASE_INSENSITIVE);
        // The three alternatives capture a double-quoted, single-quoted or bare value; exactly one
        // group is set per match.
        Pattern attrPattern = Pattern.compile("\\b" + Pattern.quote(attr) + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
                Pattern.CASE_INSENSITIVE);
        Matcher tagMatcher = tagPattern.matcher(html);
        while (tagMatcher.find()) {
            Matcher attrMatcher = attrPattern.matcher(tagMatcher.group());
            // Only the first matching attribute inside each tag is taken. Tags lacking it add
            // nothing, so results follow the tag order in the HTML.
            if (attrMatcher.find()) {
                String value = attrMatcher.group(1) != null ? attrMatcher.group(1)
                        : attrMatcher.group(2) != null ? attrMatcher.group(2) : attrMatcher.group(3);
                result.add(value);
            }
        }
        return result;
    }

    /**
     * 用二分查找判断数组是否含有某值（数组需已按自然顺序排序）
     */
    public static boolean useArraysBinarySearch(String[] arr, String targetValue) {
        if (arr == null || targetValue == null) {
            return false;
        }
        // binarySearch returns a negative insertion point when the value is absent, hence the >= 0
        // test; on unsorted input the answer is undefined.
        return Arrays.binarySearch(arr, targetValue) >= 0;
    }

    // ---------------------------------------------------------------- Fresco 图片

    /**
     * 图片完整地址：http(s) 开头的原样使用，相对路径加上 IMAGE_URL
     */
    private static Uri getImageUri(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        String url = path.trim();
        String lower = url.toLowerCase();
        // The scheme check ignores case. A protocol-relative //host/x gets http:, and any other
        // path is joined to Constants.IMAGE_URL.
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            if (url.startsWith("//")) {
                url = "http:" + url;
            } else {
                String base = Constants.IMAGE_URL;
                if (base.endsWith("/") && url.startsWith("/")) {
                    url = url.substring(1);
                } else if (!base.isEmpty() && !base.endsWith("/") && !url.startsWith("/")) {
                    url = "/" + url;
                }
                url = base + url;
            }
        }
        return Uri.parse(url);
    }

    private static void setDraweeView(SimpleDraweeView draweeView, Uri uri, int width, int height,
                                      ControllerListener<ImageInfo> listener) {
        if (draweeView == null) {
            return;
        }
        // Clearing the controller for a null Uri stops the view from showing its previous image.
        if (uri == null) {
            draweeView.setController(null);
            return;
        }
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resizing is requested only when both sides are positive; the 0, 0 passed by the
        // overloads means full-size decoding.
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        ImageRequest request = requestBuilder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .setControllerListener(listener)
                .build();
        draweeView.setController(controller);
    }

    /**
     * 加载网络图片（相对路径加 IMAGE_URL），按 width×height 缩放解码
     */
    public static void setDraweeViewImage(SimpleDraweeView draweeView, String path, int width, int height) {
        setDraweeView(draweeView, getImageUri(path), width, height, null);
    }

    /**
     * 加载网络图片（相对路径加 IMAGE_URL），原尺寸解码
     */
    public static void setDraweeViewImage(SimpleDraweeView draweeView, String path) {
        setDraweeView(draweeView, getImageUri(path), 0, 0, null);
    }

    /**
     * 加载网络图片（相对路径加 IMAGE_URL），原尺寸解码，图片信息通过 listener 回调
     */
    public static void setDraweeViewImage(SimpleDraweeView draweeView, String path, ControllerListener<ImageInfo> listener) {
        setDraweeView(draweeView, getImageUri(path), 0, 0, listener);
    }

    /**
     * 加载本地图片文件
     */
    public static void setDraweeViewLocalImage(SimpleDraweeView draweeView, String localPath, int width, int height) {
        // Uri.fromFile gives a file Uri, so IMAGE_URL is never prepended for local images.
        Uri uri = StringUtils.isEmpty(localPath) ? null : Uri.fromFile(new File(localPath));
        setDraweeView(draweeView, uri, width, height, null);
    }

    /**
     * 按完整地址加载图片
     */
    public static void setDraweeViewByImageUrl(SimpleDraweeView draweeView, Uri uri) {
        setDraweeView(draweeView, uri, 0, 0, null);
    }

    // ---------------------------------------------------------------- 加入进货单动画

    /**
     * 从 startView 处飞出一个显示数量的小圆点，抛物线落到 endView 上
     */
    public static void showAddnimation(Activity activity, View startView, View endView, int count) {
        // The count is shown as plain integer text inside the dot.
        showAddnimation(activity, startView, endView, String.valueOf(count));
    }

    /**
     * 从 startView 处飞向底部导航的进货单（tag 为 "Cart" 的标签）；没有该标签时飞向屏幕底部中间
     */
    public static void showAddnimation(Activity activity, View startView, double num) {
        // Searches the whole decor tree for the Cart tag. A null or hidden result makes the
        // private overload aim at the bottom centre.
        View endView = activity != null ? activity.getWindow().getDecorView().findViewWithTag("Cart") : null;
        showAddnimation(activity, startView, endView, MoneyUtil.convertQuantityFormat(num));
    }

    private static void showAddnimation(Activity activity, View startView, View endView, String text) {
        // Nothing is drawn for a finishing activity or a missing start view.
        if (activity == null || activity.isFinishing() || startView == null) {
            return;
        }
        // The decor view is a FrameLayout, matching the FrameLayout.LayoutParams used when the dot
        // is added.
        final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        int size = dip2px(activity, 20);

        int[] rootLocation = new int[2];
        rootView.getLocationInWindow(rootLocation);
        int[] startLocation = new int[2];
        startView.getLocationInWindow(startLocation);
        // Coordinates are made relative to the decor view, then offset by half the size difference
        // to centre the dot. A 100 px wide view at x 300 with a 60 px dot starts at 300 + 20 =
        // 320.
        final float startX = startLocation[0] - rootLocation[0] + (startView.getWidth() - size) / 2f;
        final float startY = startLocation[1] - rootLocation[1] + (startView.getHeight() - size) / 2f;
        final float endX;
        final float endY;
        if (endView != null && endView.isShown()) {
            int[] endLocation = new int[2];
            endView.getLocationInWindow(endLocation);
            endX = endLocation[0] - rootLocation[0] + (endView.getWidth() - size) / 2f;
            endY = endLocation[1] - rootLocation[1] + (endView.getHeight() - size) / 2f;
        } else {
            int[] pixels = getPixels(activity);
            endX = (pixels[0] - size) / 2f;
            // Uses the decor view's height once it has been laid out, otherwise the screen height.
            endY = rootView.getHeight() > 0 ? rootView.getHeight() - size : pixels[1] - size;
        }

        final TextView dot = new TextView(activity);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#ff4242"));
        dot.setBackground(background);
        dot.setGravity(Gravity.CENTER);
        dot.setTextColor(Color.WHITE);
        dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        dot.setSingleLine(true);
        dot.setText(text);
        // setX and setY after adding place the dot at the computed start regardless of the layout
        // params.
        rootView.addView(dot, new FrameLayout.LayoutParams(size, size));
        dot.setX(startX);
        dot.setY(startY);

        // x 匀速、y 按二次曲线先上后下，形成抛物线
        final float peakY = Math.min(startY, endY) - dip2px(activity, 60);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // 600 ms with a linear interpolator, so t grows evenly and the arc's shape comes only from
        // the formula below.
        animator.setDuration(600);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                dot.setX(startX + (endX - startX) * t);
                // A quadratic Bezier in y: startY at t=0, endY at t=1, and (startY + 2·peakY +
                // endY)/4 at t=0.5. x moves linearly, and the scale shrinks to 0.6 by the end.
                dot.setY(u * u * startY + 2 * u * t * peakY + t * t * endY);
                dot.setScaleX(1f - 0.4f * t);
                dot.setScaleY(1f - 0.4f * t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel, so the temporary dot is always removed
                // from the decor view.
                rootView.removeView(dot);
            }
        });
        animator.start();
    }

    // ---------------------------------------------------------------- 商品活动标签

    /**
     * 商品的赠品（按 ProductId 匹配），没有时返回 null
     */
    public static Gift getGift(List<Gift> gifts, Product product) {
        if (gifts == null || product == null) {
            return null;
        }
        // The first match wins, so among several gifts with the same ProductId the earliest in the
        // list is returned.
        for (Gift gift : gifts) {
            if (gift != null && gift.ProductId == product.ProductId) {
                return gift;
            }
        }
        return null;
    }

    /**
     * 商品的拼团活动（按 ProductId 匹配），没有时返回 null
     */
    public static GroupProduct getGroup(List<GroupProduct> groupProducts, Product product) {
        return findGroupProduct(groupProducts, product);
    }

    /**
     * 商品的预售活动（按 ProductId 匹配），没有时返回 null
     */
    public static GroupProduct getPreSale(List<GroupProduct> preSaleProducts, Product product) {
        return findGroupProduct(preSaleProducts, product);
    }

    /**
     * Shared by getGroup and getPreSale, which differ only in the list the caller passes; the
     * first matching entry wins.
     */
    private static GroupProduct findGroupProduct(List<GroupProduct> list, Product product) {
        if (list == null || product == null) {
            return null;
        }
        for (GroupProduct groupProduct : list) {
            if (groupProduct != null && groupProduct.ProductId == product.ProductId) {
                return groupProduct;
            }
        }
        return null;
    }

    /**
     * 商品的抢购活动（按 ProductId 匹配），没有时返回 null
     */
    public static PanicBuyProduct getPanicBuy(List<PanicBuyProduct> panicBuyProducts, Product product) {
        if (panicBuyProducts == null || product == null) {
            return null;
        }
        for (PanicBuyProduct panicBuyProduct : panicBuyProducts) {
            // As with gifts, the first panic-buy entry for the ProductId is returned.
            if (panicBuyProduct != null && panicBuyProduct.ProductId == product.ProductId) {
                return panicBuyProduct;
            }
        }
        return null;
    }

    /**
     * 商品参与的促销（ProductIds 以逗号分隔，含该商品 id），没有时返回 null
     */
    public static Promotion getPromotion(List<Promotion> promotions, Product product) {
        if (promotions == null || product == null) {
            return null;
        }
        for (Promotion promotion : promotions) {
            // Matches when the product id is one whole entry of the comma-separated ProductIds;
            // the first such promotion wins.
            if (promotion != null && containsId(promotion.ProductIds, product.ProductId)) {
                return promotion;
            }
        }
        return null;
    }

    /**
     * 商品可用的优惠券（ProductIds 以逗号分隔，含该商品 id），没有时返回 null
     */
    public static Coupons getCoupons(List<Coupons> couponsList, Product product) {
        if (couponsList == null || product == null) {
            return null;
        }
        for (Coupons coupons : couponsList) {
            // Same whole-entry id test as promotions; the first matching coupon is returned.
            if (coupons != null && containsId(coupons.ProductIds, product.ProductId)) {
                return coupons;
            }
        }
        return null;
    }

    private static boolean containsId(String ids, int id) {
        if (StringUtils.isEmpty(ids)) {
            return false;
        }
        String target = String.valueOf(id);
        // Each entry is trimmed and compared as text, so 12 matches " 12" but not 123 or 112; an
        // empty ids string never matches.
        for (String item : ids.split(",")) {
            if (item.trim().equals(target)) {
                return true;
            }
        }
        return false;
    }
}
