/*
 * Sends blocking HTTP POST requests through one Spring RestTemplate and maps each JSON reply onto
 * a result class. Each request goes to a fixed path appended to a configurable root URL. The
 * constructor swaps the template's converters for form, string and Gson converters, so
 * MultiValueMap bodies are written as forms and replies are parsed by Gson. Every request method
 * builds fresh headers that accept application/json, wraps the optional form in an HttpEntity,
 * calls exchange and returns the parsed body. A NestedRuntimeException goes to the registered
 * RestErrorHandler, and the method then returns null; with no handler set, the exception is
 * rethrown.
 */
package com.zenmerix.cuiduoduo.rest;

import android.content.Context;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.http.HttpAuthentication;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Final and stateful: the fields below are read by every request method when it runs, so a setter
 * call changes only the requests made after it.
 */
public final class MyRestClient_ implements MyRestClient {

    /**
     * Performs every request. The converter list installed in the constructor decides how form
     * bodies are written and how JSON replies are read. setRestTemplate replaces the whole object.
     */
    private RestTemplate restTemplate;

    /**
     * Holds whichever of the three authentication setters ran last; each one overwrites the
     * previous value rather than combining with it.
     */
    private HttpAuthentication authentication;

    /**
     * Name-to-value store behind getCookie and setCookie; setting an existing name again replaces
     * the earlier value, and a name never set reads back as null.
     */
    private HashMap<String, String> availableCookies;
    /**
     * Name-to-value store behind getHeader and setHeader, with the same overwrite-on-duplicate and
     * null-on-missing behavior as the cookie map.
     */
    private HashMap<String, String> availableHeaders;
    /**
     * Prefix for every request URL. Each request method appends a path that already starts with a
     * slash, so a root that ends in a slash produces a double slash in the final URL.
     */
    private String rootUrl;
    /**
     * Null until setRestErrorHandler is called; while it is null, request failures reach the
     * caller as exceptions instead of null results.
     */
    private RestErrorHandler restErrorHandler;

    /**
     * Starts with empty cookie and header maps and no usable root, so setRootUrl has to run before
     * any request is sent.
     */
    public MyRestClient_(Context context) {
        restTemplate = new RestTemplate();
        availableCookies = new HashMap<String, String>();
        availableHeaders = new HashMap<String, String>();
        rootUrl = "";
        // Drops the template's default converters so that only the three added below take part.
        // RestTemplate asks converters in list order and uses the first one that can handle the
        // body type and media type.
        restTemplate.getMessageConverters().clear();
        // Writes the MultiValueMap bodies that most request methods send. The body is URL-encoded
        // when every value is a String and multipart when any value is of another type, such as a
        // file resource.
        restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
        // Handles plain String bodies and replies. It sits ahead of Gson, so a String target type
        // would be returned raw rather than parsed.
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        // Reads JSON replies into the result classes passed to exchange. Without a converter able
        // to read the reply type, exchange throws a RestClientException instead of producing a
        // result.
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
    }

    /**
     * Returns the live template, so converters or interceptors added through it apply to every
     * later call this client makes.
     */
    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Replaces the template entirely. The form, string and Gson converters set up in the
     * constructor stay with the old instance, so the new one must bring its own converters for the
     * form bodies and JSON result classes.
     */
    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    @Override
    public String getRootUrl() {
        return rootUrl;
    }

    /**
     * Takes effect on the next request, because each method reads the field when it builds its
     * URL. A null root makes concat throw a NullPointerException; that is not a
     * NestedRuntimeException, so the catch blocks let it through even when a handler is set.
     */
    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    /**
     * Replaces any bearer or custom authentication stored earlier with a basic-authentication
     * object built from the two arguments.
     */
    @Override
    public void setHttpBasicAuth(String username, String password) {
        authentication = new HttpBasicAuthentication(username, password);
    }

