/*
 * Lets the player save and load game progress with the Games Snapshots API, passing the bytes to
 * and from native code. ShowSaveUI opens the snapshot picker. onActivityResult stores the chosen
 * name in mCurSnapshotName and then either loads that snapshot or creates and writes a new one.
 * Both run on an AsyncTask behind one shared progress dialog. Both background paths open the
 * snapshot by name and pass the result through processSnapshotOpenResult to settle conflicts. They
 * report to the user through toasts posted to the Handler, and a successful load ends in a dialog
 * whose button finishes the activity.
 */
package com.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.gamehelp.GameHelper;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.Date;
import java.util.Locale;

public class GoogleCloud extends GameHelper {

    /**
     * Handler() binds to the Looper of the thread that builds this object, so construction needs a
     * Looper thread. Every toast and dialog from the background tasks is posted through it.
     */
    Handler handle = new Handler();

    private static final String GOOGLEIAPTAG = "GOOGLEIAPTAG"; // GooglePlay iap tag
    /**
     * Caps recursive conflict resolution in processSnapshotOpenResult: with 3, at most three open
     * results are examined before giving up.
     */
    private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 3; // save and load
    /**
     * onActivityResult matches this request code to recognise the picker's result; other codes go
     * to the superclass.
     */
    private static final int RC_SAVED_GAMES = 9009; // save and load
    /**
     * Passed to the picker as the number of saves it lists; the constructor overwrites the default
     * of 1.
     */
    int MaxNumberOfSavedGamesToShow = 1;
    /**
     * One dialog shared by load and save: created on first use, reused afterwards, and dismissed
     * when either task ends or is cancelled.
     */
    ProgressDialog mProgressDlg = null;
    /**
     * Name of the snapshot the next load or save opens; onActivityResult sets it before starting
     * either task.
     */
    String mCurSnapshotName = null;

    public GoogleCloud(Activity activity, int request_scopes,
            int max_number_of_saved_games) {
        super(activity, request_scopes);
        MaxNumberOfSavedGamesToShow = max_number_of_saved_games;
    }

    public void ShowSaveUI() {
        // Posting lets callers on any thread start the picker on the Handler's thread.
        handle.post(new Runnable() {
            public void run() {
                showSaveUI();
            }
        });
    }

