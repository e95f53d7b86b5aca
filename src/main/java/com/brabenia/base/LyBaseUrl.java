/*
 * Holds the web API's addresses and endpoint names as string constants, grouped by feature: home,
 * categories, products, favourites, cart, addresses, orders and payment, registration, the
 * security centre and login. IP and APPIP are full addresses; the remaining values have no host or
 * slash. They are compile-time constants, so callers have the values built in, and changing one
 * means rebuilding every class that uses it.
 */
package com.brabenia.base;

/**
 * All members are static, so no instance is needed.
 */
public class LyBaseUrl {

	/** api请求地址 */
	public final static String IP = "https://mallservice.shop.example/baseapi/";
	
	
	/** 检测api*/
	public final static String APPIP = "https://appcenter.shop.example/myapi/CheckVersion";
	
	public final static String TOKEN = "000";

	/** 首页 */
	public final static String GET_HOME = "GetIndex";
	public final static String GET_HOME_MORE = "GetMore";

	/** 产品分类 */

	public final static String GET_FRIST_SORT = "GetFirstCommodityList";
	/**
	 * Three category levels: a first-level list, a list fetched by parent id, then the product
	 * level.
	 */
	public final static String GET_SECOND_SORT = "GetCommodityListByParentID";
	public final static String GET_THREE_SORT = "Product";

	/** 获取产品配送区域 */
	public final static String PRODUCT_ADDRESS = "GetDeliveryAreaForSingleProduct";

	/** 获取产品编号的名称 */
	public final static String GET_COMMODITY = "GetCommodityNameById";

	/** 产品列表 */
	public final static String PRODUCT_SEARCH = "SearchProductList";
	public final static String GET_HOT_SREARCH = "GetHotSearchKey";
	/** 产品详情 */
	public final static String PRODUCT_DERAIL = "ProductDetail";

	/** 产品简介 */
	public final static String PRODUCT_INTRODUCTION = "ProductIntroduction";

	/** 收藏 */
	public final static String ADD_COLLECTION = "AddToSC";
	/**
	 * Favourites are deleted and listed through endpoints separate from AddToSC.
	 */
	public final static String DELETE_COLLECTION = "DelCollection";
	public final static String GET_COLLECTION = "MyCollection";

	/** 加入购物车 */
	public final static String ADD_CART = "AddToCart";
	/** 购物车 */
	public final static String GET_CART = "ShopCart";
	/**
	 * Removes items from the cart; changes to the count use the separate ShopCartAdd and
	 * ShopCartDecrease endpoints below.
	 */
	public final static String DETETE_CART = "ShopCartDelete";
	/** 产品详情页创建订单 */
	public final static String COMMODITY_ORDER = "CreateOrderByCommodityDetail";

	/** 商品立即购买接口 */
	public final static String CHECK_ORDER = "CheckOrderCommodityNums";

	/** 查询配送区域 */
	public final static String CHECK_AREA = "CheckDeliveryArea";
	/**
	 * Area lookup sits beside the delivery check; the address-book endpoints below cover listing,
	 * default choice, editing and deletion.
	 */
	public final static String GET_AREA = "GetArea";
	// 获取地址列表
	public final static String GET_ADDRESS = "GetAddressList";
	// 设置默认地址
	public final static String DEFAULT_ADDRESS = "SetDefaultAddress";
	// 修改地址
	public final static String UPDATE_ADDRESS = "ModifyMemberAddress";
	// 删除地址
	public final static String DELETE_ADDRESS = "DelAddress";

	/** 订单与支付 */
	public final static String GET_POSTAGE = "GetMailTotal";
	/**
	 * Order creation and payment. GET_ALIPAY and GET_WECHAT each have their own endpoint, as do
	 * the deposit lookup and PAY_FUND.
	 */
	public final static String CREATE_ORDER = "CreateOrder";
	public final static String GET_ALIPAY = "ZfbPayOrder";
	public final static String GET_WECHAT = "WxPayOrder";
	public final static String GET_DEPOSIT = "GetUserPrePay";
	public final static String PAY_FUND = "YchkPayOrder";

	// 购物车增减数量
	public final static String ADD_CART_COUND = "ShopCartAdd";
	/**
	 * Pairs with ADD_CART_COUND for changing a cart line's count in the other direction.
	 */
	public final static String DETETE_CART_COUND = "ShopCartDecrease";
	// 收藏批量加入购物车
	public final static String BATCHADD_CART = "AddFavToCart";

	//取消订单
	public final static String STOP_ORDER = "StopOrder";
	/** 注册 */
	// 注册用户获取验证码
	public final static String SEND_REGISTER_MESSAGE = "SendRegisterMessage";
	// 用户注册
	public final static String REGISTER_PERSON = "AppRegister";
	// 二次绑定
	public final static String BINDING_ACCOUNT = "SencondAccount";
	//搜索订单
	public final static String SEADRCHORDER="SearchOrder";

	/**安全中心*/
	//获取验证方式
	public final static String SAFE_GET_METHOD ="GetCheckMethod";
	//发送验证身份短信
	public final static String SAFE_SEND_MOBILE ="SendMobileMessage";
	//验证身份
	public final static String SAFE_CHECK_MOBILE ="CheckMobileMessage";
	//更换手机号
	public final static String SAFE_CHAGNGE_MOBILE ="ChangeMobile";
	//发送修改密码验证码
	public final static String SAFE_CHANGE_PASSWORD ="SendChangePasswordMessage";
	//验证修改密码验证码
	public final static String SAFE_CHECK_PASSWORD ="CheckChangePasswordMessage";
	//更改密码
	public final static String SAFE_UPATE_PASSWORD ="ChangePassword";
	//发送修改支付密码验证码
	public final static String SAFE_CHANGE_PAY ="SendChangePayPasswordMessage";
	//验证修改支付密码验证码
	public final static String SAFE_CHECK_PAY ="CheckPayChangePasswordMessage";
	//更改支付密码
	public final static String SAFE_UPATE_PAY ="ChangePayPassword";

	/**登录相关*/
	//验证短信码
	public final static String LOGIN_CHECK_PASSWORD ="FindPasswordCheckChangePasswordMessage";
	//找回密码获取验证方式
	public final static String LOGIN_FIND_PASSWORD ="FindPasswordGetCheckMethodByApp";
	//发送修改密码短信
	public final static String LOGIN_SEND_PASSWORD ="FindPasswordSendChangePasswordMessage";
	//完成修改密码
	public final static String LOGIN_UPDATE_PASSWORD ="FindPasswordChangePassword";
	//登陆
	public final static String LOGIN = "Login";
}
