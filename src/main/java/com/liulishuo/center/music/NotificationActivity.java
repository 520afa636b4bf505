/*
 * Trampoline activity that finishes itself at once and, only when it is the root of its task,
 * first opens the home screen on the reading tab.
 */
package com.liulishuo.center.music;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.liulishuo.center.plugin.PluginRegistry2;
import com.liulishuo.model.common.HomeTabType;

import kotlin.Metadata;

@Metadata
public final class NotificationActivity
  extends AppCompatActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // If other activities sit below it in the task, the home intent is skipped.
    if (isTaskRoot()) {
      startActivities(new Intent[] { PluginRegistry2.getAppPlugin().createHomeIntent(this, HomeTabType.READING) });
    }
    // Runs on both paths.
    finish();
  }
}
