/*
 * Request wrapping a single word training done model under a fixed event key.
 */
package com.liulishuo.model.event

import com.liulishuo.model.web.WordTrainingDoneModel
import com.liulishuo.sdk.handler.Request2

class FinishModularEvent(val wordTrainingDone: WordTrainingDoneModel) :
        Request2("event.finish.modular") {
  companion object
}
