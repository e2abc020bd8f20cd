/*
 * Declares the server API as an AndroidAnnotations REST client. Each method POSTs to a path
 * relative to the configured root URL, sends its map argument as the body, asks for JSON, and
 * returns the reply parsed into its result class. The extended interfaces let callers set the root
 * URL, extra headers and a RestErrorHandler such as MyRestErrorHandler. They also expose the
 * underlying RestTemplate, which accepts ClientHttpRequestInterceptors such as
 * MyRequestInterceptor.
 */
package com.zenmerix.cuiduoduo.rest;

import com.zenmerix.cuiduoduo.rest.result.BaseResult;
import com.zenmerix.cuiduoduo.rest.result.BuyChatLogResult;
import com.zenmerix.cuiduoduo.rest.result.BuyChatSessionResult;
import com.zenmerix.cuiduoduo.rest.result.BuyDetailResult;
import com.zenmerix.cuiduoduo.rest.result.BuysResult;
import com.zenmerix.cuiduoduo.rest.result.CheckMobileResult;
import com.zenmerix.cuiduoduo.rest.result.CheckUpdateResult;
import com.zenmerix.cuiduoduo.rest.result.CollectTipResult;
import com.zenmerix.cuiduoduo.rest.result.CollectedFactoriesResult;
import com.zenmerix.cuiduoduo.rest.result.FactoriesResult;
import com.zenmerix.cuiduoduo.rest.result.FactoryDetailResult;
import com.zenmerix.cuiduoduo.rest.result.IndexResult;
import com.zenmerix.cuiduoduo.rest.result.LatestNewsResult;
import com.zenmerix.cuiduoduo.rest.result.MyBuysResult;
import com.zenmerix.cuiduoduo.rest.result.NewsPageResult;
import com.zenmerix.cuiduoduo.rest.result.PictureResult;
import com.zenmerix.cuiduoduo.rest.result.ProductDetailResult;
import com.zenmerix.cuiduoduo.rest.result.ProductFeaturesDataResult;
import com.zenmerix.cuiduoduo.rest.result.ProductsResult;
import com.zenmerix.cuiduoduo.rest.result.ServicesResult;
import com.zenmerix.cuiduoduo.rest.result.SystemMsgResult;
import com.zenmerix.cuiduoduo.rest.result.SystemSetResult;
import com.zenmerix.cuiduoduo.rest.result.UserInfoResult;
import com.zenmerix.cuiduoduo.rest.result.UsersResult;

import org.androidannotations.annotations.rest.Accept;
import org.androidannotations.annotations.rest.Post;
import org.androidannotations.annotations.rest.Rest;
import org.androidannotations.api.rest.MediaType;
import org.androidannotations.api.rest.RestClientErrorHandling;
import org.androidannotations.api.rest.RestClientHeaders;
import org.androidannotations.api.rest.RestClientRootUrl;
import org.androidannotations.api.rest.RestClientSupport;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.MultiValueMap;

/**
 * Spring uses the first converter that fits. FormHttpMessageConverter writes the MultiValueMap
 * bodies, StringHttpMessageConverter handles plain text, and GsonHttpMessageConverter reads the
 * JSON replies into the result classes.
 */
@Rest(converters = { FormHttpMessageConverter.class,
		StringHttpMessageConverter.class, GsonHttpMessageConverter.class})
