/*
 * Runs the client's version check against UpdateServer on a local port. The server answers with a
 * given version and text and serves packages from a temporary folder, and the test records the
 * order of the activity's update hooks. Tests cover the built-in HTTPS check and an equal version
 * going on to load resources. They also cover version "0" showing the server's text, a missing
 * check path counting as no update, and a download that succeeds or fails. The server is stopped
 * after each test.
 */
package com.lanrinex.swordclient.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;

import com.lanrinex.swordclient.ClientTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import updateserver.UpdateServer;

public class VersionUpdateTest extends ClientTest {
    @Rule
    public TemporaryFolder packages = new TemporaryFolder();
    private HttpServer server;
    private final List<String> hooks = new Vector<>();

    /** Starts the client against the update server stand-in, with its check at checkPath. */
    private void startAgainst(String version, String text, String checkPath) throws Exception {
        // Port 0 lets the system pick a free port, which is then read back into the check URL.
        server = UpdateServer.start(0, version, text, "tiny.apk", "full.apk", packages.getRoot());
        startClient("http://127.0.0.1:" + server.getAddress().getPort() + "/" + checkPath);
        activity.registerLogCheckUpdateHandler(() -> hooks.add("check update"));
        activity.registerLogCheckReturnHandler(() -> hooks.add("check return"));
        activity.registerLogCheckResultHandler(() -> hooks.add("check result"));
        activity.registerLogUpdateBeginHandler(() -> hooks.add("update begin"));
        activity.registerLogUpdateEndHandler(() -> hooks.add("update end"));
    }

    private void waitForDialog(String message) {
        // String.valueOf turns a null message into "null", so the comparison never throws.
        waitFor(() -> latestDialog() != null && message.equals(String.valueOf(shadowOf(latestDialog()).getMessage())));
    }

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("VersionUpdate").stream().anyMatch(item -> item.msg.contains(text));
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    @Test
    public void theBuiltInCheckGoesOverHttps() {
        startClient(null);
        waitForStartUp();
        assertTrue(logged("请求版本信息：https://"));
    }

    @Test
    public void theSameVersionGoesOnToLoadResources() throws Exception {
        startAgainst("1.0.0", "", "check");
        waitForStartUp();
        assertEquals(List.of("check update", "check return", "check result"), hooks);
    }

    @Test
    public void versionZeroShowsTheServerText() throws Exception {
        startAgainst("0", "服务器维护中", "check");
        waitForDialog("服务器维护中");
        assertEquals("游戏更新", shadowOf(latestDialog()).getTitle());
    }

    @Test
    public void aNon200AnswerIsNoUpdate() throws Exception {
        startAgainst("2.0.0", "", "missing");
        waitForStartUp();
        // Only the first hook runs for the missing path, yet loading still begins, as for no
        // update.
        assertEquals(List.of("check update"), hooks);
    }

    @Test
    public void aNewVersionIsDownloadedAndOfferedForInstall() throws Exception {
        byte[] tiny = new byte[300 * 1024];
        // One non-zero byte makes the byte comparison prove that the real contents were
        // downloaded.
        tiny[1000] = 7;
        Files.write(packages.newFile("tiny.apk").toPath(), tiny);
        startAgainst("2.0.0", "2026-12-01", "check");
        waitForDialog("发现新版本，是否开始更新？");
        // Deleting the .crc and finding it again after the download shows the disk is installed
        // again during the update.
        assertTrue(new File(sdDisk() + ".crc").delete()); // the disk is installed again
        click(DialogInterface.BUTTON_POSITIVE);
        waitForDialog("是否安装更新？");

        File apk = new File(Environment.getExternalStorageDirectory(), "com.lanrinex.swordclient_2.0.0.apk");
        assertArrayEquals(tiny, Files.readAllBytes(apk.toPath()));
        assertTrue(new File(sdDisk() + ".crc").exists());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // During the update a VersionUpdateView is the topmost child of the content view.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof VersionUpdateView);
        click(DialogInterface.BUTTON_POSITIVE);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        // Install is offered as an ACTION_VIEW of the downloaded file with the package-archive
        // MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(List.of("check update", "check return", "check result", "update begin", "update end"), hooks);
    }

    @Test
    public void aFailedDownloadOffersNoInstall() throws Exception {
        // No tiny.apk is placed in the folder, so the download fails: the log shows an error, the
        // update prompt stays, and "update end" never fires.
        startAgainst("2.0.0", "2026-12-01", "check");
        waitForDialog("发现新版本，是否开始更新？");
        click(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> logged("异常"));
        assertEquals("发现新版本，是否开始更新？", shadowOf(latestDialog()).getMessage());
        assertEquals(List.of("check update", "check return", "check result", "update begin"), hooks);
    }
}
