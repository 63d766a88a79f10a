package rca.rc.andriod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static rca.rc.andriod.Space.click;
import static rca.rc.andriod.Space.type;
import static rca.rc.andriod.Space.until;

import android.app.Activity;
import android.view.View;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.App;
import rca.rc.android.util.Constants;

/** My space, cloud sign-up by phone and SMS code, log in, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class MySpaceTest {

    /** Apply: phone, password twice, the SMS code; the new account is bound and the tab shows it. */
    @Test
    public void signUpBindsTheNewAccount() throws Exception {
        MySpaceActivity space = Space.open();
        assertEquals(View.VISIBLE, space.findViewById(R.id.myspace_apply).getVisibility());
        String phone = Space.newPhone();
        Activity reg = Space.signUpTo(space, phone);
        type(reg, R.id.uap_tel_identifycode, Space.smsCode(phone));
        click(reg, R.id.uap_register_next);
        until(() -> !Constants.uapOpenId.isEmpty());
        assertTrue(reg.isFinishing());
        App.resume(space.getParent());
        assertEquals(View.VISIBLE, space.findViewById(R.id.myspace_guide).getVisibility());
        click(space, R.id.myspace_guide_bt);
        assertEquals(View.VISIBLE, space.findViewById(R.id.myspace_go_fav).getVisibility());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        Activity reg = Space.signUpTo(Space.open(), Space.newPhone());
        type(reg, R.id.uap_tel_identifycode, "000000x");
        click(reg, R.id.uap_register_next);
        until(() -> "激活码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Constants.uapOpenId);
        assertEquals(2, ((ViewFlipper) reg.findViewById(R.id.uap_reg_viewflipper)).getDisplayedChild());
    }

    /** Log in with the seeded account from the "apply" panel (25) that the live tab's recorder opens. */
    @Test
    public void logInFromTheRecorderOffer() throws Exception {
        MainActivity main = Space.start("store_default_stb_id", "1001", "connectStbAllowRecord", "1"); // a box that records
        click(main.getLocalActivityManager().getCurrentActivity(), R.id.live_recorder);
        ShadowDialog.getLatestDialog().findViewById(R.id.myalert_positive).performClick();
        Activity space2 = App.next();
        assertTrue(space2 instanceof MySpace2Activity);
        click(space2, R.id.myspace_login);
        Activity login = App.next();
        type(login, R.id.uap_login_tel, "13800000001");
        type(login, R.id.uap_login_pwd, "123456");
        click(login, R.id.myspace_login);
        until(login::isFinishing);
        assertEquals("1", Constants.isbindcloud);
        assertTrue(Constants.uapOpenId.startsWith("oid"));
        App.resume(space2);
        assertTrue(space2.isFinishing());
    }

    @Test
    public void wrongPasswordLeavesTheSpaceUnbound() throws Exception {
        MySpaceActivity space = Space.open();
        click(space, R.id.myspace_login);
        Activity login = App.next();
        type(login, R.id.uap_login_tel, "13800000001");
        type(login, R.id.uap_login_pwd, "not-it");
        click(login, R.id.myspace_login);
        until(() -> "验证出错,请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", Constants.uapOpenId);
        assertFalse(login.isFinishing());
    }
}
