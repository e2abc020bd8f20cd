/*
 * Calls the app's generated REST client, MyRestClient_, directly against a local test server
 * started through AppTestSupport. The client's root URL comes from the base_api string resource,
 * and its template uses a plain request factory with a 60-second read timeout. The login helper
 * posts account and password as a form. The tests check the user data and token returned on
 * success, a 400 code with a message for a wrong password, and a 401 code for a user call made
 * with no token.
 */
package com.zenmerix.cuiduoduo.rest;

import android.app.Application;
import android.content.Context;

import com.zenmerix.cuiduoduo.AppTestSupport;
import com.zenmerix.cuiduoduo.R;
import com.zenmerix.cuiduoduo.rest.result.UserInfoResult;
import com.zenmerix.cuiduoduo.rest.result.UsersResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The app's client against the stand-in backend at base_api, set up as AppApplication does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyRestClientTest {

    private MyRestClient_ client;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String baseApi = context.getString(R.string.base_api);
        AppTestSupport.startServer();
        client = new MyRestClient_(context);
        SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
        // 60000 ms gives a 60-second read timeout for every call made through this template.
        requestFactory.setReadTimeout(60000);
        client.setRootUrl(baseApi);
        // Setting the request factory on the template applies the timeout to every method of the
        // client.
        client.getRestTemplate().setRequestFactory(requestFactory);
    }

    private UserInfoResult login(String account, String pass) {
        // A LinkedMultiValueMap makes the template send the body as form fields named account and
        // pass.
        MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
        form.add("account", account);
        form.add("pass", pass);
        return client.login(form);
    }

    @Test
    public void aLoginWithTheRightPasswordGivesTheUserAndAToken() {
        UserInfoResult result = login("13800000002", "123456");

        assertEquals(200, result.code);
        assertEquals("13800000002", result.data.account);
        assertEquals("shop", result.data.role);
        // The login result carries the password back as well.
        assertEquals("123456", result.data.pass);
        assertFalse(result.data.access_token.isEmpty());
        assertEquals(1048574, result.data.role_auth_num);
        assertEquals(2, result.data.factory_id);
        assertEquals("玉缘珠宝", result.data.factory.name);
    }

    @Test
    public void aWrongPasswordIsRefusedWithAMessage() {
        UserInfoResult result = login("13800000002", "wrong-pass");

        assertEquals(400, result.code);
        assertEquals("账号或密码错误", result.msg);
    }

    @Test
    public void aUserCallWithoutATokenAnswers401() {
        // This test never logs in, so the call carries no token.
        UsersResult result = client.friends();

        assertNotNull(result);
        assertEquals(401, result.code);
    }
}