public interface MyRestClient extends RestClientErrorHandling, RestClientHeaders,
		RestClientRootUrl, RestClientSupport {
	// The map is raw-typed, so its keys and value types are unchecked. When an error handler is
	// set, a failing call passes the exception to that handler and returns null instead of
	// throwing, so callers get null results.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/login")
	UserInfoResult login(MultiValueMap map);

	// With no argument, the POST has no body, and only the path and the headers reach the server.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/index")
	IndexResult index();

	// A BaseResult carries only code and msg. MyRestErrorHandler.checkResult counts code 200 as
	// success.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/sendVercode")
	BaseResult sendVercode(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/forgotResetPass")
	BaseResult forgotResetPass(MultiValueMap map);

	
	// login, register and memberInfo all return UserInfoResult, so callers can read a user the
	// same way after any of them.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/register")
	UserInfoResult register(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/checkMobileIsExist")
	CheckMobileResult checkMobileIsExist(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/saveFactory")
	BaseResult saveFactory(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/saveMember")
	BaseResult saveMember(MultiValueMap map);
	
	// This takes no map, so no parameters are sent; anything that picks the member must travel in
	// the headers.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/memberInfo")
	UserInfoResult memberInfo();

	// products, myProducts, collectedProducts, lookHistories, likeProducts, beLookedProducts and
	// likePriceProducts all return ProductsResult. They differ only in path and in what the caller
	// puts in the map.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/products")
	ProductsResult products(MultiValueMap map);

	// productEditDetail returns the same ProductDetailResult, so one reader serves both.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/productDetail")
	ProductDetailResult productDetail(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/saveProduct")
	BaseResult saveProduct(MultiValueMap map);
	
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/checkUpdate")
	CheckUpdateResult checkUpdate(MultiValueMap map);

	// This sends no body; the reply type is the only thing that sets it apart from the form calls.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/productFeaturesData")
	ProductFeaturesDataResult productFeaturesData();

	// FormHttpMessageConverter writes URL-encoded form data when every map value is a String. A
	// non-String value, such as a Spring Resource, switches it to multipart. uploadHeadImg follows
	// the same rule and also returns PictureResult.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/uploadPicture")
	PictureResult uploadPicture(MultiValueMap map);

	// This sends no body, unlike latestNews, which takes a map.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/newsPage")
	NewsPageResult newsPage();

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/latestNews")
	LatestNewsResult latestNews(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/myProducts")
	ProductsResult myProducts(MultiValueMap map);

	
	
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/editProductStatus")
	BaseResult editProductStatus(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/delProduct")
	BaseResult delProduct(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/services")
	ServicesResult services(MultiValueMap map);
	
	// This sends no body, while factoryDetail sends a map; both return FactoryDetailResult.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/myFactoryDetail")
	FactoryDetailResult myFactoryDetail();

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/editPass")
	BaseResult editPass(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/uploadHeadImg")
	PictureResult uploadHeadImg(MultiValueMap map);

	
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/editSubPass")
	BaseResult editSubPass(MultiValueMap map);
	
	
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/editSubAccount")
	BaseResult editSubAccount(MultiValueMap map);
	
	// This is a state-changing call that sends no body, so apart from the path only the headers
	// reach the server.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/changeBuyStatus")
	BaseResult changeBuyStatus();

	

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/myBuys")
	MyBuysResult myBuys(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/buyDetail")
	BuyDetailResult buyDetail(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/buys")
	BuysResult buys(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/factoryDetail")
	FactoryDetailResult factoryDetail(MultiValueMap map);
	
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/saveBuy")
	BaseResult saveBuy(MultiValueMap map);

	// closeChatWithTarget posts to its own path with the same map-in, BaseResult-out shape.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/chatWithTarget")
	BaseResult chatWithTarget(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/closeChatWithTarget")
	BaseResult closeChatWithTarget(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/collectProduct")
	BaseResult collectProduct(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/collectFactory")
	BaseResult collectFactory(MultiValueMap map);

	// getBuyChatSession, saveBuyChatLog and getBuyChatLog each take their own map. Only the two
	// reads return data beyond code and msg.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/getBuyChatSession")
	BuyChatSessionResult getBuyChatSession(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/saveBuyChatLog")
	BaseResult saveBuyChatLog(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/getBuyChatLog")
	BuyChatLogResult getBuyChatLog(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/complain")
	BaseResult complain(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/complainProduct")
	BaseResult complainProduct(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/feedback")
	BaseResult feedback(MultiValueMap map);

	// collectedFactories returns its own result type, while collectedProducts reuses
	// ProductsResult.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/collectedFactories")
	CollectedFactoriesResult collectedFactories(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/collectedProducts")
	ProductsResult collectedProducts(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/delCollectedFactory")
	BaseResult delCollectedFactory(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/delCollectedProduct")
	BaseResult delCollectedProduct(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/lookHistories")
	ProductsResult lookHistories(MultiValueMap map);
	
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/systemMsg")
	SystemMsgResult systemMsg(MultiValueMap map);

	// getMemberInfoByAccounts, searchMember and friends all return UsersResult.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/getMemberInfoByAccounts")
	UsersResult getMemberInfoByAccounts(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/productEditDetail")
	ProductDetailResult productEditDetail(MultiValueMap map);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/factories")
	FactoriesResult factories(MultiValueMap valueMap);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/likeProducts")
	ProductsResult likeProducts(MultiValueMap valueMap);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/beLookedProducts")
	ProductsResult beLookedProducts(MultiValueMap valueMap);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/setFriendRemarkName")
	BaseResult setFriendRemarkName(MultiValueMap valueMap);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/searchMember")
	UsersResult searchMember(MultiValueMap valueMap);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/reportUser")
	BaseResult reportUser(MultiValueMap valueMap);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/reportGroup")
	BaseResult reportGroup(MultiValueMap valueMap);

	// This sends no body, unlike the other two UsersResult calls.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/friends")
	UsersResult friends();

	// The read sends nothing and returns SystemSetResult, while systemSet sends a map and gets
	// only a BaseResult back.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/getSystemSet")
	SystemSetResult getSystemSet();

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/systemSet")
	BaseResult systemSet(MultiValueMap valueMap);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/deleteFriend")
	BaseResult deleteFriend(MultiValueMap valueMap);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/collectTip")
	CollectTipResult collectTip(MultiValueMap valueMap);

	@Accept(MediaType.APPLICATION_JSON)
	@Post("/likePriceProducts")
	ProductsResult likePriceProducts(MultiValueMap valueMap);

	// This sends no body.
	@Accept(MediaType.APPLICATION_JSON)
	@Post("/logout")
	BaseResult logout();

}
