/*
 * Handles login, registration, password changes and profile edits for two account kinds, supplier
 * (flag 2) and store (any other flag), and keeps the resulting session on the device. Each request
 * method builds a parameter map with a version key, sends it through the inherited
 * baseOkHttpRequest under a method name, parses the JSON reply with mGson into a SuccessResponse,
 * and passes either Content or an error text to a MyResponseListener. The login entry points chain
 * a verify call into a token call. They then wipe the previous session before storeLoginSuccess or
 * supplierLoginSuccess writes the new one. Session data is held as keys in the inherited prefer
 * store and as rows or whole tables in the xUtils db, and the exit and remove methods clear both.
 */
package com.example.ecrbtb.mvp.login.biz;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.example.ecrbtb.BaseBiz;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.CacheData;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.home.bean.FootBar;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.FkFlagEnum;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.LoginResponse;
import com.example.ecrbtb.mvp.login.bean.Manager;
import com.example.ecrbtb.mvp.login.bean.ManagerPhone;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreLoginResponse;
import com.example.ecrbtb.mvp.login.bean.StoreManager;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.SupplierManager;
import com.example.ecrbtb.mvp.login.bean.User;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.ChangePassResponse;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.order.bean.CommonInvoice;
import com.example.ecrbtb.mvp.order.bean.IncrementInvoice;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.utils.BitmapAndStringUtils;
import com.example.ecrbtb.utils.CacheDataCleanManager;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.TagAliasOperatorHelper;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.xutils.ex.DbException;

public class UserBiz extends BaseBiz {

	/**
	 * Application context shared by every instance; getInstance sets it, and the cache, cookie and
	 * push calls read it. Because it is static, each non-null context passed to getInstance
	 * replaces the one stored before.
	 */
	private static Context mContext;
	
	/**
	 * Lazy holder: INSTANCE is created the first time getInstance reaches this class, so the
	 * mContext assigned just before that access is the one handed to the constructor. Later calls
	 * change mContext but never rebuild INSTANCE.
	 */
	private static class SingletonHolder {   
	    private static UserBiz INSTANCE = new UserBiz(mContext);   
	}   
	 
	/**
	 * Public, so callers can also create instances outside the holder; the context goes straight
	 * to BaseBiz.
	 */
	public UserBiz(Context context) {
		super(context);
	}
	
	/**
	 * Keeps the application context rather than the one passed in, and ignores null so an earlier
	 * context stays; always returns the single holder instance.
	 */
	public static UserBiz getInstance(Context ctx) {
        if (ctx != null) {
        	mContext = ctx.getApplicationContext();
        }
        return SingletonHolder.INSTANCE;
    }
	
    /**
     * 验证登录
     * @param loginFlag 登录标识，2:供应商，其他:零售商
     * @param username 登录用户名
     * @param password 登录密码
     * @param loginListener 监听器
     */
    public void requetLogin(int loginFlag, final String username, String password, final OnLoginListener loginListener) {
		if(loginFlag == 2) { // 供应商登录
			// Step one of the supplier login: the verify call returns a passport string in
			// Content, which the token login below exchanges for the supplier and manager records.
			requstSupplierVerifyLogin(username, password, new MyResponseListener<SuccessResponse<String>>() {

				@Override
				public void onResponse(SuccessResponse<String> successResponse) {
					// successResponse.Content is the passport string from the verify reply; it is
					// sent as PassportToken.
					requstSupplierTokenLogin(successResponse.Content, new MyResponseListener<LoginResponse<Supplier,SupplierManager>>() {
						
						@Override
						public void onResponse(LoginResponse<Supplier, SupplierManager> loginResponse) {
							// A reply without role or manager counts as a failure, because the
							// success path persists both records and reads manager.Token.
							if(loginResponse != null && loginResponse.role != null && loginResponse.manager != null) {
								// The old session must be wiped before the new one is written.
								// exitSupplierLogin removes token, manager_id and other keys and
								// drops tables that supplierLoginSuccess then fills, so running it
								// afterwards would erase the fresh login. Customized builds skip
								// the wipe and only reset tabs and clear the cache.
								if(!Constants.IS_CUSTOMIZED) {
									exitSupplierLogin();
								} else { 
									MyApplication.getInstance().initUpdateTabArray();
									CacheDataCleanManager.clearAllCache(mContext);
								}
								// Written after the wipe because exitSupplierLogin removes this
								// same key; requetUserLogin does not record it.
								prefer.edit().putString("login_account", username).commit();
								supplierLoginSuccess(loginResponse);
								// The listener gets the manager token only after all session data
								// is stored, so the caller sees a complete session.
								loginListener.loginSuccess(loginResponse.manager.Token);
								return;
							}
							
							// Reached when the token reply is null or incomplete; network and
							// server errors arrive in onError instead.
							loginListener.loginFailed("登录失败");
						}

						@Override
						public void onError(String errMsg) {
							loginListener.loginFailed(TextUtils.isEmpty(errMsg) ? "登录失败" : errMsg);
						}
						
					});
				}

				@Override
				public void onError(String errMsg) {
					loginListener.loginFailed(TextUtils.isEmpty(errMsg) ? "登录失败" : errMsg);
				}
				
			});
		} else { // 零售商登录
			// Store path: one credential pair may match several store accounts, so verify returns
			// a list of User entries, each with its own Token.
			requstStoreVerifyLogin(username, password, new MyResponseListener<List<User>>() {

				@Override
				public void onResponse(List<User> users) {
					if(users != null && !users.isEmpty()) {
						// With more than one account, the raw list goes to the listener so the
						// user can pick one, and the chosen entry is later logged in through
						// requetUserLogin. With exactly one account, its Token is exchanged here
						// directly.
						if(users.size() > 1) { // 多商户登录
							loginListener.loginSuccess(users);
						} else { // 单商户登录
							requstStoreTokenLogin(users.get(0).Token, new MyResponseListener<LoginResponse<Store,StoreManager>>() {
								
								@Override
								public void onResponse(LoginResponse<Store, StoreManager> loginResponse) {
									if(loginResponse != null && loginResponse.role != null && loginResponse.manager != null) {
										// Same wipe-then-save order as the supplier branch, with
										// exitStoreLogin and storeLoginSuccess.
										if(!Constants.IS_CUSTOMIZED) {
											exitStoreLogin();
										} else { 
											MyApplication.getInstance().initUpdateTabArray();
											CacheDataCleanManager.clearAllCache(mContext);
										}
										prefer.edit().putString("login_account", username).commit();
										storeLoginSuccess(loginResponse);
										loginListener.loginSuccess(loginResponse.manager.Token);
										return;
									}
									
									loginListener.loginFailed("登录失败");
								}

								@Override
								public void onError(String errMsg) {
									loginListener.loginFailed(TextUtils.isEmpty(errMsg) ? "登录失败" : errMsg);
								}
								
							});
						}
						// Returns so that the wrong-credentials text below is sent only when the
						// list is null or empty.
						return;
					}
					
					loginListener.loginFailed("用户名或密码错误");
				}

				@Override
				public void onError(String errMsg) {
					loginListener.loginFailed(TextUtils.isEmpty(errMsg) ? "登录失败" : errMsg);
				}
				
			});
		}
	}
	
