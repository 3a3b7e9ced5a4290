package com.lanrinex.swordclient;

import android.app.AlertDialog;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the client under Robolectric as a device would (README: the start command), runs it until
 * the start-up terms have finished and the update check is done, and prints what it logged and the
 * dialogs it showed. -DversionCheckURL=... points the update check at the update server stand-in.
 */
public class ClientStart extends ClientTest {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        startClient(System.getProperty("versionCheckURL"));
        waitFor(() -> gameCalls().contains("clientBeginLoadRes()")
                || latestDialog() != null && "游戏更新".equals(shadowOf(latestDialog()).getTitle()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " - "
                        + shadowOf((AlertDialog) dialog).getMessage());
            }
        }
    }
}
