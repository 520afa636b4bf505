/*
 * Moves logging onto one background HandlerThread. setup, log and flush post numbered messages (1
 * start, 2 append, 3 flush), and handleMessage runs them in order on that thread, passing each to
 * LogXBridge. Message 4 ends the native log and tears the thread down. Because a single looper
 * drains the queue, a start message is handled before any log message sent after it. Log messages
 * travel in LogModel objects taken from a small static pool and returned to it after each append.
 */
package com.liulishuo.logx;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.concurrent.locks.LockSupport;

public class LinearLogHandler implements Handler.Callback {
  private volatile boolean isSetup;
  private HandlerThread workerThread;
  private volatile Handler handler;

  /**
   * Double-checked locking on the volatile handler means concurrent first callers create only one
   * worker thread. handler is assigned last, after the looper exists, and a handler nulled by
   * message 4 makes the next call start a new thread.
   */
  void initHandler() {
    if (handler == null) {
      synchronized (LinearLogHandler.class) {
        if (handler == null) {
          workerThread = new HandlerThread("LogX working thread");
          workerThread.start();
          handler = new Handler(workerThread.getLooper(), this);
        }
      }
    }
  }

  /**
   * Set up the LogX. Must be called on the main thread.
   *
   * @param context       Application context.
   * @param appId         App id.
   * @param cipherVersion Cipher version.
   * @param cipherKey     Cipher key.
   */
  public void setup(@NonNull Context context, String appId,
                    int cipherVersion, String cipherKey) {
    // Compares threads rather than loopers, so a background thread with its own looper is still
    // rejected.
    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
      throw new RuntimeException("Please invoke #setup method on the main thread!");
    }

    LogXPreconditions.check();

    initHandler();
    StartModel startModel = new StartModel(context, appId, cipherVersion, cipherKey);
    Message message = handler.obtainMessage(1);
    message.obj = startModel;
    handler.sendMessage(message);
    // isSetup becomes true only after message 1 is queued, so any log call that passes its check
    // is queued behind the start message.
    isSetup = true;
  }

  public void log(int level, int tid, String tag, String msg) {
    if(!isSetup){
      throw new RuntimeException("please invoke setup before log!");
    }

    LogXPreconditions.check();

    initHandler();
    LogModel model = obtainLogModel(level, tid, tag, msg);
    Message message = handler.obtainMessage(2);
    message.obj = model;
    handler.sendMessage(message);
  }

  public void flush() {
    initHandler();
    handler.sendEmptyMessage(3);
  }

  /**
   * Flushes on the worker thread and unparks the given thread afterwards.
   */
  public void awaitFlush(@NonNull Thread thread) {
    // A caller can park after this call and is woken by the unpark in case 3. If the flush
    // finishes first, LockSupport's permit makes the later park return at once.
    Message msg = handler.obtainMessage(3);
    msg.obj = thread;
    handler.sendMessage(msg);
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        StartModel startModel = (StartModel) msg.obj;
        LogXBridge.startLog(startModel.context, startModel.appId,
            startModel.cipherVersion, startModel.cipherKey);
        break;
      case 2:
        LogModel logModel = (LogModel) msg.obj;
        LogXBridge.appendLog(logModel.priority, logModel.tid, logModel.tag, logModel.msg);
        // The model goes back to the pool only after its fields reach the bridge, because recycle
        // clears them.
        logModel.recycle();
        break;
      case 3:
        LogXBridge.flushLog();

        if (msg.obj instanceof Thread) {
          LockSupport.unpark((Thread) msg.obj);
        }

        break;
      case 4:
        LogXNative.endLog();

        // Nulling handler under the same lock initHandler uses lets the next initHandler call
        // build a fresh worker thread instead of reusing the quit one.
        synchronized (LinearLogHandler.class) {
          workerThread.quit();
          workerThread = null;
          handler = null;
        }

        break;
      default:
        throw new RuntimeException("Unsupported message what for logx handler" + msg);
    }

    return false;
  }

  // Pool of recycled log models, linked through LogModel.next
  private static LogModel sPool;
  private final static Object sPoolLock = new Object();
  private static int sPoolSize = 0;
  private static final int MAX_POOL_SIZE = 50;

  /**
   * Pops the pool head and overwrites its fields. An empty pool falls back to a new allocation, so
   * this never returns null.
   */
  static LogModel obtainLogModel(int priority, int tid, String tag, String msg){
    LogModel m = null;
    synchronized (sPoolLock) {
      if (sPool != null) {
        m = sPool;
        sPool = m.next;
        m.next = null;
        sPoolSize--;

        m.priority = priority;
        m.tid = tid;
        m.tag = tag;
        m.msg = msg;
      }
    }
    if(m != null){
      return m;
    }
    return new LogModel(priority, tid, tag, msg);
  }

  static class LogModel {
    LogModel next;
    int priority;
    String tag;
    String msg;
    int tid;

    LogModel(int priority, int tid, String tag, String msg) {
      this.priority = priority;
      this.tag = tag;
      this.msg = msg;
      this.tid = tid;
    }

    void recycle(){
      priority = 0;
      tag = null;
      msg = null;
      tid = 0;

      synchronized (sPoolLock) {
        // The pool is capped at 50: with 50 models already pooled, a 51st recycled model is not
        // linked in and is left for the garbage collector.
        if (sPoolSize < MAX_POOL_SIZE) {
          next = sPool;
          sPool = this;
          sPoolSize++;
        }
      }
    }
  }

  static class StartModel {
    @NonNull
    Context context;

    String appId;

    int cipherVersion;

    String cipherKey;

    StartModel(@NonNull Context context, String appId, int cipherVersion, String cipherKey) {
      this.context = context;
      this.appId = appId;
      this.cipherVersion = cipherVersion;
      this.cipherKey = cipherKey;
    }
  }
}