    /**
     * 授权登录
     * @param user 选中的登录用户
     * @param loginListener 监听器
     */
    public void requetUserLogin(User user, final OnLoginListener loginListener) {
    	
		// Second step of a multi-account login: same token exchange and session handling as the
		// single-account branch of requetLogin, except that login_account is not written.
		requstStoreTokenLogin(user.Token, new MyResponseListener<LoginResponse<Store,StoreManager>>() {
			
			@Override
			public void onResponse(LoginResponse<Store, StoreManager> loginResponse) {
				if(loginResponse != null && loginResponse.role != null && loginResponse.manager != null) {
					if(!Constants.IS_CUSTOMIZED) {
						exitStoreLogin();
					} else { 
						MyApplication.getInstance().initUpdateTabArray();
						CacheDataCleanManager.clearAllCache(mContext);
					}
					storeLoginSuccess(loginResponse);
					loginListener.loginSuccess(loginResponse.manager.Token);
					return;
				}
				
				loginListener.loginFailed("登录失败");
			}

			@Override
			public void onError(String errMsg) {
				loginListener.loginFailed(TextUtils.isEmpty(errMsg) ? "登录失败" : errMsg);
			}
			
		});
	}
    
    /**
	 * 代客户登录
	 * @param storeId 代客户ID
	 * @param listener 监听器
	 */
	public void storeLogin(final int storeId, final MyResponseListener<Store> listener) {
		// Proxy login: a logged-in supplier acts as one of its stores, and requstStoreLogin
		// authenticates with the current getToken value.
		requstStoreLogin(storeId, new MyResponseListener<StoreLoginResponse>() {

			@Override
			public void onResponse(StoreLoginResponse response) {
				// Only response.store is checked; the manager data is taken from the flat fields
				// of the same response below.
				if(response != null && response.store != null) {
					if(!Constants.IS_CUSTOMIZED) {
						// removeStoreLogin clears only store-scoped keys and tables. The
						// supplier's own token, manager and fk keys stay in place while the store
						// session is layered on top.
						removeStoreLogin();
					} else {
						MyApplication.getInstance().initUpdateTabArray();
					}
					
					// 保存登录代客户
					saveStore(response.store);
					// The reply carries the manager fields at top level, so a StoreManager is
					// assembled from them in order to reuse saveStoreManager.
					StoreManager storeManager = new StoreManager();
					storeManager.ManagerId = response.ManagerId;
					storeManager.UserName = response.UserName;
					storeManager.StoreId = response.StoreId;
					storeManager.Initiator = response.Initiator;
					storeManager.Token = response.Token;
					storeManager.TokenKey = response.TokenKey;
					saveStoreManager(storeManager);
					// Only the store-specific token keys are written. The general token key that
					// the login success methods set is left untouched here.
					prefer.edit().putString(Constants.STORE_TOKEN_KEY, response.TokenKey).commit();
					prefer.edit().putString("store_token", response.Token).commit();
					prefer.edit().putInt("store_id", response.store.Id).commit();
					prefer.edit().putString("store_name", response.store.Name).commit();
					prefer.edit().putInt("level_id", response.store.LevelId).commit();
					
					// WebView cookies are synced against BASE_URL after the new store data is
					// saved.
					CacheDataCleanManager.setWebViewCookie(mContext, Constants.BASE_URL);
					
					listener.onResponse(response.store);
					return;
				}
				
				// A null reply or a missing store is reported as a failed proxy login.
				listener.onError("代客户登录失败");
			}

			@Override
			public void onError(String errMsg) {
				listener.onError(errMsg);
			}
			
		});
    }

    /**
     * 零售商登录成功
     * @param loginResponse 登录返回的参数
     */
	public void storeLoginSuccess(LoginResponse<Store,StoreManager> loginResponse) {
		// Persists a confirmed store login. It replaces the Store and StoreManager rows; outside
		// customized builds it may switch the API address and updates the proprietor record; then
		// it writes the session keys, sets the push alias and syncs cookies. Assumes role and
		// manager are non-null, which both callers in this class check first.
		Store store = loginResponse.role;
		saveStore(store);
		
		StoreManager storeManager = loginResponse.manager;
		saveStoreManager(storeManager);
		
		if(!Constants.IS_CUSTOMIZED) {
			// 保存接口地址
			String apiUrl = loginResponse.url;
			if(!TextUtils.isEmpty(apiUrl)) {
				if(!TextUtils.equals(apiUrl, Constants.BASE_URL)) {
					apiUrl = !apiUrl.startsWith("http://") && !apiUrl.startsWith("https://") ? ("http://" + apiUrl) : apiUrl;
					if(!apiUrl.endsWith("/")) {
						apiUrl += "/";
					}
					// The new address is committed under base_url first and initBaseUrl runs
					// afterwards; keep that order if that call reads the key.
					prefer.edit().putString("base_url", apiUrl).commit();
					MyApplication.getInstance().initBaseUrl();
				}
			}
			
			// 更新业主信息
			proprietor = initProprietor();
			// initProprietor may return null, in which case a fresh Proprietor is built. FKFlag
			// and FKId are filled with the proprietor values, not with the store's own flag and
			// id, which are saved separately below.
			if(proprietor == null) {
				proprietor = new Proprietor();
			}
			proprietor.FKFlag = store.Proprietor;
			proprietor.FKId = store.ProprietorId;
			proprietor.Proprietor = store.Proprietor;
			proprietor.ProprietorId = store.ProprietorId;
			updateProprietor(proprietor);
			initProprietor();
		}
		
		// 保存业主信息
		saveProprietor(store.Proprietor);
		saveProprietorId(store.ProprietorId);
		
		// 保存地区ID
		saveZoneId(store.ZoneId);
		
		// 保存业务ID和业务主体ID
		saveFkFlag(FkFlagEnum.Store.getIndex());
		// fk flag and fk id identify the logged-in entity: the Store index of FkFlagEnum and the
		// store Id. getFkFlag later reads this flag back when the push alias is set.
		saveFkId(store.Id);
		
		// initConstans runs only after the proprietor, zone and fk values have all been saved.
		initConstans();
		
		// 保存零售商登录信息
		prefer.edit().putInt("login_flag", 1).commit();
		prefer.edit().putString("login_user", store.Name).commit();
		prefer.edit().putInt("store_id", store.Id).commit();
		prefer.edit().putString("store_name", store.Name).commit();
		
		// 保存零售商登录用户信息
		prefer.edit().putString(Constants.STORE_TOKEN_KEY, storeManager.TokenKey).commit();
		// The manager token is written under both token and store_token, so code reading either
		// key sees this session.
		prefer.edit().putString("token", storeManager.Token).commit();
		prefer.edit().putString("store_token", storeManager.Token).commit();
		prefer.edit().putInt("manager_id", storeManager.ManagerId).commit();
		prefer.edit().putString("manager_name", storeManager.UserName).commit();
		
		prefer.edit().putInt("level_id", store.LevelId).commit();
		
		// getFkFlag reads back the flag saved above, so this call must stay after saveFkFlag.
		setJpushAlias(store.Proprietor, store.ProprietorId, getFkFlag(), store.Id);
		
		// 设置同步WebViewCookie
		CacheDataCleanManager.setWebViewCookie(mContext, Constants.BASE_URL);
	}
	
