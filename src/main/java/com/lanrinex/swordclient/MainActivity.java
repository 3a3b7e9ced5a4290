/*
 * Hosts the game inside the base engine activity and relays Android events to code that registers
 * for them. The static block loads two native libraries, and onCreate then builds the
 * resource-pack manager and the updater and sends manifest meta-data to the native side through
 * applicationSetParam. The engine's initializer chain is wrapped so the read-only disk is
 * installed before the base steps, and the version update runs after them. Each lifecycle
 * callback, and each public onLog* method, runs its registered handlers in registration order,
 * catching and printing each handler's exception so later handlers still run. onDestroy ends the
 * whole process.
 */
package com.lanrinex.swordclient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.lanrinex.sg2d.android.GLESView;
import com.lanrinex.sg2d.android.SG2DActivity;
import com.lanrinex.sg2d.android.SG2DAppIniter;
import com.lanrinex.swordclient.update.VersionUpdate;
import com.lanrinex.swordclient.update.VersionUpdateView;
import com.tencent.sercurity.TSSercurity;
import com.testin.agent.TestinAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class MainActivity extends SG2DActivity {

    static {
        // Both libraries are loaded, in this order, when the class is first initialised, before
        // any of the native methods declared below can be called; if either fails to load, class
        // initialisation fails with an UnsatisfiedLinkError.
        System.loadLibrary("tersafe");
        System.loadLibrary("swordClient");
    }

    /**
     * Set only by the first instance's onCreate; later instances leave it pointing at that first
     * one.
     */
    public static MainActivity singleton;

    private static final String TAG = "MainActivity";

    private VersionUpdate mUpdater;
    private RespackManager mRespackManager;
    private VersionUpdateView mUpdateView;

    /**
     * Each constant keys one Runnable list in mRunnableHandlers; a register* method appends to its
     * list and the matching callback or onLog* method runs it.
     */
    public enum HandlerType {
        typeCreate,
        typePause,
        typeResume,
        typeStart,
        typeRestart,
        typeStop,
        typeDestory,
        typeNewIntent,
        typeFocusChanged,
        typeLogCheckUpdate,
        typeLogCheckReturn,
        typeLogCheckResult,
        typeLogUpdateBegin,
        typeLogUpdateEnd
    }

    /**
     * A key is present only after its first register call, so every dispatcher checks containsKey
     * before get, since get on an absent key returns null. Duplicates are kept, so a Runnable
     * added twice runs twice.
     */
    private Map<HandlerType, Vector<Runnable>> mRunnableHandlers;

    /**
     * Receives the new focus state after the base class has handled the change.
     */
    public interface WindowFocusChangedHandler {
        public void onWindowFocusChanged(boolean focus);
    }

    /**
     * Every registered handler sees every result, so each must filter on requestCode itself.
     */
    public interface ActivityResultHandler {
        public void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Handlers write into the same Bundle the base class has already filled, so their keys must
     * not clash with each other or with the base class's keys.
     */
    public interface SaveInstanceStateHandler {
        public void onSaveInstanceState(Bundle out);
    }

    public interface NewIntentHandler {
        public void onNewIntent(Intent intent);
    }

    /**
     * These four lists, unlike mRunnableHandlers, exist from onCreate on, so their dispatch loops
     * need no key check.
     */
    private Vector<WindowFocusChangedHandler> mWindowFocusChangedHandlers;

    private Vector<ActivityResultHandler> mActivityResultHandlers;

    private Vector<SaveInstanceStateHandler> mSaveInstanceHandlers;

    private Vector<NewIntentHandler> mNewIntentHandlers;

    @Override
    protected void onCreate(Bundle bundle) {
        // Keeps the display on while this window is visible; the flag is set before the base class
        // runs its own creation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Uses the base class's three-argument onCreate; the meaning of 6 and true is defined
        // there.
        super.onCreate(bundle, 6, true);

        // Must exist before prepareAppParams and the initializer chain, since both ask it for the
        // read-only disk location.
        mRespackManager = new RespackManager(this);

        mUpdateView = new VersionUpdateView(this);
        // The updater shares this resource-pack manager and is given mUpdateView; it is only
        // started later, by the last initializer step.
        mUpdater = new VersionUpdate(this, mRespackManager, mUpdateView);

        // The handler containers are created only after super.onCreate, so a register call or
        // dispatch that reached them earlier would throw NullPointerException.
        mRunnableHandlers = new HashMap<HandlerType, Vector<Runnable>>();
        mActivityResultHandlers = new Vector<ActivityResultHandler>();
        mSaveInstanceHandlers = new Vector<SaveInstanceStateHandler>();
        mNewIntentHandlers = new Vector<NewIntentHandler>();
        mWindowFocusChangedHandlers = new Vector<WindowFocusChangedHandler>();

        if (singleton == null) singleton = this;

        // Safe to call native code here because the static block has already loaded the libraries.
        prepareAppParams();

        /**
         * TestIn 代码
         */
        TestinAgent.init(this);


        /**
         * tencent protector
         */
        TSSercurity.initGame();

    }

    /**
     * Read only when the final initializer runs, so setting it to false any time before that skips
     * the update while still letting the chain finish.
     */
    public boolean updateEnabled = true;

    /**
     * The disk step is added before the base initializers and the update step after them, giving
     * the order: disk install, base steps, update.
     */
    @Override
    protected void setupInitializer(SG2DAppIniter initer) {
        initer.addInitializer(new SG2DAppIniter.InitTerm() {
            public void run() {
                // Here this is the InitTerm, not the activity; this term does not call complete()
                // itself but hands itself to installReadOnlyDisk.
                prepareReadOnlyDisk(this);
            }
        });
        super.setupInitializer(initer);
        initer.addInitializer(new SG2DAppIniter.InitTerm() {
            public void run() {
                // When updating is off the updater is never started, but complete() still runs, so
                // the chain goes on either way.
                if (updateEnabled) {
                    mUpdater.start();
                }
                complete();
            }
        });
    }

    /**
     * Every error the base class reports becomes a dialog whose only button exits the process.
     */
    @Override
    public void reportError(String title, String message) {
        showErrorAndDown(title, message);
    }

    /**
     * Pause Runnables run after the base pause. The list and its size are read again on every
     * pass, so a Runnable registered during dispatch also runs in the same pass.
     */
    public void onPause() {
        super.onPause();
        if (true == mRunnableHandlers.containsKey(HandlerType.typePause)) {
            for (int iPauseHandler = 0; iPauseHandler < mRunnableHandlers.get(HandlerType.typePause).size(); iPauseHandler++) {
                try {
                    mRunnableHandlers.get(HandlerType.typePause).get(iPauseHandler).run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs every focus handler, even when an earlier one throws.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        for (int i = 0; i < mWindowFocusChangedHandlers.size(); i++) {
            try {
                mWindowFocusChangedHandlers.get(i).onWindowFocusChanged(hasFocus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resume Runnables run before onAppResume, so Java-side handlers have finished when the native
     * side is told of the resume.
     */
    public void onResume() {
        super.onResume();
        if (true == mRunnableHandlers.containsKey(HandlerType.typeResume)) {
            for (int iResumeHandler = 0; iResumeHandler < mRunnableHandlers.get(HandlerType.typeResume).size(); iResumeHandler++) {
                try {
                    mRunnableHandlers.get(HandlerType.typeResume).get(iResumeHandler).run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        onAppResume();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (int i = 0; i < mActivityResultHandlers.size(); i++) {
            try {
                mActivityResultHandlers.get(i).onResult(requestCode, resultCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handlers run after the base class has saved its own state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (int i = 0; i < mSaveInstanceHandlers.size(); i++) {
            try {
                mSaveInstanceHandlers.get(i).onSaveInstanceState(outState);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The new intent goes only to the handlers; setIntent is not called, so getIntent() still
     * returns the earlier intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (int i = 0; i < mNewIntentHandlers.size(); i++) {
            try {
                mNewIntentHandlers.get(i).onNewIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Start Runnables run after the base onStart, in registration order.
     */
    public void onStart() {
        super.onStart();
        if (true == mRunnableHandlers.containsKey(HandlerType.typeStart)) {
            for (int iStartHandler = 0; iStartHandler < mRunnableHandlers.get(HandlerType.typeStart).size(); iStartHandler++) {
                try {
                    mRunnableHandlers.get(HandlerType.typeStart).get(iStartHandler).run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs only when a stopped activity comes back, before the onStart that follows it.
     */
    protected void onRestart() {
        super.onRestart();
        if (true == mRunnableHandlers.containsKey(HandlerType.typeRestart)) {
            for (int iReStartHandler = 0; iReStartHandler < mRunnableHandlers.get(HandlerType.typeRestart).size(); iReStartHandler++) {
                try {
                    mRunnableHandlers.get(HandlerType.typeRestart).get(iReStartHandler).run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stop Runnables run after the base onStop.
     */
    public void onStop() {
        super.onStop();
        if (true == mRunnableHandlers.containsKey(HandlerType.typeStop)) {
            for (int iStopHandler = 0; iStopHandler < mRunnableHandlers.get(HandlerType.typeStop).size(); iStopHandler++) {
                try {
                    mRunnableHandlers.get(HandlerType.typeStop).get(iStopHandler).run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Destroy Runnables run after the base onDestroy, each guarded like the other dispatchers.
     */
    public void onDestroy() {
        super.onDestroy();
        if (true == mRunnableHandlers.containsKey(HandlerType.typeDestory)) {
            for (int iDestoryHandler = 0; iDestoryHandler < mRunnableHandlers.get(HandlerType.typeDestory).size(); iDestoryHandler++) {
                try {
                    mRunnableHandlers.get(HandlerType.typeDestory).get(iDestoryHandler).run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Ends the whole process right after the handlers, so a later launch starts a new process
        // in which the static block runs again and singleton starts over.
        System.exit(0);
    }

    /**
     * Nothing in this class calls the five onLog* methods, so the caller decides which thread
     * their Runnables run on.
     */
    public void onLogCheckUpdate() {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeLogCheckUpdate)) {
            for (int index = 0; index < mRunnableHandlers.get(HandlerType.typeLogCheckUpdate).size(); index++) {
                try {
                    mRunnableHandlers.get(HandlerType.typeLogCheckUpdate).get(index).run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the Runnables registered for typeLogCheckReturn, in the same guarded way.
     */
    public void onLogCheckReturn() {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeLogCheckReturn)) {
            for (int index = 0; index < mRunnableHandlers.get(HandlerType.typeLogCheckReturn).size(); index++) {
                try {
                    mRunnableHandlers.get(HandlerType.typeLogCheckReturn).get(index).run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Runs the Runnables registered for typeLogCheckResult.
     */
    public void onLogCheckResult() {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeLogCheckResult)) {
            for (int index = 0; index < mRunnableHandlers.get(HandlerType.typeLogCheckResult).size(); index++) {
                try {
                    mRunnableHandlers.get(HandlerType.typeLogCheckResult).get(index).run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Runs the Runnables registered for typeLogUpdateBegin.
     */
    public void onLogUpdateBegin() {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeLogUpdateBegin)) {
            for (int index = 0; index < mRunnableHandlers.get(HandlerType.typeLogUpdateBegin).size(); index++) {
                try {
                    mRunnableHandlers.get(HandlerType.typeLogUpdateBegin).get(index).run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the Runnables registered for typeLogUpdateEnd.
     */
    public void onLogUpdateEnd() {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeLogUpdateEnd)) {
            for (int index = 0; index < mRunnableHandlers.get(HandlerType.typeLogUpdateEnd).size(); index++) {
                try {
                    mRunnableHandlers.get(HandlerType.typeLogUpdateEnd).get(index).run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * When cApplication is 0, the default back behaviour applies. Otherwise the native side is
     * asked first, with a null message: true means it handled the exit, and only false shows the
     * exit dialog. Its confirm button finishes the activity, which leads on to onDestroy and
     * System.exit; cancel just closes the dialog.
     */
    public void onBackPressed() {
        if (0 == this.cApplication) {
            super.onBackPressed();
        } else if (!applicationDoCustomExit(null)) {
            new AlertDialog.Builder(this)
                    .setTitle("退出")
                    .setMessage("确定要退出游戏吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.finish();
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    /**
     * Each register* method creates its list on first use and appends afterwards. There is no
     * matching remove, so a Runnable stays registered for the life of the activity.
     */
    public void registerStartHandler(Runnable startHandler) {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeStart)) {
            mRunnableHandlers.get(HandlerType.typeStart).add(startHandler);
        } else {
            Vector<Runnable> newVector = new Vector<Runnable>();
            newVector.add(startHandler);
            mRunnableHandlers.put(HandlerType.typeStart, newVector);
        }
    }

    /**
     * Registered Runnables run in onRestart.
     */
    public void registerRestartHandler(Runnable reStartHandler) {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeRestart)) {
            mRunnableHandlers.get(HandlerType.typeRestart).add(reStartHandler);
        } else {
            Vector<Runnable> newVector = new Vector<Runnable>();
            newVector.add(reStartHandler);
            mRunnableHandlers.put(HandlerType.typeRestart, newVector);
        }
    }

    /**
     * Registered Runnables run in onStop.
     */
    public void registerStopHandler(Runnable stopHandler) {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeStop)) {
            mRunnableHandlers.get(HandlerType.typeStop).add(stopHandler);
        } else {
            Vector<Runnable> newVector = new Vector<Runnable>();
            newVector.add(stopHandler);
            mRunnableHandlers.put(HandlerType.typeStop, newVector);
        }
    }

    /**
     * Registered Runnables run in onDestroy, just before the process exits.
     */
    public void registerDestoryandler(Runnable destoryHandler) {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeDestory)) {
            mRunnableHandlers.get(HandlerType.typeDestory).add(destoryHandler);
        } else {
            Vector<Runnable> newVector = new Vector<Runnable>();
            newVector.add(destoryHandler);
            mRunnableHandlers.put(HandlerType.typeDestory, newVector);
        }
    }

    /**
     * Registered Runnables run in onPause.
     */
    public void registerPauseHandler(Runnable pauseHandler) {
        if (true == mRunnableHandlers.containsKey(HandlerType.typePause)) {
            mRunnableHandlers.get(HandlerType.typePause).add(pauseHandler);
        } else {
            Vector<Runnable> newVector = new Vector<Runnable>();
            newVector.add(pauseHandler);
            mRunnableHandlers.put(HandlerType.typePause, newVector);
        }
    }

    /**
     * Registered Runnables run in onResume, before onAppResume.
     */
    public void registerResumeHandler(Runnable handler) {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeResume)) {
            mRunnableHandlers.get(HandlerType.typeResume).add(handler);
        } else {
            Vector<Runnable> newVector = new Vector<Runnable>();
            newVector.add(handler);
            mRunnableHandlers.put(HandlerType.typeResume, newVector);
        }
    }

    /**
     * Registered Runnables run only when onLogCheckUpdate is called.
     */
    public void registerLogCheckUpdateHandler(Runnable logCheckUpdateHandler) {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeLogCheckUpdate)) {
            mRunnableHandlers.get(HandlerType.typeLogCheckUpdate).add(logCheckUpdateHandler);
        } else {
            Vector<Runnable> newVector = new Vector<Runnable>();
            newVector.add(logCheckUpdateHandler);
            mRunnableHandlers.put(HandlerType.typeLogCheckUpdate, newVector);
        }
    }

    /**
     * Registered Runnables run only when onLogCheckReturn is called.
     */
    public void registerLogCheckReturnHandler(Runnable logCheckReturnHandler) {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeLogCheckReturn)) {
            mRunnableHandlers.get(HandlerType.typeLogCheckReturn).add(logCheckReturnHandler);
        } else {
            Vector<Runnable> newVector = new Vector<Runnable>();
            newVector.add(logCheckReturnHandler);
            mRunnableHandlers.put(HandlerType.typeLogCheckReturn, newVector);
        }
    }


    /**
     * Registered Runnables run only when onLogCheckResult is called.
     */
    public void registerLogCheckResultHandler(Runnable logCheckResultHandler) {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeLogCheckResult)) {
            mRunnableHandlers.get(HandlerType.typeLogCheckResult).add(logCheckResultHandler);
        } else {
            Vector<Runnable> newVector = new Vector<Runnable>();
            newVector.add(logCheckResultHandler);
            mRunnableHandlers.put(HandlerType.typeLogCheckResult, newVector);
        }
    }


    /**
     * Registered Runnables run only when onLogUpdateBegin is called.
     */
    public void registerLogUpdateBeginHandler(Runnable logUpdateBeginHandler) {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeLogUpdateBegin)) {
            mRunnableHandlers.get(HandlerType.typeLogUpdateBegin).add(logUpdateBeginHandler);
        } else {
            Vector<Runnable> newVector = new Vector<Runnable>();
            newVector.add(logUpdateBeginHandler);
            mRunnableHandlers.put(HandlerType.typeLogUpdateBegin, newVector);
        }
    }

    /**
     * Registered Runnables run only when onLogUpdateEnd is called.
     */
    public void registerLogUpdateEndHandler(Runnable logUpdateEndHandler) {
        if (true == mRunnableHandlers.containsKey(HandlerType.typeLogUpdateEnd)) {
            mRunnableHandlers.get(HandlerType.typeLogUpdateEnd).add(logUpdateEndHandler);
        } else {
            Vector<Runnable> newVector = new Vector<Runnable>();
            newVector.add(logUpdateEndHandler);
            mRunnableHandlers.put(HandlerType.typeLogUpdateEnd, newVector);
        }
    }

    /**
     * These four methods append to lists created in onCreate, so calling them before onCreate
     * throws NullPointerException.
     */
    public void registerWindowFocusChanged(WindowFocusChangedHandler handler) {
        mWindowFocusChangedHandlers.add(handler);
    }

    public void registerActivityResultHandler(ActivityResultHandler handler) {
        mActivityResultHandlers.add(handler);
    }

    public void registerSaveInstanceStateHandler(SaveInstanceStateHandler handler) {
        mSaveInstanceHandlers.add(handler);
    }

    public void registerNewIntentHandler(NewIntentHandler handler) {
        mNewIntentHandlers.add(handler);
    }

    /**
     * Runs as the first initializer step. A null location stops start-up with an Error, not an
     * Exception, whose message asks the user to free system space and restart; catch(Exception)
     * blocks therefore do not absorb it.
     */
    private void prepareReadOnlyDisk(SG2DAppIniter.InitTerm initTerm) {
        String installLocation = mRespackManager.getReadOnlyDiskInstallLocation();

        if (installLocation == null) {
            throw new Error("可用空间不足，请清理系统空间后重新开启程序！");
        }

        mRespackManager.installReadOnlyDisk(installLocation, initTerm);
    }

    /**
     * Reads this app's own manifest meta-data and passes each value to the native side under a
     * fixed key. readOnlyDisk is sent even when the location is null, because this runs before
     * prepareReadOnlyDisk checks it.
     */
    private void prepareAppParams() {
        String installLocation = mRespackManager.getReadOnlyDiskInstallLocation();
        PackageManager packageManager = getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            applicationSetParam("readOnlyDisk", installLocation);
            // For a key that is missing, getString returns null and that null is passed on
            // unchanged. Only NameNotFoundException is caught here.
            applicationSetParam("language", applicationInfo.metaData.getString("language"));
            applicationSetParam("resourceURL", applicationInfo.metaData.getString("resourceURL"));
            applicationSetParam("resourceBackupURL", applicationInfo.metaData.getString("resourceBackupURL"));
            applicationSetParam("serverListFile", applicationInfo.metaData.getString("serverListFile"));
            applicationSetParam("spid", applicationInfo.metaData.getString("spid"));
            applicationSetParam("rechargeid", applicationInfo.metaData.getString("rechargeid"));
            applicationSetParam("spLogo", applicationInfo.metaData.getString("spLogo"));

            // Edit mode is turned on just by the presence of a string value under useAndroidEdit,
            // whatever it says. A missing key, or a non-string value such as a boolean, reads as
            // null and turns it off.
            GLESView.UseAndroidEdit = applicationInfo.metaData.getString("useAndroidEdit") != null;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The process ends when the user taps the dialog's button.
            showErrorAndDown("ERROR BI", e.getMessage());
        }
    }

    //弹出对话框 关闭APP
    private void showErrorAndDown(String title, String message) {
        // show() returns at once, so callers carry on until the user taps. The button calls
        // System.exit(0) instead of finish(), so the destroy handlers do not run.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.exit(0);
                    }
                }).show();
    }

    /**
     * Implemented in one of the libraries loaded by the static block.
     */
    public static native void onAppResume();

    /**
     * Returns true when the native side handles the exit itself; onBackPressed passes null as the
     * message.
     */
    public native static boolean applicationDoCustomExit(String exitMessage);

    /**
     * Receives null values as well, whenever a meta-data key or the install location is missing.
     */
    public native static void applicationSetParam(String key, String value);


    /**
     * gtEnd follows the five locale codes, so its ordinal, 5, equals the number of real entries.
     */
    public enum  GidType {
        zh_CN,
        zh_TW,
        zh_HK,
        ko_KR,
        vn_VN,
        gtEnd,
    }

    public GidType m_GidType;

    /**
     * Only defers to the base class. Whether Android calls this for a given change, rather than
     * recreating the activity, depends on the configChanges declared for the activity in the
     * manifest.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
