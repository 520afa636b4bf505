/*
 * Lets a host keep a list of user-interaction detectors. The default register, unregister and
 * pass-down methods all go through DetectorHelper, which works on whatever list the host returns,
 * so the host owns the storage.
 */
package com.liulishuo.ui.interaction

interface InteractionDetectorHost {
  fun getUserInteractionDetectorList(): MutableList<UserInteractionDetector>

  fun register(detector: UserInteractionDetector) {
    DetectorHelper.addDetector(this, detector)
  }

  fun unregister(detector: UserInteractionDetector) {
    DetectorHelper.removeDetector(this, detector)
  }

  fun passDownUserInteractEvent() {
    DetectorHelper.notifyUserInteraction(this)
  }

  object DetectorHelper {
    fun addDetector(host: InteractionDetectorHost, detector: UserInteractionDetector) {
      host.getUserInteractionDetectorList().add(detector)
    }

    fun removeDetector(host: InteractionDetectorHost, detector: UserInteractionDetector) {
      host.getUserInteractionDetectorList().remove(detector)
    }

    /**
     * Detectors are notified in registration order; one registered twice is notified twice, and
     * removeDetector drops only one copy.
     */
    fun notifyUserInteraction(host: InteractionDetectorHost) {
      host.getUserInteractionDetectorList().forEach {
        it.dispatchUserInteraction()
      }
    }
  }
}