	/**
	 * 供应商登录成功
	 * @param loginResponse 登录返回的参数
	 */
	public void supplierLoginSuccess(LoginResponse<Supplier,SupplierManager> loginResponse) {
		// Supplier counterpart of storeLoginSuccess, with the same order of steps. It writes
		// login_flag 2, SUPPLIER_TOKEN_KEY, supplier_id and supplier_name, and does not write
		// store_token, store_id or level_id.
		Supplier supplier = loginResponse.role;
		saveSupplier(supplier);
		
		SupplierManager supplierManager = loginResponse.manager;
		saveSupplierManager(supplierManager);
		
		if(!Constants.IS_CUSTOMIZED) {
			// 保存接口地址
			String apiUrl = loginResponse.url;
			if(!TextUtils.isEmpty(apiUrl)) {
				if(!TextUtils.equals(apiUrl, Constants.BASE_URL)) {
					// Same address normalization as the store path: a scheme is added when missing
					// and a trailing slash is appended.
					apiUrl = !apiUrl.startsWith("http://") && !apiUrl.startsWith("https://") ? ("http://" + apiUrl) : apiUrl;
					if(!apiUrl.endsWith("/")) {
						apiUrl += "/";
					}
					prefer.edit().putString("base_url", apiUrl).commit();
					MyApplication.getInstance().initBaseUrl();
				}
			}
			
			// 更新业主信息
			proprietor = initProprietor();
			if(proprietor == null) {
				proprietor = new Proprietor();
			}
			proprietor.FKFlag = supplier.Proprietor;
			proprietor.FKId = supplier.ProprietorId;
			proprietor.Proprietor = supplier.Proprietor;
			proprietor.ProprietorId = supplier.ProprietorId;
			updateProprietor(proprietor);
			initProprietor();
		}
		
		// 保存业主信息
		saveProprietor(supplier.Proprietor);
		saveProprietorId(supplier.ProprietorId);
		
		// 保存地区ID
		saveZoneId(supplier.ZoneId);
		
		// 保存业务ID和业务主体ID
		saveFkFlag(FkFlagEnum.Supplier.getIndex());
		saveFkId(supplier.Id);
		
		initConstans();
		
		// 保存供应商登录信息
		prefer.edit().putInt("login_flag", 2).commit();
		prefer.edit().putString("login_user", supplier.Name).commit();
		
		// 保存供应商登录用户信息
		prefer.edit().putString(Constants.SUPPLIER_TOKEN_KEY, supplierManager.TokenKey).commit();
		prefer.edit().putString("token", supplierManager.Token).commit();
		prefer.edit().putInt("supplier_id", supplier.Id).commit();
		prefer.edit().putString("supplier_name", supplier.Name).commit();
		prefer.edit().putInt("manager_id", supplierManager.ManagerId).commit();
		prefer.edit().putString("manager_name", supplierManager.UserName).commit();
		
		setJpushAlias(supplier.Proprietor, supplier.ProprietorId, getFkFlag(), supplier.Id);
		
		// 设置同步WebViewCookie
		CacheDataCleanManager.setWebViewCookie(mContext, Constants.BASE_URL);
	}
	
	public void setJpushAlias(int proprietor, int proprietorId, int fkFlag, int fkId) {
		// The alias joins the parts with underscores in the order proprietor, proprietorId, fkId,
		// fkFlag, fkId. For example proprietor 1, proprietorId 5, fkFlag 2 and fkId 30 give
		// "1_5_30_2_30".
		TagAliasOperatorHelper.getInstance().setJpushAlias(mContext, 
				proprietor + "_" + proprietorId + "_" + fkId + "_" + fkFlag + "_" + fkId);
	}
    