    /**
     * Stores an anonymous HttpAuthentication that builds its header value from the captured token
     * each time getHeaderValue runs. For example, token abc gives "Bearer abc", and a null token
     * gives the text "Bearer null".
     */
    @Override
    public void setBearerAuth(String token) {
        authentication = new HttpAuthentication() {
            @Override
            public String getHeaderValue() {
                return "Bearer " + token;
            }
        };
    }

    /**
     * Stores the given object as it is, so passing null clears whatever the basic or bearer setter
     * stored before.
     */
    @Override
    public void setAuthentication(HttpAuthentication authentication) {
        this.authentication = authentication;
    }

    /**
     * Returns null both for a name that was never set and for one set to null, because HashMap.get
     * does not tell the two cases apart.
     */
    @Override
    public String getCookie(String cookieName) {
        return availableCookies.get(cookieName);
    }

    /**
     * Reads only values stored through setHeader; it does not look at headers from any server
     * reply.
     */
    @Override
    public String getHeader(String headerName) {
        return availableHeaders.get(headerName);
    }

    /**
     * Names are matched exactly by the HashMap, so names that differ only in letter case are kept
     * as separate entries.
     */
    @Override
    public void setCookie(String cookieName, String cookieValue) {
        availableCookies.put(cookieName, cookieValue);
    }

    /**
     * Stores the header name exactly as given; a second call with the same name replaces the
     * stored value.
     */
    @Override
    public void setHeader(String headerName, String headerValue) {
        availableHeaders.put(headerName, headerValue);
    }

    /**
     * Controls how every request method handles failures: with a handler set, a
     * NestedRuntimeException is reported and the method returns null; setting null restores
     * rethrowing.
     */
    @Override
    public void setRestErrorHandler(RestErrorHandler handler) {
        this.restErrorHandler = handler;
    }

