/*
 * Shows an error as a short centered toast. A ProcessorException is first unwrapped, a
 * RussellException gives its msg, and any other error gets the default string resource.
 */
package com.liulishuo.russell.ui.realName

import android.view.Gravity
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.liulishuo.russell.ProcessorException
import com.liulishuo.russell.network.RussellException
import com.liulishuo.russell.ui.R
import com.liulishuo.russell.unwrap

// Shows the server's error message, or a default one, as a centered toast.
internal object ShowErrorToast : (FragmentActivity, Throwable) -> Unit {
  override fun invoke(activity: FragmentActivity, throwable: Throwable) {
    // error is a var so the unwrapped cause can replace it; if unwrap returns null the original
    // throwable stays.
    var error = throwable
    (error as? ProcessorException)?.let { it.unwrap() }?.let { error = it }
    ((error as? RussellException)?.msg ?: activity.getText(R.string.rs_real_name_default_error_message)).let { msg ->
      Toast.makeText(activity, msg, Toast.LENGTH_SHORT).apply {
        setGravity(Gravity.CENTER, 0, 0)
        show()
      }
    }
  }
}