	/**
	 * 验证零售商帐号
	 * @param account 用户名
	 * @param password 密码
	 * @param listener 监听器
	 */
	public void requstStoreVerifyLogin(final String account, String password, 
			final MyResponseListener<List<User>> listener) {
		// Sends the credentials with v 3.0. On success, Content is parsed as the list of User
		// accounts that requetLogin branches on.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("UserName",account);
		hm.put("Password",password);
		
		baseOkHttpRequest("vast.account.store.verify.login",hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<List<User>> loginResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<List<User>>>() {}.getType());
				
				if(loginResponse != null && loginResponse.Success) {
					listener.onResponse(loginResponse.Content);
				} else {
					// A non-success reply passes on the server Message. A null parse result, as
					// Gson returns for an empty body, gives the generic failure text.
					listener.onError(loginResponse != null ? loginResponse.Message.toString() : "登录失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "登录失败" : errMsg);
			}
			
			// onComplete is left empty in every request here; results are reported only through
			// getResponseData and onError.
			@Override
			public void onComplete(String result) {
				
			}
		});
	}
	
	/**
	 * 验证供应商帐号
	 * @param account 用户名
	 * @param password 密码
	 * @param listener 监听器
	 */
	public void requstSupplierVerifyLogin(String account, String password, 
			final MyResponseListener<SuccessResponse<String>> listener) {
		// Unlike the store variant, the whole SuccessResponse is handed on, and the caller reads
		// its Content as the passport token.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("UserName",account);
		hm.put("Password",password);
		
		baseOkHttpRequest("vast.account.supplier.verify.login",hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<String> loginResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<String>>() {}.getType());
				
				if(loginResponse != null && loginResponse.Success) {
					listener.onResponse(loginResponse);
				} else {
					listener.onError(loginResponse != null ? loginResponse.Message.toString() : "登录失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "登录失败" : errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}
	
	/**
	 * 零售商Token登录
	 * @param passportToken Token
	 * @param listener 监听器
	 */
	public void requstStoreTokenLogin(String passportToken,
			final MyResponseListener<LoginResponse<Store,StoreManager>> listener) {
		// Exchanges a passport token for the store role and manager. Content is passed on even
		// when it is null, and the callers check its fields.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("PassportToken", passportToken);
		
		baseOkHttpRequest("vast.account.store.token.login",hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<LoginResponse<Store,StoreManager>> loginResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<LoginResponse<Store,StoreManager>>>() {}.getType());
				
				if(loginResponse != null && loginResponse.Success) {
					listener.onResponse(loginResponse.Content);
				} else {
					listener.onError(loginResponse != null ? loginResponse.Message : "登录失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "登录失败" : errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}
	
	/**
	 * 供应商Token登录
	 * @param passportToken Token
	 * @param listener 监听器
	 */
	public void requstSupplierTokenLogin(String passportToken,
			final MyResponseListener<LoginResponse<Supplier,SupplierManager>> listener) {
		// Supplier twin of requstStoreTokenLogin, with the reply typed as LoginResponse of
		// Supplier and SupplierManager.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("PassportToken",passportToken);
		
		baseOkHttpRequest("vast.account.supplier.token.login",hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<LoginResponse<Supplier,SupplierManager>> loginResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<LoginResponse<Supplier,SupplierManager>>>() {}.getType());
				
				if(loginResponse != null && loginResponse.Success) {
					listener.onResponse(loginResponse.Content);
				} else {
					listener.onError(loginResponse != null ? loginResponse.Message : "登录失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "登录失败" : errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}
	
	/**
	 * 手机号码获取绑定帐号
	 * @param registerFlag 注册标识
	 * @param mobilePhone 手机号码
	 * @param listener 监听器
	 */
	public void requestManagerMobilePhone(int registerFlag, String mobilePhone,
			final MyResponseListener<ManagerPhone> listener) {
		// Looks up the account bound to a mobile number within the saved zone from getZoneId.
		// registerFlag 2 selects the supplier method, and any other value selects the store
		// method.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("Mobile",mobilePhone);
		hm.put("ZoneId", getZoneId() + "");
		
		baseOkHttpRequest(registerFlag == 2 ? 
				"vast.account.supplier.mobile.getmanager" : "vast.account.store.mobile.getmanager",
				hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				// The reply is parsed twice: first untyped, to read Success and Message without
				// binding Content, then only on success as SuccessResponse of ManagerPhone to get
				// the typed Content.
				SuccessResponse successResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse>() {}.getType());
				
				if(successResponse != null && successResponse.Success) {
					SuccessResponse<ManagerPhone> managerPhoneResponse = 
							mGson.fromJson(result, new TypeToken<SuccessResponse<ManagerPhone>>() {}.getType());
					listener.onResponse(managerPhoneResponse.Content);
				} else {
					// A missing or empty server message falls back to the not-registered text.
					listener.onError(successResponse != null && !StringUtils.isEmpty(successResponse.Message) ? 
							successResponse.Message : "该手机号码未注册");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "该手机号码未注册" : errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}
	
	/**
	 * 验证邀请码，手机号码是否正确
	 * @param registerFlag 注册标识
	 * @param inviteCode 邀请码
	 * @param mobilePhone 手机号码
	 * @param listener 监听器
	 */
	public void requestCheckMobilePhone(final int registerFlag, String inviteCode, String mobilePhone,
			final MyResponseListener<String> listener) {
		// VirtualDir carries the invite code, the same key that store registration sends.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("VirtualDir", inviteCode);
		hm.put("Mobile", mobilePhone);
		hm.put("ZoneId", getZoneId() + "");
		
		baseOkHttpRequest(registerFlag == 2 ? 
				"vast.account.supplier.mobile.isexists" : "vast.account.store.mobile.isexists",
				hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<String> successResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<String>>() {}.getType());
				
				if(successResponse != null && successResponse.Success) {
					listener.onResponse(successResponse.Content);
				} else {
					listener.onError(successResponse != null && !StringUtils.isEmpty(successResponse.Message) ? 
							successResponse.Message : "邀请码不正确或手机号码已注册");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				// Transport errors ignore errMsg. With registerFlag 1 the text names both the
				// invite code and the phone; any other flag names only the phone.
				listener.onError((registerFlag == 1 ? "邀请码不正确或" : "") + "手机号码已注册");
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}
	
	/**
	 * 代客户登录请求
	 * @param storeId 代客户ID
	 * @param listener 监听器
	 */
	public void requstStoreLogin(int storeId,
			final MyResponseListener<StoreLoginResponse> listener) {
		// Authenticates with the current session token from getToken, so a session must already be
		// stored when this is called.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("Token", getToken());
		hm.put("StoreId", String.valueOf(storeId));
		
		baseOkHttpRequest("vast.supplier.supplier.loginstore",hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<StoreLoginResponse> successResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<StoreLoginResponse>>() {}.getType());
				
				if(successResponse != null && successResponse.Success) {
					listener.onResponse(successResponse.Content);
				} else {
					listener.onError(successResponse != null ? successResponse.Message.toString() : "代商家登录失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "代商家登录失败" : errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}
	
	/**
	 * 发送验证码
	 * @param registerFlag 注册标识
	 * @param mobilePhone 手机号码
	 * @param listener 监听器
	 */
	public void requestValidateCode(int registerFlag, String mobilePhone, 
			final MyResponseListener<String> listener) {
		// Registration code request: only the mobile number is sent, with no ZoneId or
		// ForgetToken; registerFlag 2 picks the supplier method.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("Mobile",mobilePhone);
		
		baseOkHttpRequest(registerFlag == 2 ? 
				"vast.account.supplier.validatecode.get" : "vast.account.store.validatecode.get",
				hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<String> successResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<String>>() {}.getType());
				
				if(successResponse != null && successResponse.Success) {
					listener.onResponse(successResponse.Content);
				} else {
					listener.onError(successResponse != null && !TextUtils.isEmpty(successResponse.Message) ? 
							successResponse.Message : "验证码发送失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "验证码发送失败" : errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}
	
	/**
	 * 零售商注册
	 * @param inviteCode 邀请码
	 * @param companyName 公司名称
	 * @param mobilePhone 手机号码
	 * @param verfiyCode 验证码
	 * @param password 密码
	 * @param listener 监听器
	 */
	public void requstStoreRegister(String inviteCode, String companyName, 
			String mobilePhone, String verfiyCode, String password, 
			final MyResponseListener<String> listener) {
		// ZoneId comes from the saved zone, so the new store is registered in whatever zone is
		// currently stored. On success the server Content string is passed on.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("VirtualDir",inviteCode);
		hm.put("Name",companyName);
		hm.put("Mobile",mobilePhone);
		hm.put("validateCode",verfiyCode);
		hm.put("Password",password);
		hm.put("ZoneId", getZoneId() + "");
		
		baseOkHttpRequest("vast.account.store.register",hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<String> successResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<String>>() {}.getType());
				
				if(successResponse != null && successResponse.Success) {
					listener.onResponse(successResponse.Content);
				} else {
					listener.onError(successResponse != null ? successResponse.Message.toString() : "注册失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "注册失败" : errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}
	
	/**
	 * 供应商注册
	 * @param companyName 公司名称
	 * @param mobilePhone 手机号码
	 * @param verfiyCode 验证码
	 * @param password 密码
	 * @param listener 监听器
	 */
	public void requstSupplierRegister(String companyName, String mobilePhone, 
			String verfiyCode, String password, 
			final MyResponseListener<String> listener) {
		// Same request shape as store registration but without an invite code, sent to the
		// supplier method.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("Name",companyName);
		hm.put("Mobile",mobilePhone);
		hm.put("validateCode",verfiyCode);
		hm.put("Password",password);
		hm.put("ZoneId", getZoneId() + "");
		
		baseOkHttpRequest("vast.account.supplier.register",hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<String> successResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<String>>() {}.getType());
				
				if(successResponse != null && successResponse.Success) {
					listener.onResponse(successResponse.Content);
				} else {
					listener.onError(successResponse != null ? successResponse.Message.toString() : "注册失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "注册失败" : errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}
	
	/**
	 * 发送验证码
	 * @param loginFlag 登录标识
	 * @param mobilePhone 手机号码
	 * @param forgetToken 帐号
	 * @param listener 监听器
	 */
	public void sendValidateCode(int loginFlag, String mobilePhone, String forgetToken,
			final MyResponseListener<String> listener) {
		// Password recovery, sending the code. ForgetToken identifies the account and ForgetType
		// is fixed at "0", the same pair that verfiyValidateCode and requstResetPassword send.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("Mobile",mobilePhone);
		hm.put("ForgetToken", forgetToken);
		hm.put("ForgetType", "0");
		
		baseOkHttpRequest(loginFlag == 2 ? 
				"vast.account.supplier.password.sendverify" : "vast.account.store.password.sendverify",
				hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<String> successResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<String>>() {}.getType());
				
				if(successResponse != null && successResponse.Success) {
					listener.onResponse(successResponse.Content);
				} else {
					listener.onError(successResponse != null && !TextUtils.isEmpty(successResponse.Message) ? 
							successResponse.Message : "验证码发送失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "验证码发送失败" : errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}
	
	/**
	 * 验证手机验证码
	 * @param loginFlag 登录标识
	 * @param verfiyCode 验证码
	 * @param forgetToken 帐号
	 * @param listener 监听器
	 */
	public void verfiyValidateCode(int loginFlag, String verfiyCode, String forgetToken,
			final MyResponseListener<String> listener) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		// The code is sent under the key verfiyCode, together with the same ForgetToken and
		// ForgetType "0" as the send step.
		hm.put("verfiyCode",verfiyCode);
		hm.put("ForgetToken", forgetToken);
		hm.put("ForgetType", "0");
		
		baseOkHttpRequest(loginFlag == 2 ? 
				"vast.account.supplier.password.verify" : "vast.account.store.password.verify",
				hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<String> successResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<String>>() {}.getType());
				
				if(successResponse != null && successResponse.Success) {
					listener.onResponse(successResponse.Content);
				} else {
					listener.onError(successResponse != null ? successResponse.Message.toString() : "验证失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "验证失败" : errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}
	
	/**
	 * 提交重置密码
	 * @param loginFlag 登录标识
	 * @param password 新密码
	 * @param forgetToken 帐号
	 * @param listener 监听器
	 */
	public void requstResetPassword(int loginFlag, String password, String forgetToken, 
			final MyResponseListener<String> listener) {
		// Sends the new password with the ForgetToken; loginFlag 2 selects the supplier method,
		// any other value the store method.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("password",password);
		hm.put("ForgetToken", forgetToken);
		hm.put("ForgetType", "0");
		
		baseOkHttpRequest(loginFlag == 2 ? 
				"vast.account.supplier.password.forget" : "vast.account.store.password.forget",
				hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<String> successResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<String>>() {}.getType());
				
				if(successResponse != null && successResponse.Success) {
					listener.onResponse(successResponse.Content);
				} else {
					listener.onError(successResponse != null ? successResponse.Message.toString() : "重置密码失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "重置密码失败" : errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}

	/**
	 * 零售商修改密码
	 * @param oldPass 旧密码
	 * @param newPass 新密码
	 * @param listener 监听器
	 */
	public void commitStoreChangePass(String oldPass, String newPass, final MyResponseListener<String> listener) {
		// Authenticated with the current token from getToken, with the old and new passwords
		// alongside it.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("Token",getToken());
		hm.put("oldpassword",oldPass);
		hm.put("password",newPass);
		
		baseOkHttpRequest("vast.account.store.password.modify",hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<String> changePassResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<String>>() {}.getType());
				
				if(changePassResponse != null && changePassResponse.Success) {
					// A non-empty Content is a replacement token: it overwrites the token key and
					// the stored cookie is dropped, so later requests carry the new credentials.
					// An empty Content leaves both as they were.
					if(!TextUtils.isEmpty(changePassResponse.Content)) {
						prefer.edit().putString("token", changePassResponse.Content).commit();
						prefer.edit().remove("cookie").commit();
					}
					// Shows the server Message when there is one, otherwise a fixed success text.
					listener.onResponse(TextUtils.isEmpty(changePassResponse.Message) ? "密码修改成功" : changePassResponse.Message);
				} else {
					listener.onError(changePassResponse != null ? changePassResponse.Message.toString() : "修改密码失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "修改密码失败" : errMsg); 
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}
	
	/**
	 * 供应商修改密码
	 * @param oldPass 旧密码
	 * @param newPass 新密码
	 * @param listener 监听器
	 */
	public void commitSupplierChangePass(String oldPass, String newPass, final MyResponseListener<String> listener) {
		// Supplier twin of commitStoreChangePass: same token replacement on success, sent to the
		// supplier method.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("Token",getToken());
		hm.put("oldpassword",oldPass);
		hm.put("password",newPass);
		
		baseOkHttpRequest("vast.account.supplier.password.modify",hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<String> changePassResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<String>>() {}.getType());
				
				if(changePassResponse != null && changePassResponse.Success) {
					if(!TextUtils.isEmpty(changePassResponse.Content)) {
						prefer.edit().putString("token", changePassResponse.Content).commit();
						prefer.edit().remove("cookie").commit();
					}
					listener.onResponse(TextUtils.isEmpty(changePassResponse.Message) ? "密码修改成功" : changePassResponse.Message);
				} else {
					listener.onError(changePassResponse != null ? changePassResponse.Message.toString() : "修改密码失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "修改密码失败" : errMsg); 
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}

	/**
	 * 零售商修改支付密码
	 * @param loginPass 登录密码
	 * @param oldPass 旧密码
	 * @param newPass 新密码
	 * @param listener 监听器
	 */
	public void commitChangePayPass(String loginPass, String oldPass, String newPass,
			final MyResponseListener<String> listener) {
		// Unlike the login-password change, the success text comes from Content rather than
		// Message, and the stored token is left alone.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		hm.put("Token",getToken());
		hm.put("loginPassword",loginPass);
		hm.put("oldPassword",oldPass);
		hm.put("Password",newPass);
		
		baseOkHttpRequest("vast.account.store.paypwd.modify",hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<String> changePayPassResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<String>>() {}.getType());
				
				if(changePayPassResponse != null && changePayPassResponse.Success) {
					listener.onResponse(!TextUtils.isEmpty(changePayPassResponse.Content) ? 
							changePayPassResponse.Content : "支付密码修改成功");
				} else {
					listener.onError(changePayPassResponse != null ? 
							changePayPassResponse.Message.toString() : "支付密码修改失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(StringUtils.isEmpty(errMsg) ? "支付密码修改失败" : errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}

	/**
	 * 提交零售商设置
	 * @param logo logo
	 * @param name 店名
	 * @param tel 电话
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param address 详细地址
	 * @param listener 监听器
	 */
	public void commitStoreSetting(String logo, String name, String tel, double latitude, double longitude, 
			String address, final MyResponseListener<String> listener) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		// Id and FKId are both the saved store id, with FKFlag "1".
		hm.put("Id",getStoreId() + "");
		hm.put("FKId",getStoreId() + "");
		hm.put("FKFlag", "1");
		// Logo, Name and Tel are sent only when non-empty. Latitude and longitude are sent only
		// when above 0, so a value of 0 or less is left out. Address is always put, even when
		// null.
		if(!TextUtils.isEmpty(logo)) {
			hm.put("Logo",logo);
		}
		if(!TextUtils.isEmpty(name)) {
			hm.put("Name",name);
		}
		if(!TextUtils.isEmpty(tel)) {
			hm.put("Tel",tel);
		}
		if(latitude > 0) {
			hm.put("Latitude",String.valueOf(latitude));
		}
		if(longitude > 0) {
			hm.put("Longitude",String.valueOf(longitude));
		}
		hm.put("Address",address);
		
		baseOkHttpRequest("vast.store.shop.edit",hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<ChangePassResponse> changePayPassResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<ChangePassResponse>>() {}.getType());
				
				if(changePayPassResponse != null && changePayPassResponse.Success) {
					// A successful envelope still counts as failure unless Content exists and
					// Result is 0 or more; for example, Result -1 reports 保存失败.
					if(changePayPassResponse.Content != null && changePayPassResponse.Content.Result >= 0) {
						listener.onResponse("保存成功");
					} else {
						listener.onError("保存失败");
					}
				} else {
					listener.onError(changePayPassResponse != null ? changePayPassResponse.Message.toString() : "保存失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				// errMsg is passed through without a fallback text, unlike the account methods
				// above.
				listener.onError(errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}

	/**
	 * 提交供应商设置
	 * @param logo logo
	 * @param address 地址
	 * @param intro 简介
	 * @param listener 监听器
	 */
	public void commitSupplierSetting(String logo, String address, String intro, final MyResponseListener<String> listener) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("v", "3.0");
		// Uses the saved supplier id with FKFlag "2". Logo, address and intro are each sent only
		// when non-empty.
		hm.put("Id",getSupplierId() + "");
		hm.put("FKId",getSupplierId() + "");
		hm.put("FKFlag", "2");
		if(!TextUtils.isEmpty(logo)) {
			hm.put("Logo",logo);
		}
		if(!TextUtils.isEmpty(address)) {
			hm.put("Address",address);
		}
		if(!TextUtils.isEmpty(intro)) {
			hm.put("Intro",intro);
		}
		
		baseOkHttpRequest("vast.supplier.supplier.edit",hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<ChangePassResponse> changePayPassResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<ChangePassResponse>>() {}.getType());
				
				if(changePayPassResponse != null && changePayPassResponse.Success) {
					if(changePayPassResponse.Content != null && changePayPassResponse.Content.Result >= 0) {
						listener.onResponse("保存成功");
					} else {
						listener.onError("保存失败");
					}
				} else {
					listener.onError(changePayPassResponse != null ? changePayPassResponse.Message.toString() : "保存失败");
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}

	/**
	 * 上传基础图片操作
	 * @param imagePaths 文件路径集合
	 * @param listener 监听器
	 */
	public void requestUploadImages(List<String> imagePaths, final MyResponseListener<String> listener) {
		HashMap<String, String> hm = new HashMap<String, String>();
		// Uses version 2.0 rather than 3.0. FKId follows IS_SUPPLIER_LOGIN and picks either the
		// supplier id or the store id.
		hm.put("v", "2.0");
		hm.put("FKFlag",String.valueOf(getFkFlag()));
		hm.put("FKId",String.valueOf(Constants.IS_SUPPLIER_LOGIN ? getSupplierId() : getStoreId()));
		hm.put("Token",getToken());
		StringBuffer imageBuffer = new StringBuffer();
		if(imagePaths != null && !imagePaths.isEmpty()) {
			// Each path is read as base64, and files that give an empty string are skipped. Every
			// image becomes an <Image> element holding a jpg data URI, and all elements are
			// concatenated into one string, so two readable files give two elements back to back.
			for(String imgPath : imagePaths) {
				String bse64String = BitmapAndStringUtils.imgToBase64(imgPath);
				if(!StringUtils.isEmpty(bse64String)) {
					imageBuffer.append("<Image>");
					// Whitespace, tab, newline, carriage return and '*' characters are stripped
					// from the base64 text before the data URI prefix is added.
					String imageBase64 = "data:image/jpg;base64," + bse64String.replaceAll("[\\s*\t\n\r]", "");
					imageBuffer.append(imageBase64);
					imageBuffer.append("</Image>");
				}
			}
		}
		// When no image could be read, the Images key is left out entirely rather than sent empty.
		if(imageBuffer.length() > 0) {
			hm.put("Images", imageBuffer.toString());
		}
		
		baseOkHttpRequest("vast.material.upload.images",hm,new IDataResponse<String>() {
			
			@Override
			public void getResponseData(String result) {
				SuccessResponse<String> imageResponse = mGson.fromJson(result, 
						new TypeToken<SuccessResponse<String>>() {}.getType());
				if(imageResponse != null && imageResponse.Success) {
					listener.onResponse(imageResponse.Content);
				} else {
					listener.onError(imageResponse.Message);
				}
			}
			
			@Override
			public void onError(String errMsg) {
				listener.onError(errMsg);
			}
			
			@Override
			public void onComplete(String result) {
				
			}
		});
	}
	
	/**
	 * 保存零售商类
	 * @param store 零售商
	 */
	public void saveStore(Store store) {
		// Replaces rather than updates: an existing row found by getStoreById for this Id is
		// deleted, then the new object is saved. A DbException is only printed, so the caller gets
		// no signal.
		if(store != null) {
			try {
				Store localStore = getStoreById(store.Id);
				if(localStore != null) {
					db.delete(localStore);
				}
				db.save(store);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新零售商类
	 * @param store 零售商
	 */
	public void updateStore(Store store) {
		// Copies only Logo, Name, Tel, Province, City, Area and Address onto the stored row and
		// writes just those columns. If no row exists, nothing is inserted.
		if(store != null) {
			try {
				Store localStore = getStoreById(store.Id);
				if(localStore != null) {
					localStore.Logo = store.Logo;
					localStore.Name = store.Name;
					localStore.Tel = store.Tel;
					localStore.Province = store.Province;
					localStore.City = store.City;
					localStore.Area = store.Area;
					localStore.Address = store.Address;
					db.update(localStore,
							"Logo","Name","Tel","Province","City","Area","Address");
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 保存零售商用户类
	 * @param storeManager 零售商用户
	 */
	public void saveStoreManager(StoreManager storeManager) {
		// Same delete-then-save replacement as saveStore, keyed on ManagerId.
		if(storeManager != null) {
			try {
				StoreManager localStoreManager = getStoreManagerById(storeManager.ManagerId);
				if(localStoreManager != null) {
					db.delete(localStoreManager);
				}
				db.save(storeManager);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 保存供应商类
	 * @param supplier 供应商
	 */
	public void saveSupplier(Supplier supplier) {
		// Delete-then-save replacement keyed on the supplier Id, found through getSupplierById.
		if(supplier != null) {
			try {
				Supplier localSupplier = getSupplierById(supplier.Id);
				if(localSupplier != null) {
					db.delete(localSupplier);
				}
				db.save(supplier);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新供应商类
	 * @param supplier 供应商
	 */
	public void updateSupplier(Supplier supplier) {
		// Only Logo, Address and Intro are copied and written, and only when a row already exists.
		if(supplier != null) {
			try {
				Supplier localSupplier = getSupplierById(supplier.Id);
				if(localSupplier != null) {
					localSupplier.Logo = supplier.Logo;
					localSupplier.Address = supplier.Address;
					localSupplier.Intro = supplier.Intro;
					db.update(localSupplier,
							"Logo","Address","Intro");
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 保存供应商用户类
	 * @param supplierManager 供应商用户
	 */
	public void saveSupplierManager(SupplierManager supplierManager) {
		if(supplierManager != null) {
			try {
				SupplierManager localSupplierManager = getSupplierManagerById(supplierManager.ManagerId);
				if(localSupplierManager != null) {
					db.delete(localSupplierManager);
				}
				db.save(supplierManager);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取零售商用户类
	 * @param managerId 用户ID
	 */
	public StoreManager getStoreManagerById(int managerId) {
		// Returns the first row whose ManagerId matches, or null when none matches or the query
		// throws.
		StoreManager storeManager = null;
		try {
			storeManager = db.selector(StoreManager.class)
					.where("ManagerId", "=", managerId)
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return storeManager;
	}
	
	/**
	 * 获取零售商类
	 * @param storeId 零售商ID
	 */
	public Store getStoreById(int storeId) {
		// Matches the StoreId column against the given id; returns null on no match or on a
		// DbException.
		Store store = null;
		try {
			store = db.selector(Store.class)
					.where("StoreId", "=", storeId)
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return store;
	}
	
	/**
	 * 获取供应商用户类
	 * @param managerId 用户ID
	 */
	public SupplierManager getSupplierManagerById(int managerId) {
		SupplierManager supplierManager = null;
		try {
			// Same lookup pattern for supplier managers, keyed on ManagerId.
			supplierManager = db.selector(SupplierManager.class)
					.where("ManagerId", "=", managerId)
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return supplierManager;
	}
	
	/**
	 * 获取供应商类
	 * @param supplierId 供应商ID
	 */
	public Supplier getSupplierById(int supplierId) {
		Supplier supplier = null;
		try {
			// Matches the SupplierId column against the given id; returns null on no match or on a
			// DbException.
			supplier = db.selector(Supplier.class)
					.where("SupplierId", "=", supplierId)
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return supplier;
	}
	
	/**
	 * 更新零售商名称
	 * @param name 零售商名称
	 */
	public void updateStoreName(String name) {
		// Targets the row for the store id saved in the session from getStoreId, not a passed id.
		// Nothing happens when no row matches.
		int id = getStoreId();
		try {
			Store store = db.selector(Store.class).where("StoreId", "=", id).findFirst();
			if(store != null) {
				store.Name = name;
				db.saveOrUpdate(store);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新零售商地址
	 * @param address 零售商地址
	 */
	public void updateAddress(String address) {
		// Same lookup as updateStoreName, changing only Address.
		int id = getStoreId();
		try {
			Store store = db.selector(Store.class).where("StoreId", "=", id).findFirst();
			if(store != null) {
				store.Address = address;
				db.saveOrUpdate(store);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清除零售商登录信息
	 */
	public void removeStoreLogin() {
		// 清除零售商登录用户信息
		prefer.edit().remove("store_token").commit();
		// Clears only store-scoped state: these keys, the session cookie, tab state, and the
		// store, dealer, seller, product, goods, price and invoice tables. Supplier and general
		// token keys are left, which lets storeLogin switch the active store inside a supplier
		// session.
		prefer.edit().remove("level_id").commit();
		prefer.edit().remove("store_id").commit();
		prefer.edit().remove("store_name").commit();
		prefer.edit().remove("cart_num").commit();
		
		CacheDataCleanManager.clearSessionCookie(mContext);
		
		MyApplication.getInstance().initUpdateTabArray();
		
		// Each drop is guarded by tableIsExist. A DbException stops the remaining drops and skips
		// initDealer, and only a stack trace is printed.
		try {
			if(tableIsExist(Store.class.getSimpleName())) {
				db.dropTable(Store.class);
			}
			
			if(tableIsExist(Dealer.class.getSimpleName())) {
				db.dropTable(Dealer.class);
			}
			
			if(tableIsExist(Seller.class.getSimpleName())) {
				db.dropTable(Seller.class);
			}
			
			if(tableIsExist(Product.class.getSimpleName())) {
				db.dropTable(Product.class);
			}
			
			if(tableIsExist(Goods.class.getSimpleName())) {
				db.dropTable(Goods.class);
			}
			
			if(tableIsExist(PriceRules.class.getSimpleName())) {
				db.dropTable(PriceRules.class);
			}
			
			if(tableIsExist(CommonInvoice.class.getSimpleName())) {
				db.dropTable(CommonInvoice.class);
			}
			
			if(tableIsExist(IncrementInvoice.class.getSimpleName())) {
				db.dropTable(IncrementInvoice.class);
			}
			
			initDealer();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 清除核心配置信息
	 */
	public void removeCoreConfig() {
		try {
			// Removes the proprietor and zone keys, drops the six configuration tables, then calls
			// each init method in turn. The inits run only when every drop succeeds, since a
			// DbException jumps straight to the catch.
			prefer.edit().remove("proprietor").commit();
			prefer.edit().remove("proprietor_id").commit();
			prefer.edit().remove("zone_id").commit();
			
			if(tableIsExist(CoreConfig.class.getSimpleName())) {
				db.dropTable(CoreConfig.class);
			}
			
			if(tableIsExist(ProductConfig.class.getSimpleName())) {
				db.dropTable(ProductConfig.class);
			}
			
			if(tableIsExist(IntegralRule.class.getSimpleName())) {
				db.dropTable(IntegralRule.class);
			}
			
			if(tableIsExist(CommentConfig.class.getSimpleName())) {
				db.dropTable(CommentConfig.class);
			}
			
			if(tableIsExist(WebSite.class.getSimpleName())) {
				db.dropTable(WebSite.class);
			}
			
			if(tableIsExist(Proprietor.class.getSimpleName())) {
				db.dropTable(Proprietor.class);
			}
			
			initCoreConfig();
			initProductConfig();
			initIntegralRule();
			initCommentConfig();
			initWebSite();
			initProprietor();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 退出零售商登录
	 */
	public void exitStoreLogin() {
		try {
			// Full store logout. Keys for both roles are removed here, including both token-key
			// constants, and removeStoreLogin then clears the store-scoped data, so this covers
			// more than a store switch.
			prefer.edit().remove("fk_flag").commit();
			prefer.edit().remove("fk_id").commit();
			prefer.edit().remove("token").commit();
			prefer.edit().remove("login_account").commit();
			prefer.edit().remove("login_user").commit();
			prefer.edit().remove("store_token").commit();
			prefer.edit().remove(Constants.SUPPLIER_TOKEN_KEY).commit();
			prefer.edit().remove(Constants.STORE_TOKEN_KEY).commit();
			prefer.edit().remove("manager_id").commit();
			prefer.edit().remove("manager_name").commit();
			prefer.edit().remove("message_count").commit();
			
			removeStoreLogin();
			
			CacheDataCleanManager.clearAllCache(mContext);
			
			// 是否取消推送
			if(!JPushInterface.isPushStopped(mContext.getApplicationContext())) {
				// Push is stopped only while it is running, and saveJpushIsStop(true) is recorded
				// only when this call stopped it.
				JPushInterface.stopPush(mContext.getApplicationContext());
				saveJpushIsStop(true);
			}
			
			// Resets the role flag that requestUploadImages reads to choose between the supplier
			// id and the store id.
			Constants.IS_SUPPLIER_LOGIN = false;
			
			prefer.edit().remove("cookie").commit();
			
			// Drops the cache, category, brand, manager and footer tables in addition to the store
			// tables removed above.
			if(tableIsExist(CacheData.class.getSimpleName())) {
				db.dropTable(CacheData.class);
			}
			
			if(tableIsExist(Category.class.getSimpleName())) {
				db.dropTable(Category.class);
			}
			
			if(tableIsExist(Brand.class.getSimpleName())) {
				db.dropTable(Brand.class);
			}
			
			if(tableIsExist(Manager.class.getSimpleName())) {
				db.dropTable(Manager.class);
			}
			
			if(tableIsExist(FootBar.class.getSimpleName())) {
				db.dropTable(FootBar.class);
			}
			
			// Outside customized builds, or in multi-zone builds, the per-account API address is
			// forgotten. The URL keys are removed, initBaseUrl runs, the Retrofit client is reset
			// after it, and the core configuration is cleared, undoing what the login success
			// methods stored.
			if(!Constants.IS_CUSTOMIZED || Constants.IS_MULTIZONER) {
				prefer.edit().remove("api_url").commit();
				prefer.edit().remove("base_url").commit();
				prefer.edit().remove("image_url").commit();
				MyApplication.getInstance().initBaseUrl();
				
				RetrofitClient.resetInstance(mContext);
				
				removeCoreConfig();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 退出供应商登录
	 */
	public void exitSupplierLogin() {
		try {
			// Supplier counterpart of exitStoreLogin; it also removes supplier_id and
			// supplier_name. Instead of calling removeStoreLogin it resets tabs and the session
			// cookie itself, so store_id, store_name, level_id and cart_num are kept.
			prefer.edit().remove("fk_flag").commit();
			prefer.edit().remove("fk_id").commit();
			prefer.edit().remove("token").commit();
			prefer.edit().remove("login_account").commit();
			prefer.edit().remove("login_user").commit();
			prefer.edit().remove("store_token").commit();
			prefer.edit().remove(Constants.SUPPLIER_TOKEN_KEY).commit();
			prefer.edit().remove(Constants.STORE_TOKEN_KEY).commit();
			prefer.edit().remove("supplier_id").commit();
			prefer.edit().remove("supplier_name").commit();
			prefer.edit().remove("manager_id").commit();
			prefer.edit().remove("manager_name").commit();
			prefer.edit().remove("message_count").commit();
			
			MyApplication.getInstance().initUpdateTabArray();
			CacheDataCleanManager.clearSessionCookie(mContext);
			CacheDataCleanManager.clearAllCache(mContext);
			
			// 是否取消推送
			if(!JPushInterface.isPushStopped(mContext.getApplicationContext())) {
				JPushInterface.stopPush(mContext.getApplicationContext());
				saveJpushIsStop(true);
			}
			
			Constants.IS_SUPPLIER_LOGIN = false;
			
			prefer.edit().remove("cookie").commit();
			
			if(tableIsExist(CacheData.class.getSimpleName())) {
				db.dropTable(CacheData.class);
			}
			
			// Drops Supplier in place of the Store, Dealer and invoice tables. Unlike the store
			// logout, the Manager table is not dropped here.
			if(tableIsExist(Supplier.class.getSimpleName())) {
				db.dropTable(Supplier.class);
			}
			
			if(tableIsExist(Seller.class.getSimpleName())) {
				db.dropTable(Seller.class);
			}
			
			if(tableIsExist(Product.class.getSimpleName())) {
				db.dropTable(Product.class);
			}
			
			if(tableIsExist(Goods.class.getSimpleName())) {
				db.dropTable(Goods.class);
			}
			
			if(tableIsExist(PriceRules.class.getSimpleName())) {
				db.dropTable(PriceRules.class);
			}
			
			if(tableIsExist(Category.class.getSimpleName())) {
				db.dropTable(Category.class);
			}
			
			if(tableIsExist(Brand.class.getSimpleName())) {
				db.dropTable(Brand.class);
			}
			
			if(tableIsExist(FootBar.class.getSimpleName())) {
				db.dropTable(FootBar.class);
			}
			
			// Same address and core-configuration reset as the store logout, under the same
			// customized and multi-zone condition.
			if(!Constants.IS_CUSTOMIZED || Constants.IS_MULTIZONER) {
				prefer.edit().remove("api_url").commit();
				prefer.edit().remove("base_url").commit();
				prefer.edit().remove("image_url").commit();
				MyApplication.getInstance().initBaseUrl();
				
				RetrofitClient.resetInstance(mContext);
				
				removeCoreConfig();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
