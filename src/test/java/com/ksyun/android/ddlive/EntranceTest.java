/*
 * Tests a host app's hand-off to the SDK entrance. A server-issued cookie and a host profile are
 * set as the client configuration, and EntranceActivity is launched. The test checks that the
 * entrance moves on to the main page and that the server's record of the user now carries the
 * host's name, avatar and sex.
 */
package com.ksyun.android.ddlive;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonPrimitive;
import com.ksyun.android.ddlive.sdk.KsyunLiveClient;
import com.ksyun.android.ddlive.sdk.KsyunLiveConfiguration;
import com.ksyun.android.ddlive.sdk.enterance.EntranceActivity;
import com.ksyun.android.ddlive.sdk.entity.KsyunClientUserInfo;
import com.ksyun.android.ddlive.ui.mainpage.view.LiveMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A host app hands its user's token and profile to the SDK and starts its entrance. */
@RunWith(RobolectricTestRunner.class)
public class EntranceTest {
    /**
     * Static so the BeforeClass method can fill it once for the whole class.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppRun.server();
    }

    @Test
    public void hostTokenLeadsToTheMainPageWithTheHostProfileStored() throws Exception {
        ApiServer.User user = server.createUser("13800000002", "secret", "old name");
        KsyunLiveClient.setClientConfiguration(new KsyunLiveConfiguration.Builder()
                .setToken(server.issueCookie(user))
                .setClientUserInfo(new KsyunClientUserInfo("host name", "http://host/avatar.png", 2,
                        Collections.singletonList(-1)))
                .build());

        Activity entrance = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        // Waits up to 10 s for the screen the entrance starts; null if it starts none.
        Intent next = AppRun.nextStarted(entrance, 10000);

        assertNotNull("the entrance opened no screen", next);
        assertEquals(LiveMainActivity.class.getName(), next.getComponent().getClassName());
        // The user was created as "old name", so this value can only have come from the entrance
        // sending the host profile to the server.
        assertEquals(new JsonPrimitive("host name"), user.attrs.get(ApiServer.ATTR_NAME));
        assertEquals(new JsonPrimitive("http://host/avatar.png"), user.attrs.get(ApiServer.ATTR_AVATAR));
        assertEquals(2, user.attrs.get(ApiServer.ATTR_SEX).getAsInt());
    }
}
