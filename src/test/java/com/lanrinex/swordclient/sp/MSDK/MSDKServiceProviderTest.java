/*
 * Drives MSDKServiceProvider through GameSP messages the way the game sends them, and reads what
 * it told the game from the SwordNative log. Setup starts the client, logs out and clears
 * WGPlatform's signedIn and people maps, turns paying off, creates the "msdk" provider and clears
 * the log. Each test therefore sees only its own calls. signIn puts an account whose token is
 * "<openId>-token" into signedIn so later logins find it. Tests cover login, wakeup, friend
 * queries, recharge, shakes, event reports, the provider's lifetime and the picture picker.
 */
package com.lanrinex.swordclient.sp.MSDK;

import static com.lanrinex.swordclient.sp.core.ServiceProvider.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;

import com.lanrinex.swordclient.ClientTest;
import com.lanrinex.swordclient.sp.core.GameSP;
import com.lanrinex.swordclient.sp.core.ServiceProvider;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.TokenRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.pay.Billing;
import com.tencent.msdk.remote.api.PersonInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.DoubleConsumer;

public class MSDKServiceProviderTest extends ClientTest {
    /**
     * The logout message as logged: code 1002 with an empty payload; a login shows as 1001 with
     * platform/openId/token.
     */
    private static final String LOGOUT = "sendGameMessage(1002, )";
    private ServiceProvider sp;

    @Before
    public void initializeProvider() {
        startClient(CLOSED_PORT);
        waitForStartUp();
        WGPlatform.WGLogout();
        WGPlatform.signedIn.clear();
        WGPlatform.people.clear();
        Billing.setPaying(false);
        // Clearing the log after initialize drops everything start-up wrote, so gameCalls holds
        // only this test's messages.
        sp = GameSP.initialize("msdk");
        ShadowLog.clear();
    }

    private static void signIn(int platform, String openId, int tokenType) {
        LoginRet account = new LoginRet();
        account.platform = platform;
        account.open_id = openId;
        // For example, signIn(1, "qq1", 3) stores the token "qq1-token" under type 3, one of the
        // two types the provider reads.
        account.token.add(new TokenRet(tokenType, openId + "-token"));
        WGPlatform.signedIn.put(platform, account);
    }

    @Test
    public void loginResultsReachTheGame() {
        sp.handleGameMessage(CM_LOGINTEN, "1");
        sp.handleGameMessage(CM_LOGINTEN, "2");
        // Asking for WeChat login here shows a toast saying WeChat must be installed first.
        assertEquals("请先安装微信，否则无法进行微信登录。", ShadowToast.getTextOfLatestToast());
        for (int flag : new int[] {-2, 2002, 2004, 1}) {
            LoginRet ret = new LoginRet();
            ret.flag = flag;
            new MSDKCallback().OnLoginNotify(ret);
        }
        signIn(WGPlatform.PLATFORM_QQ, "qq1", 3);
        sp.handleGameMessage(CM_LOGINTEN, "1");
        // The six attempts before signIn are expected to produce six logout messages, and only the
        // signed-in QQ account produces a login.
        assertEquals(List.of(LOGOUT, LOGOUT, LOGOUT, LOGOUT, LOGOUT, LOGOUT, "sendGameMessage(1001, 1/qq1/qq1-token)"),
                gameCalls());
    }

    @Test
    public void loginUsesTheRememberedAccountUntilLogout() {
        // With nothing remembered, CM_LOGIN reports a logout; after the WeChat login it reports
        // the remembered account; after CM_LOGOUT both that logout and the next CM_LOGIN report
        // logouts.
        sp.handleGameMessage(CM_LOGIN, "");
        signIn(WGPlatform.PLATFORM_WEIXIN, "wx1", 5);
        sp.handleGameMessage(CM_LOGINTEN, "2");
        sp.handleGameMessage(CM_LOGIN, "");
        sp.handleGameMessage(CM_LOGOUT, "");
        sp.handleGameMessage(CM_LOGIN, "");
        String login = "sendGameMessage(1001, 2/wx1/wx1-token)";
        assertEquals(List.of(LOGOUT, login, login, LOGOUT, LOGOUT), gameCalls());
    }

