/*
 * Tests how RespackManager installs the read-only disk common.sfd. Each test starts the client
 * with its update check on a closed port, so start-up installs the disk to the SD card and reaches
 * clientBeginLoadRes. It then keeps the APK asset's bytes for later comparison. installAgain
 * reruns the install through a fresh manager and records the handler's start and completion.
 * managerFor and apkWithDisk build a manager over a generated APK and a files dir with a chosen
 * free space, to reach the in-place, missing and no-room cases.
 */
package com.lanrinex.swordclient;

import static org.junit.Assert.*;

import android.content.ContextWrapper;
import android.os.Environment;

import com.lanrinex.sg2d.android.SG2DAppIniter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RespackManagerTest extends ClientTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private byte[] asset;
    /**
     * volatile because the handler may set these on the install's own thread while waitFor polls
     * them from the test thread.
     */
    private volatile boolean started, completed;

    @Before
    public void installAtStartUp() throws Exception {
        startClient(CLOSED_PORT);
        waitForStartUp();
        try (InputStream in = activity.getAssets().open("common.sfd")) {
            asset = in.readAllBytes();
        }
    }

    private RespackManager installAgain() {
        started = completed = false;
        RespackManager manager = new RespackManager(activity);
        manager.registerHandler(new RespackManager.RespackHandler() {
            public void onStart() { started = true; }
            public void onComplete() { completed = true; }
        });
        // With a null init term, progress can only be seen through the registered handler.
        manager.installReadOnlyDisk(sdDisk().getPath(), null);
        return manager;
    }

    /** A manager whose APK is apk and whose files dir has freeSpace bytes free. */
    private RespackManager managerFor(File apk, File filesDir, long freeSpace) {
        // Overriding getFreeSpace lets a test make the files dir look full (0) or unlimited.
        File root = new File(filesDir.getPath()) {
            public long getFreeSpace() { return freeSpace; }
        };
        return new RespackManager(new ContextWrapper(activity) {
            public String getPackageResourcePath() { return apk.getPath(); }
            public File getFilesDir() { return root; }
        });
    }

    private File apkWithDisk(int method) throws Exception {
        File apk = tmp.newFile("disk.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            ZipEntry entry = new ZipEntry("assets/common.sfd");
            CRC32 crc = new CRC32();
            crc.update(asset);
            // For a STORED entry, ZipOutputStream needs the size and CRC before the data, so both
            // are set for either method.
            entry.setMethod(method);
            entry.setSize(asset.length);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(asset);
        }
        return apk;
    }

    @Test
    public void startUpExtractsTheDiskAndWritesItsCrc() throws Exception {
        // Start-up wrote the disk byte for byte, with a .crc file beside it whose first int is the
        // asset's CRC32.
        assertArrayEquals(asset, Files.readAllBytes(sdDisk().toPath()));
        CRC32 crc = new CRC32();
        crc.update(asset);
        try (DataInputStream in = new DataInputStream(new FileInputStream(sdDisk() + ".crc"))) {
            assertEquals((int) crc.getValue(), in.readInt());
        }
    }

    @Test
    public void aMatchingCrcSkipsTheExtractAndAnotherSizeRedoesIt() throws Exception {
        // Same length but different bytes, with the .crc left as it is: the expected result is no
        // new install, so the bytes stay zeros.
        byte[] sameSize = new byte[asset.length];
        Files.write(sdDisk().toPath(), sameSize);
        installAgain();
        assertFalse(started);
        assertArrayEquals(sameSize, Files.readAllBytes(sdDisk().toPath()));

        // One byte longer makes the install start again and restore the asset.
        Files.write(sdDisk().toPath(), new byte[asset.length + 1]);
        installAgain();
        assertTrue(started);
        waitFor(() -> completed);
        assertArrayEquals(asset, Files.readAllBytes(sdDisk().toPath()));
    }

    @Test
    public void aStoredDiskIsReadInPlace() throws Exception {
        // An uncompressed entry can be read straight from the APK, so the location is the path
        // inside it and the init term completes before installReadOnlyDisk returns.
        RespackManager manager = managerFor(apkWithDisk(ZipEntry.STORED), activity.getFilesDir(), Long.MAX_VALUE);
        assertEquals("./assets/common.sfd", manager.getReadOnlyDiskInstallLocation());
        manager.installReadOnlyDisk("./assets/common.sfd", new SG2DAppIniter.InitTerm() {
            public void run() {}
            public void complete() { completed = true; }
        });
        assertTrue(completed);
    }

    @Test
    public void withoutADiskInTheApkAnExistingCopyIsUsedElseItIsAnError() {
        RespackManager manager = managerFor(new File("missing.apk"), activity.getFilesDir(), Long.MAX_VALUE);
        assertEquals(sdDisk().getPath(), manager.getReadOnlyDiskInstallLocation());
        // With no disk in the APK and the copy deleted, the location is "" and installing throws
        // an Error with this message.
        assertTrue(sdDisk().delete());
        assertEquals("", manager.getReadOnlyDiskInstallLocation());
        Error error = assertThrows(Error.class, () -> manager.installReadOnlyDisk(sdDisk().getPath(), null));
        assertEquals("程序包中没有包含只读资源包且不存在于指定位置中，请重新安装游戏修复此问题！", error.getMessage());
    }

    @Test
    public void noRootWithRoomGivesNullAndAnOldCopyCountsAsRoom() throws Exception {
        // With external storage removed and 0 bytes free, there is nowhere to install and the
        // location is null; a copy already in the files dir is then used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        File filesDir = tmp.newFolder("files");
        RespackManager manager = managerFor(apkWithDisk(ZipEntry.DEFLATED), filesDir, 0);
        assertNull(manager.getReadOnlyDiskInstallLocation());

        File oldCopy = new File(filesDir, "lanrinex/com.lanrinex.swordclient/common.sfd");
        assertTrue(oldCopy.getParentFile().mkdirs());
        Files.write(oldCopy.toPath(), asset);
        assertEquals(oldCopy.getPath(), manager.getReadOnlyDiskInstallLocation());
    }
}
