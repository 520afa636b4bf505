/*
 * A screen that wants totals calls registerReceiver with its container, which attaches a
 * DurationReceiver to LocalBroadcastManager for the shared action and stores it in receiverMap.
 * broadcastDuration sends one amount tagged with a DurationType, and each registered receiver adds
 * it to the matching field of its own container. unregisterReceiver removes the map entry and
 * detaches the receiver, so a container keeps accumulating until it is unregistered.
 */
package com.liulishuo.vira.exercises.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.liulishuo.logging.Logger

/**
 * Since the Duration[1] is generated from different page, so make a util
 * to pass the duration between them asynchronously.
 *
 * [1] Duration: Record and play duration
 */
object DurationUtils {
  /**
   * Keyed by container so unregisterReceiver can find the receiver that registerReceiver created;
   * registering the same container again replaces the stored Ticket.
   */
  private val receiverMap = HashMap<DurationContainer, Ticket>()

  interface DurationContainer {
    // Context used to reach LocalBroadcastManager both when registering and when unregistering.
    val context2: Context

    var playOriginDuration: Long

    var recordDuration: Long

    var playUserRecordDuration: Long
  }

  enum class DurationType {
    PLAY_ORIGIN_AUDIO,
    RECORD,
    PLAY_USER_RECORD
  }

  /**
   * Delivery goes only to receivers registered in this process through LocalBroadcastManager; the
   * type travels as a Serializable enum extra.
   */
  fun broadcastDuration(context: Context, type: DurationType, milliseconds: Long) {
    LocalBroadcastManager.getInstance(context).sendBroadcast(
        Intent("action.duration").apply {
          putExtra("key.type", type)
          putExtra("key.milliseconds", milliseconds)
        }
    )
  }

  private class DurationReceiver(private val container: DurationContainer) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      if (intent == null) {
        return
      }
      // A missing milliseconds extra reads as 0 and adds nothing.
      val duration = intent.getLongExtra("key.milliseconds", 0)
      val type = intent.getSerializableExtra("key.type") as DurationType
      Logger.logDebug(DurationUtils, "Type: $type Duration: $duration")
      // Amounts accumulate: two RECORD broadcasts of 1500 and 2500 raise recordDuration by 4000.
      when (type) {
        DurationType.PLAY_ORIGIN_AUDIO -> {
          container.playOriginDuration += duration
        }

        DurationType.RECORD -> {
          container.recordDuration += duration
        }

        DurationType.PLAY_USER_RECORD -> {
          container.playUserRecordDuration += duration
        }
      }

    }
  }

  fun registerReceiver(container: DurationContainer) {
    val filter = IntentFilter()
    filter.addAction("action.duration")
    val receiver = DurationReceiver(container)
    LocalBroadcastManager.getInstance(container.context2).registerReceiver(receiver, filter)
    receiverMap[container] = Ticket(receiver)
  }

  fun unregisterReceiver(container: DurationContainer) {
    // A container that is not in the map returns early, so a second unregister does nothing.
    val ticket = receiverMap.remove(container) ?: return
    try {
      LocalBroadcastManager.getInstance(container.context2)
          .unregisterReceiver(ticket.receiver)
    } catch (ignore: Exception) {
      // errors from unregisterReceiver are ignored
    }
  }

  private data class Ticket(val receiver: BroadcastReceiver)
}
