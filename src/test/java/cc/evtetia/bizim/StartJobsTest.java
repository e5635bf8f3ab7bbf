package cc.evtetia.bizim;

import android.content.Intent;
import android.os.Looper;

import com.ui.UserSession;
import com.ui.activity.LoginActivity;
import com.ui.activity.MainActivity;
import com.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1, J2, J4, J6, J7: the start, guest mode, log in, log out, expiry. */
public class StartJobsTest extends JobTest {

    @Test
    public void launchRoutesFromSplashToTheMainTabs() {
        launch(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        MainActivity main = next(MainActivity.class);
        assertEquals("消息", text(main.findViewById(R.id.view_tab1), R.id.tv_bottom));
        assertEquals("汇商", text(main.findViewById(R.id.view_tab5), R.id.tv_bottom));
        assertTrue(UserSession.isGuest());
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        register("13800000001", "secret1", "张三");
        LoginActivity login = launch(LoginActivity.class);
        click(login.getWindow().getDecorView(), R.id.tv_login);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_null), ShadowToast.getTextOfLatestToast());
        type(login.findViewById(R.id.view_account), R.id.edt_content, "13800000001");
        type(login.findViewById(R.id.view_pwd), R.id.edt_content, "wrong1");
        click(login.getWindow().getDecorView(), R.id.tv_login);
        waitForToast("账号或密码错误");
        assertTrue(UserSession.isGuest());
        type(login.findViewById(R.id.view_pwd), R.id.edt_content, "secret1");
        click(login.getWindow().getDecorView(), R.id.tv_login);
        waitForToast("登录成功");
        assertFalse(UserSession.isGuest());
        assertEquals("张三", UserSession.getMember().RealName);
        next(MainActivity.class);
    }
}