    private boolean showSaveUI() {
        try {
            // When not signed in, no picker is shown; a toast appears and sign-in starts, so
            // ShowSaveUI has to be called again afterwards.
            if (isSignedIn()) {
                // The two true flags enable the create and delete buttons, so the picker can
                // return either an existing snapshot's metadata or a request for a new one.
                Intent intent =
                        Games.Snapshots.getSelectSnapshotIntent(mGoogleApiClient,
                                "My Saves", true, // show create snapshot button
                                true, // show delete snapshot button
                                MaxNumberOfSavedGamesToShow);

                mActivity.startActivityForResult(intent, RC_SAVED_GAMES);
            } else {
                ShowTips("Connect google play games failed ,we will try again.");
                beginUserInitiatedSignIn();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    /**
     * google cloud . save and load.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {

        if (requestCode == RC_SAVED_GAMES) {
            // A cancelled picker, or a result with neither extra, does nothing.
            if (responseCode == Activity.RESULT_OK) {
                if (intent != null) {
                    if (intent.hasExtra(Snapshots.EXTRA_SNAPSHOT_METADATA)) {
                        Log.d(GOOGLEIAPTAG, "Selected a save!");
                        SnapshotMetadata snapshotMetadata =
                                intent.getParcelableExtra(Snapshots.EXTRA_SNAPSHOT_METADATA);

                        // The unique name is what open() needs to find the same snapshot again.
                        mCurSnapshotName = snapshotMetadata.getUniqueName();
                        loadFromSnapshot();
                    } else if (intent.hasExtra(Snapshots.EXTRA_SNAPSHOT_NEW)) {
                        Log.d(GOOGLEIAPTAG, "Add a new save!");
                        // A new save is named snapshot_ followed by the current millisecond count,
                        // so saves made in different milliseconds get distinct names.
                        mCurSnapshotName = "snapshot_" + (new Date()).getTime();
                        saveSnapshot();
                    }
                }
            }
        } else {
            // Sign-in results and any other request codes still need GameHelper's handling.
            super.onActivityResult(requestCode, responseCode, intent);
        }
    }

    private void loadFromSnapshot() {

        // Runs the blocking await() calls off the UI thread; the returned status code is not read
        // by any code here.
        final AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {

                Log.i(GOOGLEIAPTAG, "Load snapshot: " + mCurSnapshotName);
                // The true flag asks open() to create the snapshot when no snapshot has that name.
                Snapshots.OpenSnapshotResult result =
                        Games.Snapshots.open(mGoogleApiClient, mCurSnapshotName, true).await();

                byte[] data = null;
                if (result.getStatus().isSuccess()) {
                    // Settles any conflict and yields the snapshot to read, or null when the
                    // status is not handled or conflicts stay unresolved.
                    Snapshot snapshot = processSnapshotOpenResult(result, 0);

                    try {
                        data = snapshot.getSnapshotContents().readFully();
                        Log.i(GOOGLEIAPTAG, "loadFromSnapshot mSaveGameData length:" + data.length);

                        if (data != null && data.length > 0) {

                            // Non-empty bytes go to native code with true. Every failure path
                            // calls the same method with false and null, so native code learns the
                            // outcome either way.
                            nativeReloadUseData(true, data);
                            ShowTips("Success to load save game data.");
                            ShowRestart();
                        } else {
                            ShowTips("Failed to load game.");
                            nativeReloadUseData(false, null);
                        }
                    } catch (Exception ex) {
                        Log.e(GOOGLEIAPTAG, "Error while reading Snapshot.", ex);
                        nativeReloadUseData(false, null);
                    }
                    if (snapshot != null) {
                        // Loading only reads, so the snapshot is closed without committing
                        // anything.
                        Games.Snapshots.discardAndClose(mGoogleApiClient, snapshot);
                    }
                } else {
                    Log.e(GOOGLEIAPTAG, "Error while loading: "
                            + result.getStatus().getStatusCode());
                    nativeReloadUseData(false, null);
                }

                if (mProgressDlg != null) {
                    mProgressDlg.dismiss();
                }
                return result.getStatus().getStatusCode();
            }

            @Override
            protected void onCancelled() {
                if (mProgressDlg != null) {
                    mProgressDlg.dismiss();
                }
            }
        };

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                task.cancel(true);
            }
        };
        // The first call creates an indeterminate, cancelable dialog. Later calls retitle the
        // existing one and swap in this task's listener, so backing out always cancels the current
        // task.
        if (mProgressDlg == null) {
            mProgressDlg =
                    ProgressDialog.show(mActivity, "Loading...", "Please wait...", true, true,
                            cancelListener);
        } else {
            mProgressDlg.setTitle("Loading...");
            mProgressDlg.setOnCancelListener(cancelListener);
            mProgressDlg.show();
        }
        task.execute();
    }

    void saveSnapshot() {

        final AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {

                Log.i(GOOGLEIAPTAG, "Save snapshot: " + mCurSnapshotName);

                Snapshots.OpenSnapshotResult result =
                        Games.Snapshots.open(mGoogleApiClient, mCurSnapshotName, true).await();

                // If the snapshot cannot be opened, the save ends early: the dialog is dismissed
                // and no toast is shown.
                if (!result.getStatus().isSuccess()) {
                    Log.w(GOOGLEIAPTAG, "Could not open Snapshot for update.");

                    if (mProgressDlg != null) {
                        mProgressDlg.dismiss();
                    }

                    return false;
                }

                Snapshot savedSnapshot = processSnapshotOpenResult(result, 0);
                boolean saved = false;
                // Set just before commitAndClose, which takes over closing the snapshot; the check
                // below uses it to decide whether to discard.
                boolean committing = false;
                byte[] data = null;

                try {
                    data = nativeGetUserData();

                    // An empty array is reported and nothing is written; the still-open snapshot
                    // is discarded below.
                    if (data.length == 0) {
                        Log.i(GOOGLEIAPTAG, "Failed, Game data is null.");
                        ShowTips("Failed, Game data is null.");
                    } else {
                        Log.e(GOOGLEIAPTAG, "saveSnapshot mSaveGameData length:" + data.length);
                        // Date.toString() of the current time becomes the snapshot's metadata
                        // description.
                        String change_description = new Date().toString();
                        savedSnapshot.getSnapshotContents().writeBytes(data);
                        Log.i(GOOGLEIAPTAG, "writeSnapshot data len:" + data.length);
                        SnapshotMetadataChange metadata_change =
                                new SnapshotMetadataChange.Builder().setDescription(
                                        change_description).build();

                        Log.i(GOOGLEIAPTAG, "begain to commitAndClose");


                        committing = true;
                        Snapshots.CommitSnapshotResult commit_result =
                                Games.Snapshots.commitAndClose(mGoogleApiClient, savedSnapshot,
                                        metadata_change).await();
                        if (!commit_result.getStatus().isSuccess()) {
                            Log.e(GOOGLEIAPTAG, "Failed to commit Snapshot.");
                            ShowTips("Failed to save game.");
                        } else {
                            Log.i(GOOGLEIAPTAG, "Success to commit Snapshot.");
                            ShowTips("Success to save game.");
                            saved = true;
                        }
                    }
                } catch (Exception ex) {
                    // A null data here means nativeGetUserData threw or returned null, so the
                    // message points at the user data; otherwise it points at the write or commit.
                    String message = data == null ? "Read use data file failed!" : "Failed to save game.";
                    Log.e(GOOGLEIAPTAG, message, ex);
                    ShowTips(message);
                }
                // a snapshot that never reached commitAndClose is closed here
                if (savedSnapshot != null && !committing) {
                    Games.Snapshots.discardAndClose(mGoogleApiClient, savedSnapshot);
                }

                if (mProgressDlg != null) {
                    mProgressDlg.dismiss();
                }

                return saved;
            }

            @Override
            protected void onCancelled() {
                if (mProgressDlg != null) {
                    mProgressDlg.dismiss();
                }
            }
        };

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                task.cancel(true);
            }
        };
        if (mProgressDlg == null) {
            mProgressDlg =
                    ProgressDialog.show(mActivity, "Uploading...", "Please wait...", true, true,
                            cancelListener);
        } else {
            mProgressDlg.setTitle("Uploading...");
            mProgressDlg.setOnCancelListener(cancelListener);
            mProgressDlg.show();
        }
        task.execute();
    }

    /**
     * Turns an open result into a usable snapshot. OK and contents-unavailable both return the
     * opened snapshot. On a conflict, it keeps whichever of the two versions has the later
     * last-modified time, submits it through resolveConflict and examines the new result
     * recursively. Any other status, or a conflict still open on the third attempt, yields null.
     */
    private Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result, int retryCount) {
        // Counts this attempt: callers pass 0, so the first inspection sees 1.
        retryCount++;

        int status = result.getStatus().getStatusCode();

        Log.i(GOOGLEIAPTAG, "Save Result status: " + status);
        if (status == GamesStatusCodes.STATUS_OK) {
            return result.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
            return result.getSnapshot();
        } else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
            Snapshot snapshot = result.getSnapshot();

            Snapshot conflictSnapshot = result.getConflictingSnapshot();

            Snapshot resolvedSnapshot = snapshot;
            // Ties keep the snapshot from the original open: timestamps 500 and 500 keep snapshot,
            // while 500 and 600 pick conflictSnapshot.
            if (snapshot.getMetadata().getLastModifiedTimestamp() < conflictSnapshot.getMetadata()
                    .getLastModifiedTimestamp()) {
                resolvedSnapshot = conflictSnapshot;
            }

            Snapshots.OpenSnapshotResult resolveResult =
                    Games.Snapshots.resolveConflict(mGoogleApiClient, result.getConflictId(),
                            resolvedSnapshot).await();

            // With the limit of 3, counts 1 and 2 recurse; count 3 shows a toast and falls through
            // to return null.
            if (retryCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
                return processSnapshotOpenResult(resolveResult, retryCount);
            } else {
                String message = "Could not resolve snapshot conflicts";
                Log.e(GOOGLEIAPTAG, message);

                ShowTips(message);
            }
        }

        return null;
    }

    private void ShowTips(final String msg) {
        // Background tasks can call this because the toast is built on the Handler's thread; a
        // null activity is only logged.
        handle.post(new Runnable() {
            public void run() {

                if (mActivity != null) {
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();

                } else {
                    Log.e(GOOGLEIAPTAG, "where is mActivity????");
                }

            }
        });
    }

    private void ShowRestart() {
        handle.post(new Runnable() {
            public void run() {
                // The text is in Chinese when the default locale's language is zh, and in English
                // otherwise.
                String language = Locale.getDefault().getLanguage();
                boolean bZh = language.equals("zh");

                AlertDialog.Builder builder =
                        new AlertDialog.Builder(mActivity).setTitle(bZh ? "提示" : "Tips").setMessage(
                                bZh ? "数据载入成功, 请手动重启游戏!"
                                        : "Data has reloaded, please restart this app!")
                                .setCancelable(false);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Gets true with the loaded bytes on success, and false with null on every failure path.
     */
    public native void nativeReloadUseData(boolean bLoad, byte[] data);

    /**
     * Returns the bytes to upload; an empty array is treated as nothing to save.
     */
    public native byte[] nativeGetUserData();
}
