/*
 * Records when download tasks chosen for reporting start, and when each one finishes sends a
 * download_finished event to the UMS client. The event carries timing, size, resume flag, URL and
 * a numeric error code taken from the task status or error cause. onTaskStarted stores the start
 * time, onTaskOver reads and removes it, and onRequestStart checks the sampling window. After 50
 * reports, sampling drops to about 1% of tasks. The first request start more than a day after that
 * switch restores full reporting and resets the count.
 */
package com.liulishuo.center.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.FileDownloadMonitor;
import com.liulishuo.logging.Logger;
import com.liulishuo.sdk.analytics.UmsClient;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadStatReporter implements FileDownloadMonitor.IMonitor {

    /**
     * Start time in milliseconds for each task id; an entry exists only for tasks chosen for
     * reporting, and onTaskOver removes it.
     */
    private ConcurrentHashMap<Integer, Long> taskStartTimes;
    /**
     * Target of all reports; while it is null, onTaskStarted records nothing and onTaskOver logs
     * and returns.
     */
    private UmsClient umsClient;

    // after 50 reports only about 1% of the tasks are reported, until a day has passed

    // reports sent since the last release
    private int minorityCount = 0;
    // whether only a sample of the tasks is reported
    private boolean inMinority = false;
    // 定时开始时间，以此为基础，到时间之后可以释放
    private long minorityStartTime = 0L;

    /**
     * Source of the 1-in-100 sampling decision in shouldReportResult.
     */
    private Random random;

    public DownloadStatReporter() {
        taskStartTimes = new ConcurrentHashMap<>();
        random = new Random();
    }

    // in minority mode only about 1% of the tasks are reported
    private boolean shouldReportResult() {
        // nextInt(100) returns 0 to 99 evenly, so in minority mode only a draw of 0 passes, about
        // 1 task in 100; outside minority mode every task passes.
        if (inMinority && random.nextInt(100) != 0) {
            // in_minority 1%
            return false;
        }
        return true;
    }

    /**
     * Enters sampled mode and stamps the time from which releaseMinorityIfExpired measures the
     * one-day window.
     */
    private void markMinority() {
        Logger.logDebug(this, "mark minority %d", minorityCount);
        inMinority = true;
        minorityStartTime = System.currentTimeMillis();
    }

    /**
     * Clears the count, the mode and the start time, so the next 50 reports are again sent for
     * every task.
     */
    private void releaseMinority() {
        Logger.logDebug(this, "release minority %d start minority timestamp", minorityCount, minorityStartTime);
        minorityCount = 0;
        inMinority = false;
        minorityStartTime = 0L;
    }

    private void releaseMinorityIfExpired() {
        // A start time of 0 means minority mode was never entered or has already been released.
        if (minorityStartTime == 0L) {
            return;
        }

        // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, and fits in an int; this check runs only
        // on request start, so release waits for the first download request after the day has
        // passed.
        if (System.currentTimeMillis() - minorityStartTime > 1000 * 60 * 60 * 24) {
            releaseMinority();
        }
    }

    @Override
    public void onRequestStart(BaseDownloadTask task) {
        // take this opportunity to check if need to release
        releaseMinorityIfExpired();
    }

    @Override
    public void onTaskBegin(BaseDownloadTask task) {
        // don't do anything
    }

    @Override
    public void onTaskStarted(BaseDownloadTask task) {
        if (umsClient == null) {
            return;
        }

        // The sampling decision is made once, at start; a task not chosen here gets no start time
        // and is therefore skipped in onTaskOver.
        final boolean willReport = shouldReportResult();
        if (!willReport) {
            return;
        }

        final int id = task.getId();

        // A repeated start for an id that already has a time keeps the first time, so the reported
        // duration covers the whole run.
        if (taskStartTimes.get(id) == null) {
            Logger.logInfo(this, "task started, and will report %d %B", id, willReport);
            taskStartTimes.put(id, System.currentTimeMillis());
        }
    }

    @Override
    public void onTaskOver(BaseDownloadTask task) {
        // tasks in status -4 are skipped
        if (task.getStatus() == -4) {
            // This return is outside the try, so any start time stored for this id is not removed
            // here.
            return;
        }

        // Every return inside this try still runs the finally, so the stored start time is dropped
        // on each of those paths.
        try {
            // A task that reused an existing file is not reported.
            if (task.isReusedOldFile()) {
                return;
            }

            if (umsClient == null) {
                Logger.logInfo(this, "no target ums to report download-statistic %d", task.getId());
                return;
            }

            final int id = task.getId();
            Long beginAt = taskStartTimes.get(id);

            // No start time means the task was not sampled, or it started while umsClient was
            // null.
            if (beginAt == null) {
                return;
            }

            long endAt = System.currentTimeMillis();
            int errorCode = 0;
            // end_status stays -1 unless the task completed (1) or failed with an HTTP error (0);
            // error_code defaults to 0.
            int endStatus = -1;
            String memo = null;

            // Status -3 gives end_status 1 with code 0, and status -2 gives code -1 with
            // end_status -1; any other status falls through to the error-cause checks.
            if (task.getStatus() == -3) {
                errorCode = 0;
                endStatus = 1;
            } else if (task.getStatus() == -2) {
                errorCode = -1;
            } else if (task.getErrorCause() instanceof FileDownloadHttpException) {
                // HTTP code error
                errorCode = ((FileDownloadHttpException)task.getErrorCause()).getCode();
                // HTTP failures report the server's status code, for example 404, and these are
                // the only failures with end_status 0.
                endStatus = 0;
            } else if (task.getErrorCause() instanceof FileDownloadOutOfSpaceException) {
                // out of space
                errorCode = -2;
            } else if ((task.getErrorCause() instanceof RuntimeException && SocketTimeoutException.class.getSimpleName().equals(task.getErrorCause().getMessage())) ||
                       (task.getErrorCause() instanceof SocketTimeoutException)) {
                // timeout error
                errorCode = -5;
            } else if (task.getErrorCause() instanceof UnknownHostException) {
                // network error
                errorCode = -3;
            } else if (task.getErrorCause() instanceof ConnectException) {
                // network error
                errorCode = -4;
            } else if (task.getErrorCause() instanceof MalformedURLException) {
                // invalid url
                errorCode = -6;
                // Branch order matters where types nest. ConnectException extends SocketException,
                // so it takes -4 before the SocketException test. A RuntimeException whose message
                // is exactly "SocketTimeoutException" counts as a timeout, -5. Malformed URLs keep
                // their message as memo.
                memo = task.getErrorCause().getMessage();
            } else if (task.getErrorCause() instanceof SocketException) {
                // socket error
                errorCode = -7;
                // Only socket errors other than ConnectException reach -7.
                memo = task.getErrorCause().getMessage();
            } else if (task.getErrorCause() instanceof ProtocolException) {
                errorCode = -8;
                memo = task.getErrorCause().getMessage();
            } else if (task.getErrorCause() instanceof EOFException) {
                errorCode = -9;
                memo = task.getErrorCause().getMessage();
            } else if (task.getErrorCause() instanceof FileNotFoundException) {
                // path not found
                errorCode = -10;
                memo = task.getErrorCause().getMessage();
            } else if (task.getErrorCause() instanceof IllegalStateException) {
                // Unexpected: invalid state
                errorCode = -11;
                memo = task.getErrorCause().getMessage();
            } else if (task.getErrorCause() instanceof NullPointerException) {
                // Unexpected: null pointer
                errorCode = -12;
                memo = task.getErrorCause().getMessage();
            } else if (task.getErrorCause() instanceof HttpRetryException) {
                // HTTP retry error
                errorCode = -13;
                memo = task.getErrorCause().getMessage();
            } else {
                // An unmatched cause keeps code 0 but records its toString, class name plus
                // message, as memo; end_status -1 tells it apart from a success.
                if (task.getErrorCause() != null) {
                    memo = task.getErrorCause().toString();
                }
                errorCode = 0;
            }

            Map<String, String> values = new HashMap<>();
            values.put("begin_at", Long.toString(beginAt));
            values.put("end_at", Long.toString(endAt));
            // endStatus is only ever -1, 0 or 1, so the byte cast leaves its value unchanged.
            values.put("end_status", Byte.toString((byte) endStatus));
            values.put("error_code", Integer.toString(errorCode));
            // Total bytes are read as a long, so sizes above the int range are reported in full.
            values.put("size", Long.toString(task.getLargeFileTotalBytes()));
            values.put("is_resume", task.isResuming() ? "yes" : "no");
            values.put("url", task.getUrl());

            if (memo != null) {
                values.put("memo", memo);
            }

            Logger.logInfo(this, "task over, reporting %d, beginAt(%d), endAt(%d): %s ", task.getId(), beginAt, endAt, values.toString());
            umsClient.doUmsAction("download_finished", values);

            // Only reports sent outside minority mode are counted; the one that brings
            // minorityCount to 50 switches on sampling, and sampled reports leave the count
            // unchanged.
            if (!inMinority) {
                minorityCount++;
                if (minorityCount >= 50) {
                    markMinority();
                }
            }
        } finally {
            taskStartTimes.remove(task.getId());
        }
    }
}
