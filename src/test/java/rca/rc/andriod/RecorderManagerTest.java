package rca.rc.andriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static rca.rc.andriod.Space.click;
import static rca.rc.andriod.Space.type;
import static rca.rc.andriod.Space.until;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.App;
import rca.rc.android.component.PieView;
import rca.rc.android.util.Constants;

/** The cloud space manager (my space, manage, recorder): used/free pie, log out, change account. */
@RunWith(RobolectricTestRunner.class)
public class RecorderManagerTest {

    private static Activity manager(MySpaceActivity space) throws Exception {
        click(space, R.id.myspace_manage);
        Activity settings = App.next();
        click(settings, R.id.stb_setting_recorder_ly);
        Activity manager = App.next();
        until(() -> App.texts(manager.getWindow().getDecorView()).contains("可使用: 10G"));
        click(manager, R.id.wasu_recordermanager_manage);
        return manager;
    }

    @Test
    public void spacePieThenLogOut() throws Exception {
        MySpaceActivity space = Space.open();
        Space.signUp(space);
        Activity manager = manager(space);
        assertTrue(App.texts(manager.getWindow().getDecorView()).contains("已使用: 0G"));
        assertTrue(((FrameLayout) manager.findViewById(R.id.wasu_recordermanager_pie)).getChildAt(0) instanceof PieView);
        String me = "user_credentials=" + Constants.user_credentials;
        ShadowDialog.getLatestDialog().findViewById(R.id.selectdialog_bt1).performClick();
        until(manager::isFinishing);
        assertEquals("", Constants.uapOpenId);
        assertTrue(App.http("GET", "http://api.mediaservice.example/api/v1/yun_media/space?" + me, null).contains("未绑定云帐号"));
        App.resume(space.getParent());
        assertEquals(View.VISIBLE, space.findViewById(R.id.myspace_apply).getVisibility());
    }

    /** Change account: the log-in screen, "forgot password" (panel 30) by SMS code, then log in with the new one. */
    @Test
    public void changeAccountAfterResettingItsPassword() throws Exception {
        MySpaceActivity space = Space.open();
        String phone = Space.signUp(space);
        String openId = Constants.uapOpenId;
        manager(space);
        ShadowDialog.getLatestDialog().findViewById(R.id.selectdialog_bt2).performClick();
        Activity login = App.next();
        click(login, R.id.uap_forget_pwd);
        Activity forgot = App.next();
        assertTrue(forgot instanceof UapForgetPwdActivity);
        ViewFlipper flipper = forgot.findViewById(R.id.uap_forgetpwd_viewflipper);
        type(forgot, R.id.uap_reg_tel_uname, phone);
        click(forgot, R.id.uap_reg_tel_submit);
        until(() -> flipper.getDisplayedChild() == 1);
        type(forgot, R.id.uap_tel_identifycode, Space.smsCode(phone));
        click(forgot, R.id.uap_forgetpwd_next);
        type(forgot, R.id.uap_reg_passwd_pwd, "new" + phone);
        type(forgot, R.id.uap_reg_passwd_pwd2, "new" + phone);
        click(forgot, R.id.uap_forgetpwd_next);
        until(forgot::isFinishing);

        Constants.uapOpenId = "";
        type(login, R.id.uap_login_tel, phone);
        type(login, R.id.uap_login_pwd, "new" + phone);
        click(login, R.id.myspace_login);
        until(login::isFinishing);
        assertEquals(openId, Constants.uapOpenId);
    }
}
