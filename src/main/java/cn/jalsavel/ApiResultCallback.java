/*
 * Turns an HTTP response body into an ApiResult by reading its JSON statusCode and msg and, on
 * success, its result as a map or a list. parseNetworkResponse sends each response through
 * parseResult, so the callback's result object is an ApiResult.
 */
package cn.jalsavel;

import cn.jalsavel.model.ApiResult;
import cn.jalsavel.util.JsonUtil;

import com.zhy.http.okhttp.callback.Callback;

import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ApiResultCallback extends Callback {
    public ApiResult parseResult(Response response, int id) {
        ApiResult res = new ApiResult();
        try {
            // OkHttp's body string() consumes the body, so it can be read only once here.
            String responseString = response.body().string();
            JSONObject json = new JSONObject(responseString);
            int statusCode = json.getInt("statusCode");
            res.setCode(statusCode);
            res.setMsg(json.getString("msg"));
            // a successful response carries a result
            if (statusCode == ApiResult.SUCCESS) {
                Object obj = json.get("result");
                // A result that is neither a JSON object nor an array is left unset in the
                // ApiResult.
                if (obj instanceof JSONObject) {
                    Map resultMap = JsonUtil.toMap((JSONObject) obj);
                    res.setResult(resultMap);
                } else if (obj instanceof JSONArray) {
                    List resultList = JsonUtil.toList((JSONArray) obj);
                    res.setResultList(resultList);
                }
            }
        } catch (Exception e) {
            // Bad JSON or a missing key is swallowed, and the partly filled ApiResult is still
            // returned; for example, a missing msg leaves the code set and msg unset.
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) {
        return parseResult(response, id);
    }
}