    /**
     * Posts the caller's form to /delCollectedFactory and parses the reply as BaseResult. The
     * other request methods repeat the same steps, changing only the path, the result class and
     * whether a body is sent.
     */
    @Override
    public BaseResult delCollectedFactory(MultiValueMap data) {
        // Stays null when the exchange fails and the handler takes the exception, so the method
        // returns null rather than a partly built object.
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            // Asks the server for JSON, the media type the Gson converter reads. parseMediaType
            // builds the MediaType from its text form.
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            // Pairs the form with the Accept header. Content-Type is left unset, so the form
            // converter chooses URL-encoded or multipart from the map's values. A null map gives a
            // request with no body.
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            // The URL is built at call time from rootUrl. Under the template's default error
            // handling, a 4xx or 5xx status throws HttpClientErrorException or
            // HttpServerErrorException, and an I/O failure throws ResourceAccessException. All
            // three are NestedRuntimeException subclasses, so they reach the catch block.
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/delCollectedFactory"), HttpMethod.POST, requestEntity, BaseResult.class);
            // Returns only the parsed body; the status code and response headers held by the
            // ResponseEntity are dropped. The body can be null when the reply has no content.
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            // With a handler registered, the exception is only reported, and execution falls
            // through to return the still-null result.
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                // Without a handler, the original exception reaches the caller unchanged, with its
                // status and message intact.
                throw e;
            }
        }
        return result;
    }


    /**
     * Posts the form to /chatWithTarget and returns the BaseResult, or null after a handled
     * failure. Callers that install a handler must therefore null-check before reading fields.
     */
    @Override
    public BaseResult chatWithTarget(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/chatWithTarget"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /buyDetail and parses BuyDetailResult. A key holding several values in the
     * MultiValueMap is written once per value, so the server sees that parameter repeated.
     */
    @Override
    public BuyDetailResult buyDetail(MultiValueMap data) {
        BuyDetailResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BuyDetailResult> response = restTemplate.exchange(rootUrl.concat("/buyDetail"), HttpMethod.POST, requestEntity, BuyDetailResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /saveMember and parses BaseResult. Adding an entry whose value is not a
     * String, such as a file resource, switches the whole body to multipart encoding.
     */
    @Override
    public BaseResult saveMember(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/saveMember"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /getMemberInfoByAccounts and parses UsersResult, the class that friends
     * and searchMember also return, so all three replies are read with one JSON mapping.
     */
    @Override
    public UsersResult getMemberInfoByAccounts(MultiValueMap data) {
        UsersResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<UsersResult> response = restTemplate.exchange(rootUrl.concat("/getMemberInfoByAccounts"), HttpMethod.POST, requestEntity, UsersResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /myBuys and parses MyBuysResult, a different class from the BuysResult
     * that buys returns, so the two replies go through separate field mappings.
     */
    @Override
    public MyBuysResult myBuys(MultiValueMap data) {
        MyBuysResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<MyBuysResult> response = restTemplate.exchange(rootUrl.concat("/myBuys"), HttpMethod.POST, requestEntity, MyBuysResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /login and parses UserInfoResult, the class that register and memberInfo
     * also use. Gson fills matching fields by name, ignores JSON fields the class lacks and leaves
     * absent ones at their defaults.
     */
    @Override
    public UserInfoResult login(MultiValueMap data) {
        UserInfoResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<UserInfoResult> response = restTemplate.exchange(rootUrl.concat("/login"), HttpMethod.POST, requestEntity, UserInfoResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /productEditDetail and parses ProductDetailResult, the same class
     * productDetail reads from a different path.
     */
    @Override
    public ProductDetailResult productEditDetail(MultiValueMap data) {
        ProductDetailResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<ProductDetailResult> response = restTemplate.exchange(rootUrl.concat("/productEditDetail"), HttpMethod.POST, requestEntity, ProductDetailResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Takes no arguments, so the POST to /changeBuyStatus carries only the Accept header and no
     * body; the reply is parsed as BaseResult.
     */
    @Override
    public BaseResult changeBuyStatus() {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            // Built from headers alone, which leaves the body null, so no converter is asked to
            // write anything and no Content-Type is sent.
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/changeBuyStatus"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /saveFactory and parses BaseResult. A non-2xx status never reaches the
     * return statement with a body, because exchange throws before getBody runs.
     */
    @Override
    public BaseResult saveFactory(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/saveFactory"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /likePriceProducts and parses ProductsResult. Seven methods in this class
     * read that class, and they differ only in their paths.
     */
    @Override
    public ProductsResult likePriceProducts(MultiValueMap data) {
        ProductsResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<ProductsResult> response = restTemplate.exchange(rootUrl.concat("/likePriceProducts"), HttpMethod.POST, requestEntity, ProductsResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /collectProduct and parses BaseResult. Each call builds its own
     * HttpHeaders and entity, so no request detail carries over from one call to the next.
     */
    @Override
    public BaseResult collectProduct(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/collectProduct"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /closeChatWithTarget and parses BaseResult. The call blocks until the
     * reply is read or the connection fails, so on Android it must run off the main thread.
     */
    @Override
    public BaseResult closeChatWithTarget(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/closeChatWithTarget"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /reportGroup and parses BaseResult. The handler call sits outside any try
     * block, so an exception thrown by the handler itself reaches the caller.
     */
    @Override
    public BaseResult reportGroup(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/reportGroup"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /forgotResetPass and parses BaseResult. A null return after a handled
     * failure differs from a reply the server sent, which always arrives as a parsed object or as
     * null for an empty body.
     */
    @Override
    public BaseResult forgotResetPass(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/forgotResetPass"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /saveBuy and parses BaseResult. If the reply has a non-JSON Content-Type,
     * such as an HTML error page with a 200 status, no converter matches and exchange throws a
     * RestClientException.
     */
    @Override
    public BaseResult saveBuy(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/saveBuy"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Sends a body-less POST to /productFeaturesData with only the Accept header and parses
     * ProductFeaturesDataResult. It needs no input, so repeating the call sends the same request.
     */
    @Override
    public ProductFeaturesDataResult productFeaturesData() {
        ProductFeaturesDataResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(requestHeaders);
            ResponseEntity<ProductFeaturesDataResult> response = restTemplate.exchange(rootUrl.concat("/productFeaturesData"), HttpMethod.POST, requestEntity, ProductFeaturesDataResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Sends a body-less POST to /friends and parses UsersResult. Unlike getMemberInfoByAccounts
     * and searchMember, which read the same class, it takes no form.
     */
    @Override
    public UsersResult friends() {
        UsersResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(requestHeaders);
            ResponseEntity<UsersResult> response = restTemplate.exchange(rootUrl.concat("/friends"), HttpMethod.POST, requestEntity, UsersResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /editProductStatus and parses BaseResult. Malformed JSON in the reply
     * makes Gson reading fail with HttpMessageNotReadableException, which is also routed through
     * the catch block.
     */
    @Override
    public BaseResult editProductStatus(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/editProductStatus"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /delCollectedProduct and parses BaseResult. The raw MultiValueMap type
     * lets any key and value types compile, so a value the form converter cannot write only fails
     * at run time, inside the try block.
     */
    @Override
    public BaseResult delCollectedProduct(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/delCollectedProduct"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /collectFactory and parses BaseResult; the result is built from the reply
     * body alone, with nothing from the request copied into it.
     */
    @Override
    public BaseResult collectFactory(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/collectFactory"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the caller's form to /systemSet and parses only a BaseResult. getSystemSet is the
     * body-less call that reads the richer SystemSetResult.
     */
    @Override
    public BaseResult systemSet(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/systemSet"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /collectedFactories and parses CollectedFactoriesResult, a class separate
     * from the FactoriesResult that factories returns.
     */
    @Override
    public CollectedFactoriesResult collectedFactories(MultiValueMap data) {
        CollectedFactoriesResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<CollectedFactoriesResult> response = restTemplate.exchange(rootUrl.concat("/collectedFactories"), HttpMethod.POST, requestEntity, CollectedFactoriesResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /uploadPicture and parses PictureResult. When the map carries a file
     * resource, that non-String value makes the form converter send multipart/form-data with one
     * part per entry.
     */
    @Override
    public PictureResult uploadPicture(MultiValueMap data) {
        PictureResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<PictureResult> response = restTemplate.exchange(rootUrl.concat("/uploadPicture"), HttpMethod.POST, requestEntity, PictureResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /services and parses ServicesResult; the path and result class are the
     * only parts that differ from the shared request steps.
     */
    @Override
    public ServicesResult services(MultiValueMap data) {
        ServicesResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<ServicesResult> response = restTemplate.exchange(rootUrl.concat("/services"), HttpMethod.POST, requestEntity, ServicesResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Sends a body-less POST to /logout and parses BaseResult. Failures follow the same
     * handler-or-rethrow rule as the calls that send a form.
     */
    @Override
    public BaseResult logout() {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/logout"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /getBuyChatLog and parses BuyChatLogResult, whereas saveBuyChatLog posts
     * to its own path and reads only a BaseResult.
     */
    @Override
    public BuyChatLogResult getBuyChatLog(MultiValueMap data) {
        BuyChatLogResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BuyChatLogResult> response = restTemplate.exchange(rootUrl.concat("/getBuyChatLog"), HttpMethod.POST, requestEntity, BuyChatLogResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /editSubAccount and parses BaseResult. An I/O failure, for example an
     * unreachable host, arrives as ResourceAccessException and takes the same handler-or-rethrow
     * path as an HTTP error status.
     */
    @Override
    public BaseResult editSubAccount(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/editSubAccount"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /getBuyChatSession and parses BuyChatSessionResult. Its separate result
     * class keeps its JSON mapping independent of getBuyChatLog's.
     */
    @Override
    public BuyChatSessionResult getBuyChatSession(MultiValueMap data) {
        BuyChatSessionResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BuyChatSessionResult> response = restTemplate.exchange(rootUrl.concat("/getBuyChatSession"), HttpMethod.POST, requestEntity, BuyChatSessionResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /lookHistories and parses ProductsResult, the same class as products and
     * myProducts, so any change to that class affects every one of those calls.
     */
    @Override
    public ProductsResult lookHistories(MultiValueMap data) {
        ProductsResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<ProductsResult> response = restTemplate.exchange(rootUrl.concat("/lookHistories"), HttpMethod.POST, requestEntity, ProductsResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /setFriendRemarkName and parses BaseResult; whatever keys the server
     * expects must be put into the map by the caller, since this method adds none.
     */
    @Override
    public BaseResult setFriendRemarkName(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/setFriendRemarkName"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /feedback and parses BaseResult. Keys and values go out exactly as stored,
     * in the map's iteration order.
     */
    @Override
    public BaseResult feedback(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/feedback"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /checkMobileIsExist and parses CheckMobileResult. A handled failure
     * returns null, which a caller must not treat as a negative answer from the server.
     */
    @Override
    public CheckMobileResult checkMobileIsExist(MultiValueMap data) {
        CheckMobileResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<CheckMobileResult> response = restTemplate.exchange(rootUrl.concat("/checkMobileIsExist"), HttpMethod.POST, requestEntity, CheckMobileResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /complainProduct and parses BaseResult, using a different path from
     * complain, which sends its form the same way.
     */
    @Override
    public BaseResult complainProduct(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/complainProduct"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Sends a body-less POST to /index and parses IndexResult. Nothing from the caller shapes this
     * request, so the path and the template's settings alone decide what is sent.
     */
    @Override
    public IndexResult index() {
        IndexResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(requestHeaders);
            ResponseEntity<IndexResult> response = restTemplate.exchange(rootUrl.concat("/index"), HttpMethod.POST, requestEntity, IndexResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /buys and parses BuysResult. The JSON is fully parsed before the method
     * returns, so a large reply keeps the calling thread busy until it has been read.
     */
    @Override
    public BuysResult buys(MultiValueMap data) {
        BuysResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BuysResult> response = restTemplate.exchange(rootUrl.concat("/buys"), HttpMethod.POST, requestEntity, BuysResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /reportUser and parses BaseResult; a 4xx reply goes through the same catch
     * path as a 5xx reply.
     */
    @Override
    public BaseResult reportUser(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/reportUser"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /systemMsg and parses SystemMsgResult. The path is a fixed literal, so a
     * renamed server route means editing the string here.
     */
    @Override
    public SystemMsgResult systemMsg(MultiValueMap data) {
        SystemMsgResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<SystemMsgResult> response = restTemplate.exchange(rootUrl.concat("/systemMsg"), HttpMethod.POST, requestEntity, SystemMsgResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /sendVercode and parses BaseResult. A retry after a handled failure sends
     * the same form again as a new, independent request.
     */
    @Override
    public BaseResult sendVercode(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/sendVercode"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /saveProduct and parses BaseResult. When the map holds resources alongside
     * text, the body becomes multipart and each text value becomes its own part.
     */
    @Override
    public BaseResult saveProduct(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/saveProduct"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /factories and parses FactoriesResult; factoryDetail and myFactoryDetail
     * read the separate FactoryDetailResult.
     */
    @Override
    public FactoriesResult factories(MultiValueMap data) {
        FactoriesResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<FactoriesResult> response = restTemplate.exchange(rootUrl.concat("/factories"), HttpMethod.POST, requestEntity, FactoriesResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Sends a body-less POST to /memberInfo and parses UserInfoResult, the class login and
     * register also fill. It is the only one of the three that takes no form.
     */
    @Override
    public UserInfoResult memberInfo() {
        UserInfoResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(requestHeaders);
            ResponseEntity<UserInfoResult> response = restTemplate.exchange(rootUrl.concat("/memberInfo"), HttpMethod.POST, requestEntity, UserInfoResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /uploadHeadImg and parses PictureResult, the same class uploadPicture
     * reads. Both rely on the form converter switching to multipart when a value is not a String.
     */
    @Override
    public PictureResult uploadHeadImg(MultiValueMap data) {
        PictureResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<PictureResult> response = restTemplate.exchange(rootUrl.concat("/uploadHeadImg"), HttpMethod.POST, requestEntity, PictureResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /collectTip and parses CollectTipResult; the Accept header is the only
     * header this method sets.
     */
    @Override
    public CollectTipResult collectTip(MultiValueMap data) {
        CollectTipResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<CollectTipResult> response = restTemplate.exchange(rootUrl.concat("/collectTip"), HttpMethod.POST, requestEntity, CollectTipResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /checkUpdate and parses CheckUpdateResult. Because the call blocks, it
     * should run on a background thread like the other requests.
     */
    @Override
    public CheckUpdateResult checkUpdate(MultiValueMap data) {
        CheckUpdateResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<CheckUpdateResult> response = restTemplate.exchange(rootUrl.concat("/checkUpdate"), HttpMethod.POST, requestEntity, CheckUpdateResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /likeProducts and parses ProductsResult, sharing that result class with
     * likePriceProducts but reaching a different path.
     */
    @Override
    public ProductsResult likeProducts(MultiValueMap data) {
        ProductsResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<ProductsResult> response = restTemplate.exchange(rootUrl.concat("/likeProducts"), HttpMethod.POST, requestEntity, ProductsResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /editPass and parses BaseResult. The form values are sent in the request
     * body rather than the URL, because the URL is only rootUrl plus the fixed path.
     */
    @Override
    public BaseResult editPass(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/editPass"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /productDetail and parses ProductDetailResult, the same class
     * productEditDetail reads, so both replies must fit one field layout.
     */
    @Override
    public ProductDetailResult productDetail(MultiValueMap data) {
        ProductDetailResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<ProductDetailResult> response = restTemplate.exchange(rootUrl.concat("/productDetail"), HttpMethod.POST, requestEntity, ProductDetailResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /products and parses ProductsResult; results for different form contents
     * come from the same path, differing only in the body.
     */
    @Override
    public ProductsResult products(MultiValueMap data) {
        ProductsResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<ProductsResult> response = restTemplate.exchange(rootUrl.concat("/products"), HttpMethod.POST, requestEntity, ProductsResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /register and parses UserInfoResult. It reads the same class as login, so
     * Gson fills only the fields that this reply contains.
     */
    @Override
    public UserInfoResult register(MultiValueMap data) {
        UserInfoResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<UserInfoResult> response = restTemplate.exchange(rootUrl.concat("/register"), HttpMethod.POST, requestEntity, UserInfoResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /latestNews and parses LatestNewsResult, while newsPage reads
     * NewsPageResult through a body-less call.
     */
    @Override
    public LatestNewsResult latestNews(MultiValueMap data) {
        LatestNewsResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<LatestNewsResult> response = restTemplate.exchange(rootUrl.concat("/latestNews"), HttpMethod.POST, requestEntity, LatestNewsResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /complain and parses BaseResult; complainProduct uses a separate path with
     * the same form handling.
     */
    @Override
    public BaseResult complain(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/complain"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /deleteFriend and parses BaseResult. As with every method here, it returns
     * null only after a handled failure or an empty reply body.
     */
    @Override
    public BaseResult deleteFriend(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/deleteFriend"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /beLookedProducts and parses ProductsResult, another of the seven calls
     * that share that result class.
     */
    @Override
    public ProductsResult beLookedProducts(MultiValueMap data) {
        ProductsResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<ProductsResult> response = restTemplate.exchange(rootUrl.concat("/beLookedProducts"), HttpMethod.POST, requestEntity, ProductsResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /collectedProducts and parses ProductsResult, unlike collectedFactories,
     * which reads its own CollectedFactoriesResult.
     */
    @Override
    public ProductsResult collectedProducts(MultiValueMap data) {
        ProductsResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<ProductsResult> response = restTemplate.exchange(rootUrl.concat("/collectedProducts"), HttpMethod.POST, requestEntity, ProductsResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /saveBuyChatLog and parses only a BaseResult; getBuyChatLog is the call
     * that reads BuyChatLogResult.
     */
    @Override
    public BaseResult saveBuyChatLog(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/saveBuyChatLog"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /myProducts and parses ProductsResult. The reply is read with the same
     * class as products, whatever the form contains.
     */
    @Override
    public ProductsResult myProducts(MultiValueMap data) {
        ProductsResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<ProductsResult> response = restTemplate.exchange(rootUrl.concat("/myProducts"), HttpMethod.POST, requestEntity, ProductsResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Sends a body-less POST to /getSystemSet and parses SystemSetResult. systemSet posts a form
     * to a different path and returns only BaseResult.
     */
    @Override
    public SystemSetResult getSystemSet() {
        SystemSetResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(requestHeaders);
            ResponseEntity<SystemSetResult> response = restTemplate.exchange(rootUrl.concat("/getSystemSet"), HttpMethod.POST, requestEntity, SystemSetResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /delProduct and parses BaseResult. A failure with a handler set gives
     * null, so the caller cannot tell whether the server acted on the request.
     */
    @Override
    public BaseResult delProduct(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/delProduct"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /factoryDetail and parses FactoryDetailResult, the class myFactoryDetail
     * also reads through a body-less call.
     */
    @Override
    public FactoryDetailResult factoryDetail(MultiValueMap data) {
        FactoryDetailResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<FactoryDetailResult> response = restTemplate.exchange(rootUrl.concat("/factoryDetail"), HttpMethod.POST, requestEntity, FactoryDetailResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /editSubPass and parses BaseResult. The request goes to a different path
     * from editPass but is built and sent the same way.
     */
    @Override
    public BaseResult editSubPass(MultiValueMap data) {
        BaseResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<BaseResult> response = restTemplate.exchange(rootUrl.concat("/editSubPass"), HttpMethod.POST, requestEntity, BaseResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Posts the form to /searchMember and parses UsersResult, the class shared with friends and
     * getMemberInfoByAccounts.
     */
    @Override
    public UsersResult searchMember(MultiValueMap data) {
        UsersResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<MultiValueMap> requestEntity = new HttpEntity<MultiValueMap>(data, requestHeaders);
            ResponseEntity<UsersResult> response = restTemplate.exchange(rootUrl.concat("/searchMember"), HttpMethod.POST, requestEntity, UsersResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Sends a body-less POST to /newsPage and parses NewsPageResult; like the other no-argument
     * methods, it has only the Accept header and an empty body.
     */
    @Override
    public NewsPageResult newsPage() {
        NewsPageResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(requestHeaders);
            ResponseEntity<NewsPageResult> response = restTemplate.exchange(rootUrl.concat("/newsPage"), HttpMethod.POST, requestEntity, NewsPageResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }

    /**
     * Sends a body-less POST to /myFactoryDetail and parses FactoryDetailResult. The same class is
     * filled by factoryDetail, which differs only in sending a form.
     */
    @Override
    public FactoryDetailResult myFactoryDetail() {
        FactoryDetailResult result = null;
        try {
            final HttpHeaders requestHeaders = new HttpHeaders();
            List<MediaType> acceptableMediaTypes = new ArrayList<MediaType>();
            acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
            requestHeaders.setAccept(acceptableMediaTypes);
            HttpEntity<Object> requestEntity = new HttpEntity<Object>(requestHeaders);
            ResponseEntity<FactoryDetailResult> response = restTemplate.exchange(rootUrl.concat("/myFactoryDetail"), HttpMethod.POST, requestEntity, FactoryDetailResult.class);
            result = response.getBody();
        } catch (NestedRuntimeException e) {
            if (restErrorHandler != null) {
                restErrorHandler.onRestClientExceptionThrown(e);
            } else {
                throw e;
            }
        }
        return result;
    }
}
