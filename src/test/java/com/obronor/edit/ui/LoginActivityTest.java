/*
 * Tests drive the login screen through a Host that launches the app against a mock web server,
 * types and taps by view id name or text, and polls until a condition holds. Each test gets a
 * fresh Host in setUp, which is stopped in tearDown. The tests check the form's validation toasts
 * and limits, the encoded login request, the move to Home with the stored user, the server's error
 * text, the back-twice exit, and logout from Settings with its confirm dialog.
 */
package com.obronor.edit.ui;

import static com.obronor.edit.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.obronor.edit.Exit;
import com.obronor.edit.Host;
import com.obronor.edit.R;
import com.obronor.edit.manager.UserManager;
import com.obronor.edit.ui.news.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Created fresh for each test; it owns the mock server whose recorded requests and request
     * count the assertions read.
     */
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new Host();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including one that failed, so every Host created in setUp is
        // stopped.
        mHost.stop();
    }

    /**
     * Fills both fields by view id name and taps the next button; checking the toast or request
     * that follows is left to the caller.
     */
    private void login(String name, String password) {
        mHost.type("et_username", name);
        mHost.type("et_passwd", password);
        mHost.tap("iv_login_phone_next");
    }

    @Test
    public void startsAtLoginFormAndRequestsCarryTheCommonParams() throws Exception {
        Activity activity = mHost.launch();
        assertTrue(activity instanceof LoginActivity);
        for (String id : new String[]{"et_username", "et_passwd", "iv_login_phone_next", "login_layout_name_delete", "password_visibility"}) {
            assertTrue(id, mHost.view(id).isShown());
        }
        login("13800000001", "abc123");
        // takeRequest blocks until a request reaches the mock server, and nothing was taken
        // before, so this is the first request the app sent.
        RecordedRequest request = mHost.server.takeRequest();
        // The password goes in the form body, not in the address.
        assertNull(request.getRequestUrl().query());
        // The urlencoded body is prefixed with a throwaway base so HttpUrl decodes its pairs; for
        // example, a body of a=1&b=2 gives the parameters a and b.
        HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().readUtf8());
        assertEquals("13800000001", form.queryParameter("login_name"));
        assertEquals("abc123", form.queryParameter("password"));
        assertEquals("android", form.queryParameter("platform"));
        // Before anyone has logged in, the user id sent is 0.
        assertEquals("0", form.queryParameter("user_id"));
        // Only presence is checked for these device fields, because their values depend on the
        // machine running the test.
        for (String param : new String[]{"clientVersion", "deviceOs", "deviceModel", "udid", "channel"}) {
            assertNotNull(param, form.queryParameter(param));
        }
    }

    @Test
    public void formRulesShowTheirTipAndSendNothing() {
        mHost.launch();
        // Each row holds a name, a password and the toast expected: both empty, name empty, a
        // five-digit name, password empty, a three-character password, and a password with a space
        // and a symbol.
        String[][] cases = {
                {"", "", text(R.string.login_tips)},
                {"", "abc123", text(R.string.login_name_tips)},
                {"12345", "abc123", text(R.string.login_name_tips1)},
                {"13800000001", "", text(R.string.login_passwd_tips)},
                {"13800000001", "abc", text(R.string.login_passwd_tips2)},
                {"13800000001", "abc 12!", text(R.string.login_passwd_tips1)},
        };
        for (String[] c : cases) {
            // Cleared so that a row producing no toast reads null and fails, instead of matching
            // the toast left by the previous row.
            ShadowToast.reset();
            login(c[0], c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // Every rule must reject the form before anything is sent.
        assertEquals(0, mHost.server.requestCount());

        // The fields cut overlong input: 18 digits keep 13, and 20 characters keep 15.
        mHost.type("et_username", "138000000012345678");
        mHost.type("et_passwd", "abcdefghij1234567890");
        assertEquals(13, ((EditText) mHost.view("et_username")).length());
        assertEquals(15, ((EditText) mHost.view("et_passwd")).length());

        EditText password = (EditText) mHost.view("et_passwd");
        // Each tap toggles between showing the password through HideReturnsTransformationMethod
        // and hiding it again.
        mHost.tap("password_visibility");
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        mHost.tap("password_visibility");
        assertFalse(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        mHost.tap("login_layout_name_delete");
        assertEquals(0, ((EditText) mHost.view("et_username")).length());
    }

    @Test
    public void loginOpensHomeWithTheUser() {
        Activity login = mHost.launch();
        login("13800000001", "abc123");
        // The login reply arrives asynchronously, so the test polls until Home is in front;
        // waitFor returns that activity.
        Activity home = mHost.waitFor(() -> mHost.activity() instanceof HomeActivity);
        // The login screen must be destroyed, not left beneath Home.
        assertTrue(login.isDestroyed());
        assertEquals(text(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // The stored user is read back through UserManager with Home as context; the first account
        // has id 1.
        assertTrue(UserManager.isLogined(home));
        assertEquals(1, UserManager.getUserId(home));
        assertEquals("张明", ((android.widget.TextView) mHost.view("user_name")).getText().toString());
        assertEquals("13800000001", ((android.widget.TextView) mHost.view("user_phone")).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        mHost.launch();
        login("13800000001", "abc124");
        // Waits for the text the server returned for the wrong password; the app must stay on the
        // form with the progress overlay hidden and no user stored.
        mHost.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mHost.activity() instanceof LoginActivity);
        assertFalse(UserManager.isLogined(mHost.activity()));
        assertEquals(View.GONE, mHost.view("progress_layout").getVisibility());

        // A number of the 19x range passes the form and reaches the server too.
        ShadowToast.reset();
        login("19900000001", "abc123");
        mHost.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        Activity login = mHost.launch();
        // The first back only shows the exit notice and keeps the screen open; the second back
        // must end in what Exit.caught catches, and then the screen finishes.
        mHost.back();
        assertEquals(text(R.string.app_exit_notify_text), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(Exit.caught(mHost::back));
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutAsksThenClearsTheUserAndReturnsToLogin() {
        // Host.login goes through the form and lands on Home, which holds the setting tile.
        mHost.login("13800000001", "abc123");
        mHost.tap("setting");
        assertTrue(mHost.activity() instanceof SettingsActivity);

        mHost.tap("exit");
        // Cancelling the confirm dialog must leave both the screen and the stored login unchanged.
        mHost.tap(text(R.string.dialog_cancel));
        assertTrue(mHost.activity() instanceof SettingsActivity);
        assertTrue(UserManager.isLogined(mHost.activity()));

        mHost.tap("exit");
        mHost.tap(text(R.string.dialog_confirm));
        Activity login = mHost.waitFor(() -> mHost.activity() instanceof LoginActivity);
        assertFalse(UserManager.isLogined(login));
        // Logging out leaves the stored nickname as the empty string.
        assertEquals("", UserManager.getNickName(login));

        // The server no longer knows the user: its message is shown and nothing is cleared.
        mHost.start(new android.content.Intent(login, SettingsActivity.class), -1);
        mHost.tap("exit");
        mHost.tap(text(R.string.dialog_confirm));
        // With no user known to the server, the logout request fails; the reply is shown as a
        // toast and the app stays on Settings.
        mHost.waitFor(() -> "用户未登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mHost.activity() instanceof SettingsActivity);
    }
}
