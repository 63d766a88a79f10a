package rca.rc.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Backend;
import rca.rc.android.model.StbDO;
import rca.rc.android.requestbuild.GetStbListBuild;
import rca.rc.android.requestbuild.RegisterBuild;
import rca.rc.android.requestbuild.StbBindBuild;
import rca.rc.android.util.Constants;
import rca.rc.android.util.Tools;

/** Request builds sent through HttpRequest as the app sends them, answered by the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private final List<Message> replies = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> replies.add(Message.obtain(m)));

    @Before
    public void setUp() throws Exception {
        Backend.ensureRunning();
        Constants.user_credentials = "";
    }

    @After
    public void tearDown() {
        Constants.user_credentials = "";
    }

    private Message send(RequestBuild build, String postData) throws Exception {
        replies.clear();
        build.handler = handler;
        HttpRequest request = new HttpRequest();
        request.curBuild = build;
        if (postData != null) {
            request.setPostData(postData);
        }
        request.RequestData(null);
        assertTrue("a reply reaches the handler", Backend.until(() -> !replies.isEmpty(), 15000));
        assertEquals(build.hashCode(), replies.get(0).what);
        return replies.get(0);
    }

    @Test
    public void boundBoxIsThenListed() throws Exception {
        Constants.user_credentials = (String) send(new RegisterBuild(),
                "login=" + UUID.randomUUID() + "&name=robolectric&device=android").obj;
        assertEquals(32, Constants.user_credentials.length());
        Message bound = send(new StbBindBuild(), Tools.getCommonParam().substring(1) + "&stb_id=A1B2C3D4&stb_name=study");
        assertEquals(10001, bound.arg1);

        List<StbDO> boxes = (List<StbDO>) send(new GetStbListBuild(), null).obj;
        assertEquals(1, boxes.size());
        assertEquals("study", boxes.get(0).name);
        assertEquals("A1B2C3D4", boxes.get(0).stb_code);
        assertEquals(1001, boxes.get(0).stb_id);
    }

    @Test
    public void errorReplyReachesHandlerAs10002WithServerMessage() throws Exception {
        Constants.user_credentials = "token-of-an-earlier-server-run";
        Message reply = send(new GetStbListBuild(), null);
        assertEquals(10002, reply.arg1);
        assertEquals("user_credentials无效,请重新注册", reply.obj);
    }

    @Test
    public void requestsBeyondTheThreadCapAreSentOnceOthersEnd() throws Exception {
        Constants.user_credentials = "token-of-an-earlier-server-run";
        replies.clear();
        for (int i = 0; i < 30; i++) {
            GetStbListBuild build = new GetStbListBuild();
            build.handler = handler;
            HttpRequest request = new HttpRequest();
            request.curBuild = build;
            request.RequestData(null);
        }
        assertTrue(replies.size() + " replies", Backend.until(() -> replies.size() == 30, 15000));
    }
}