    @Test
    public void wakeupFlagsLogInLogOutOrAskToSwitch() {
        signIn(WGPlatform.PLATFORM_QQ, "qq1", 3);
        sp.handleGameMessage(CM_LOGINTEN, "1");
        // Together with the QQ login before it, these flags and the later switch click are
        // expected to give two logins and then two logouts.
        for (int flag : new int[] {0, 3002, 3001, 3003}) {
            WakeupRet ret = new WakeupRet();
            ret.flag = flag;
            ret.platform = WGPlatform.PLATFORM_QQ;
            new MSDKCallback().OnWakeupNotify(ret);
        }
        assertEquals("游戏被另一个账号拉起，是否切换到该账号？", shadowOf(latestDialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        String login = "sendGameMessage(1001, 1/qq1/qq1-token)";
        assertEquals(List.of(login, login, LOGOUT, LOGOUT), gameCalls());
        // The switch's logout also cleared the platform's remembered login, so WGGetLoginRecord
        // returns 0.
        assertEquals(0, WGPlatform.WGGetLoginRecord(new LoginRet()));
    }

    @Test
    public void friendsAndOwnInfoReachTheGame() {
        signIn(WGPlatform.PLATFORM_QQ, "qq1", 3);
        WGPlatform.people.put(WGPlatform.PLATFORM_QQ, new Vector<>(List.of(
                new PersonInfo("qq1", "Me", "1", "me.png"), new PersonInfo("qq2", "Friend", "2", "f.png"))));
        sp.handleGameMessage(CM_LOGINTEN, "1");
        // QQ friend info sends only the friend qq2, own info sends qq1, and platform 2 has no
        // people, so it sends nothing.
        sp.handleGameMessage(CM_GET_TEN_FRIEND_INFO, "1");
        sp.handleGameMessage(CM_GET_TEN_USER_INFO, "1");
        sp.handleGameMessage(CM_GET_TEN_FRIEND_INFO, "2");
        assertEquals(List.of("sendGameMessage(1001, 1/qq1/qq1-token)", "sendGameMessage(1122, qq2|Friend|2|f.png)",
                "sendGameMessage(1122, qq1|Me|1|me.png)"), gameCalls());
    }

    @Test
    public void rechargeShowsTheResultInTheGameLanguage() {
        sp.handleGameMessage(CM_INIT_GID_TYPE, "1");
        // Fields are separated by "/", starting with money 6 and gold 60; with paying off, the
        // failure dialog carries the reason "unpaid".
        sp.handleGameMessage(CM_RECHARGE, "6/60/notify/info/1/s1/acc");
        assertEquals("元寶充值失敗", shadowOf(latestDialog()).getTitle());
        assertTrue(shadowOf(latestDialog()).getMessage().toString().contains("unpaid"));

        Billing.setPaying(true);
        // With paying on, the month recharge succeeds and the message names the 300 gold.
        sp.handleGameMessage(CM_RECHARGE_MONTH, "30/300/notify/info/1/s1/acc/1");
        assertEquals("元寶充值完畢", shadowOf(latestDialog()).getTitle());
        assertEquals("您購買的300元寶正常放到您的帳號了", shadowOf(latestDialog()).getMessage());
        List<String> calls = gameCalls();
        assertEquals(2, calls.size());
        // Order ids are 32 hex digits plus one digit, with "0/" for the failure and "1/" for the
        // success.
        assertTrue(calls.get(0).matches("sendGameMessage\\(1003, 0/[0-9a-f]{32}[0-9]\\)"));
        assertTrue(calls.get(1).matches("sendGameMessage\\(1003, 1/[0-9a-f]{32}[0-9]\\)"));
    }

    @Test
    public void aShakeReachesTheGameOnlyWhileSwitchedOnAndResumed() {
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // Pausing and resuming after adding the accelerometer lets the vibrator register with it.
        controller.pause().resume();
        DoubleConsumer sample = y -> shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, (float) y, 9.8f}).build());
        // A y value of 18 on top of 9.8 is used as a shake, while the 16 sample below is expected
        // not to count.
        Runnable shake = () -> sample.accept(18);

        shake.run();
        sp.handleGameMessage(CM_SET_VIBRATOR_OPEN, "1");
        sample.accept(16);
        shake.run();
        controller.pause();
        shake.run();
        controller.resume();
        sp.handleGameMessage(CM_SET_VIBRATOR_OPEN, "0");
        shake.run();
        // Only the shake made while switched on and resumed is expected to reach the game; the
        // shakes made before switching on, while paused and after switching off are not.
        assertEquals(1, gameCalls().stream().filter(call -> call.startsWith("sendGameMessage(1121,")).count());
    }

    @Test
    public void clientLogsReachTheEventReport() {
        // Payloads are event/params/timed, with "(null)" for a missing part: params "k|v|k|v"
        // become a map, 1 reports timed true, 0 and 2 report false, and a null event reports
        // nothing.
        sp.handleGameMessage(CM_WRITE_LOG_WAY2, "(null)/lv|1/1");
        sp.handleGameMessage(CM_WRITE_LOG_WAY2, "login/(null)/0");
        sp.handleGameMessage(CM_WRITE_LOG_WAY2, "map/lv|10|map|3/1");
        sp.handleGameMessage(CM_WRITE_LOG_WAY2, "shop/open/2");
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSDK"))
            if (item.msg.startsWith("event ")) events.add(item.msg);
        assertEquals(List.of("event login  false", "event map {lv=10, map=3} true", "event shop open false"), events);
    }

    @Test
    public void theProviderIsKeptUntilUninitialized() {
        // A second initialize returns the first provider whatever id it is given, until
        // uninitialize clears GameSP.sp.
        assertSame(sp, GameSP.initialize("other"));
        assertEquals("msdk", sp.getSPID());
        GameSP.uninitialize();
        assertNull(GameSP.sp);
    }

    @Test
    public void aPickedPictureIsCroppedAndSavedUnderTheNextFreeName() {
        File folder = new File(activity.getFilesDir(), "diy");
        MSDKDIYImage image = new MSDKDIYImage(activity, folder.getPath());
        activity.registerActivityResultHandler(image::onActivityResult);
        List<String> saved = new ArrayList<>();
        image.registerCallback((path, callType) -> saved.add(path + " " + callType));
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 2; i++) {
            image.ShowPickDialog("p7", 4);
            // The negative button is expected to start a pick activity for result.
            click(DialogInterface.BUTTON_NEGATIVE);
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
            ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
            // The picked picture goes to a crop with request code 3 and a 145x96 output.
            assertEquals(3, crop.requestCode);
            assertEquals(145, crop.intent.getIntExtra("outputX", 0));
            assertEquals(96, crop.intent.getIntExtra("outputY", 0));
            Bitmap cropped = Bitmap.createBitmap(145, 96, Bitmap.Config.ARGB_8888);
            shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        }
        // Saved files are numbered from 0 under the prefix, p7_0 then p7_1, each reported with
        // call type 4.
        assertEquals(List.of(folder + "/p7_0.jpg 4", folder + "/p7_1.jpg 4"), saved);
        assertTrue(new File(folder, "p7_1.jpg").length() > 0);
        // A crop result without a bitmap saves nothing and does not call the callback.
        image.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("return-data", true)); // no bitmap
        assertEquals(2, saved.size());
    }
}
