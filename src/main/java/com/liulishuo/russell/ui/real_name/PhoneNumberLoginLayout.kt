/*
 * Builds the phone-number login screen inside the given LinearLayout each time it is invoked. It
 * inflates the layout and stores the input field in the shared editText ref. It wires the clear,
 * next, EULA checkbox and country-picker views through Rx streams, whose subscriptions go into the
 * shared CompositeDisposable. Third-party login buttons are added only when their availability
 * checks pass. A validated phone number reaches confirmedPhoneNumber from the next button only
 * while the EULA checkbox is checked, or through the EULA dialog's button listener. One lifecycle
 * observer per fragment is kept in the companion's map and bound to nextClicks.
 */
package com.liulishuo.russell.ui.real_name

import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.hbb20.CountryCodePicker
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.checkedChanges
import com.jakewharton.rxbinding3.widget.textChanges
import com.liulishuo.russell.internal.AuthSuccess
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.ui.PhoneNumberTextWatcher
import com.liulishuo.russell.ui.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

internal class PhoneNumberLoginLayout(
  private val apiFactory: Login.Companion.ApiFactory,
  private val editText: Ref.ObjectRef<EditText>,
  private val disposables: CompositeDisposable,
  private val confirmedPhoneNumber: PublishSubject<CharSequence>,
  private val login: Login,
  private val companion: Login.Companion,
  private val inflater: LayoutInflater,
  private val fragment: PhoneNumberFragment
) : Function1<LinearLayout, Unit> {
  override fun invoke(root: LinearLayout) {

    inflater.inflate(R.layout.fragment_rs_login, root)
    val clearButton = root.findViewById<ImageButton>(R.id.rs_real_name_phone_number_clear)
    val nextButton = root.findViewById<Button>(R.id.rs_real_name_phone_number_next)

    // This must run before the streams below, because they dereference editText.element with !!.
    editText.element = root.findViewById<EditText>(R.id.rs_real_name_phone_number_input_edit_text)

    // replay(1).refCount() shares one text subscription between the clear-button and formatting
    // streams and gives later subscribers the latest text.
    val phoneNumberTextChanges = editText.element!!.textChanges()
      .replay(1)
      .refCount()

    val countryCode = root.findViewById<CountryCodePicker>(R.id.rs_real_name_phone_number_country_code_picker)
    val countryCodeChanges = countryCode.changes()
      .map(CountryCodeToDisplay)
      .replay(1)
      .refCount()

    val isEulaAgreed = root.findViewById<CheckBox>(R.id.eula)
    // failures while hooking up the EULA layout are ignored
    try {
      eulaLayoutListener(isEulaAgreed.context, EulaLayoutListener(isEulaAgreed))
    } catch (e: Throwable) {
    }

    val nextClicks = PublishSubject.create<Unit>()
    // Each call builds an EULA dialog carrying the login's intent and text, lets the caller's
    // block adjust it, and tracks "policy_notice".
    val eulaDialogFactory: ((Login.EULADialog) -> Unit) -> Login.EULADialog = createEulaDialog@ { block ->
      val eulaDialog = Login.EULADialog()
      val dialogHelper = Login.dialogHelper
      dialogHelper.setIntent(eulaDialog, login.eulaIntent)
      dialogHelper.setText(eulaDialog, login.eulaText())
      block(eulaDialog)
      fragment.tracker.track("policy_notice")
      eulaDialog
    }

    root.findViewById<LinearLayout>(R.id.rs_login_third_party).also { layout ->
      ThirdPartyLayout(layout).let { thirdPartyLayout ->
        val thirdPartyButtons = ThirdPartyButtons(layout, thirdPartyLayout, this, isEulaAgreed, nextClicks)

        thirdPartyLayout.show()


        if (login.isHuaweiAvailable()) {
          thirdPartyButtons.addButton(R.drawable.rs_icon_huawei, Login.NextType.huawei)
        }

        (login.wechatInstalledOverride() ?: apiFactory.wechatApi(layout.context).let {
          when (it) {
            is Left -> null
            is AuthSuccess -> it.value
          }
        }?.let { api ->
          api.isWXAppInstalled
        }).let {
          it == true
        }.also {
          if (it) thirdPartyButtons.addButton(R.drawable.rs_icon_wechat, Login.NextType.wechat)
        }

        (
          login.qqInstalledOverride() ?: apiFactory.qqApi(layout.context).let {
            // QQ uses the same rule: the override wins, otherwise a Left or a null API counts as
            // not installed.
            when (it) {
              is Left -> null
              is AuthSuccess -> it.value
            }?.isQQInstalled(layout.context)
          } == true
        ).also {
          if (it) thirdPartyButtons.addButton(R.drawable.rs_icon_qq, Login.NextType.qq)
        }

        if (login.isWeiboEnabled())
          thirdPartyButtons.addButton(R.drawable.rs_icon_weibo, Login.NextType.weibo)

        if (login.isEmailEnabled())
          thirdPartyButtons.addButton(R.drawable.rs_icon_email, Login.NextType.email)
      }
    }


    withCheckedChanges(isEulaAgreed.isChecked,
      isEulaAgreed.checkedChanges().skipInitialValue(), EulaCheckedListener(isEulaAgreed)).also {
      // it.first is the checked-state subject, which the dialog listener also feeds;
      // distinctUntilChanged followed by skip(1) drops the first distinct value, so only later
      // agreement changes are tracked and passed to agreeCallback.
      disposables.addAll(
        it.second,
        it.first.filter(PhoneNumberLoginLayoutIsAgreedPredicate)
          .map(
            PhoneNumberLoginLayoutAgreedToBoolean
          ).distinctUntilChanged().skip(1).subscribe { agreed ->
            fragment.tracker.track(if (agreed) "click_agree_policy" else "click_disagree_policy")
            fragment.agreeCallback?.invoke(agreed)
          },
        phoneNumberTextChanges.map(CharSequence::isNotEmpty).subscribe { value ->
          clearButton.visibility = value.visibilityOf()
        },
        clearButton.clicks().subscribe { editText.element!!.setText(null, TextView.BufferType.EDITABLE) },
        phoneNumberTextChanges.map { it.toString() }
          .combinePhoneAndCode(countryCodeChanges)
          .subscribe((editText.element!!)::setEditableAndSelectEnd),
        nextButton.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
          fragment.tracker.track("click_next_button")
          // When the fragment is detached its context is null, and the tap does nothing.
          fragment.context?.also { context ->
            when (val result = validatePhoneNumber(
              context,
              countryCode.selectedCountryCodeWithPlus,
              editText.element!!.text.toString()
            )) {
              is Left -> Toast.makeText(context, result.value, Toast.LENGTH_SHORT).apply {
                // A validation failure shows its message as a centered toast.
                setGravity(Gravity.CENTER, 0, 0)
              }.show()
              is AuthSuccess -> {
                val phoneNumber = result.value
                if (isEulaAgreed.isChecked) {
                  fragment.listener?.onLogin(fragment, "mobile")
                  confirmedPhoneNumber.onNext(phoneNumber)
                } else if (fragment.isAdded && !fragment.isStateSaved) {
                  fragment.context?.let { showToast(it, R.string.rs_read_and_confirm_policy) }
                }
              }
            }
          }
        }
      )

      editText.element!!.addTextChangedListener(
        PhoneNumberTextWatcher(20, 3, 4)
      )

      // The movement method makes links in the checkbox's spannable text respond to taps.
      isEulaAgreed.movementMethod = LinkMovementMethod.getInstance()
      isEulaAgreed.setSpannableFactory(EulaSpannableFactory(this, root))

      bindCountryPicker(
        countryCode, fragment.activity
      )

      // returns whether the button click was handled
      fragment.setOnButtonListener { dialogFragment, _, _ ->
        it.first.onNext(Left(true))
        // By this point Left(true) has gone into the checked-state subject. A next type stored on
        // an EULA dialog takes precedence; only without one is a phone number taken from the
        // dialog and confirmed.
        dialogFragment.dismissAllowingStateLoss()
        fragment.tracker.track("policy_notice_agree")
        (dialogFragment as? Login.EULADialog)?.let { Login.dialogHelper.nextTypeOf(it) }?.let { function ->
          function(fragment, EulaNextAction(this))
        } ?: extractPhoneNumber(dialogFragment)?.also { phoneNumber ->
          fragment.listener?.onLogin(fragment, "mobile")
          confirmedPhoneNumber.onNext(phoneNumber)
        } != null
      }

      (companion.observersByFragment() as MutableMap<PhoneNumberFragment, Any>).let { observers ->
        (observers[fragment] ?: LifecycleAuthObserver(this).also { observer ->
          fragment.lifecycle.addObserver(observer)
          // Storing the observer lets later invocations for the same fragment reuse it instead of
          // registering a second lifecycle observer.
          observers[fragment] = observer
        }) as Login.Companion.InstanceLifecycleObserver
      }.bindClicks(nextClicks)
    }
  }
}
