/*
 * Shows the signed-in user's profile (avatar, nickname, gender, profession, login number and last
 * sign-in log) and lets the editable fields be changed in place. Gender and profession edits go
 * through dialogs to the mine plugin's updateUserProfile. On a successful response they update the
 * label and UserHelper; otherwise they show the server message or a fallback string. An avatar
 * change runs through several activity results in turn: camera or gallery, then a 480x480
 * fixed-ratio crop, then uploadAvatar, which uploads the file and saves the new URL to the
 * profile. The PhotoPicker field is built in initData and keeps its state across recreation
 * through onSaveInstanceState and the restored bundle, and every Rx chain is registered with
 * addSubscription.
 */
package com.liulishuo.vira.mine.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.brick.vendor.UriCallbacks
import com.liulishuo.center.helper.FilePathHelper
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.ClipboardHelper
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.extension.showToast
import com.liulishuo.ui.image.ImageLoading
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.vira.mine.R
import com.liulishuo.vira.mine.camera.GenderMapper
import com.liulishuo.vira.mine.camera.PhotoPicker
import com.theartofdev.edmodo.cropper.CropImage
import kotlinx.android.synthetic.main.activity_edit_profile.*
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

@Route(path = "/mine/edit_profile")
class EditProfileActivity : BaseActivity() {

    /**
     * Created in initData, so it must not be touched before that runs. It is used by the avatar
     * dialog, activity results, permission results and state saving.
     */
    private lateinit var cameraCrop: PhotoPicker

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        // When the picker reports it is ready, it is told to request camera permission. The grant
        // result comes back to it through onRequestPermissionsResult below.
        cameraCrop = PhotoPicker(this, "/",
                ContextHolder.getPackageName() + ".fileprovider",
                object : PhotoPicker.PhotoCallback {
                    override fun onPhotoReady(picker: PhotoPicker) {
                        picker.requestCameraPermission(this@EditProfileActivity)
                    }
                })

        // A non-null bundle means the activity is being recreated, so the picker gets back what
        // onSaveInstanceState stored.
        bundle?.apply {
            cameraCrop.restoreState(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_profile
    }

    override fun initView() {
        initUmsContext("dashboard", "account_info")

        initToolbarWithNav(findViewById<Toolbar>(R.id.toolbar), View.OnClickListener { onBackPressed() })

        // Loaded at 60dp here. A successful upload reloads the avatar at 80dp.
        ImageLoading
                .loadAvatar(iv_user_avatar, UserHelper.avatar2)
                .size(UiUtils.dpToPxInt(60))
                .attach()

        tv_user_nickname.text = UserHelper.getNick2()

        // The stored value is in the form sent to the server (see toEnglishGender below), and the
        // label shows its mapped form. The gender dialog finds its checked item by matching this
        // label.
        tv_user_gender.text = GenderMapper.toChineseGender(this, UserHelper.gender)

        tv_user_profession.text = UserHelper.profession

        ll_edit_avatar.setOnClickListener {
            doUmsAction("click_photo")

            // The item order in mine_array_select_avatar_method decides the action: index 0 opens
            // the camera, 1 the gallery, and any other index only closes the dialog. Both paths
            // continue in onActivityResult.
            AlertDialog.Builder(this@EditProfileActivity)
                    .setItems(R.array.mine_array_select_avatar_method) { di, i ->
                        when (i) {
                            0 -> cameraCrop.openCamera()
                            1 -> cameraCrop.openGallery()
                        }
                        di.dismiss()
                    }
                    .show()
        }

        ll_edit_nickname.setOnClickListener {
            doUmsAction("click_nickname")
            // The current label is passed in, and the new name comes back under
            // REQUEST_CODE_NICKNAME_SETTING.
            NicknameSettingActivity.start(this, tv_user_nickname.text.toString())
        }

        ll_edit_gender.setOnClickListener {
            val arrayGender = resources.getTextArray(R.array.mine_array_gender)

            AlertDialog.Builder(this)
                    .setTitle(R.string.mine_select_your_gender)
                    .setSingleChoiceItems(arrayGender, arrayGender.indexOf(tv_user_gender.text.toString())) { di, i ->

                        val selectedGender = arrayGender[i].toString()
                        // The localized label that was chosen is mapped back to the value that is
                        // sent to the server and logged.
                        val gender = GenderMapper.toEnglishGender(this, selectedGender)
                        doUmsAction("click_gender", UmsKeyValue("gender", gender))
                        di.dismiss()

                        // The label, the cached profile and the user-changed event are updated
                        // only on a successful response. Otherwise the server's message is shown,
                        // or the fallback string when that message is null.
                        addSubscription(PluginRegistry2.getMinePlugin()
                                .updateUserProfile(null, null, gender, null)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : ProgressSubscriber<CommonResponseModel>(this) {
                                    override fun onNext(response: CommonResponseModel) {
                                        super.onNext(response)
                                        if (response.success) {
                                            tv_user_gender.text = selectedGender
                                            UserHelper.updateProfile(gender = gender)
                                            UserHelper.postUserChangedEvent()
                                        } else {
                                            this@EditProfileActivity.showToast(response.errorMsg
                                                    ?: getString(R.string.mine_modify_gender_failed))
                                        }
                                    }
                                }))
                    }
                    .show()
        }

        ll_edit_profession.setOnClickListener {
            // The choices are fetched first and converted from a list to an array by
            // StringArrayMapper, because the dialog takes an array. The dialog opens only once
            // they arrive.
            addSubscription(
                    PluginRegistry2.getIntroPlugin().getIntroStageTexts()
                            .map(StringArrayMapper)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : ProgressSubscriber<Array<String>>(this) {
                                override fun onNext(professions: Array<String>) {
                                    super.onNext(professions)
                                    AlertDialog.Builder(this@EditProfileActivity)
                                            .setTitle(R.string.mine_select_your_profession)
                                            .setSingleChoiceItems(professions, professions.indexOf(tv_user_profession.text)) { di, i ->
                                                val profession = professions[i]
                                                doUmsAction("click_profession", UmsKeyValue("profession", profession))
                                                di.dismiss()

                                                // Success and failure are handled as for gender,
                                                // except that no user-changed event is posted.
                                                addSubscription(PluginRegistry2.getMinePlugin()
                                                        .updateUserProfile(null, null, null, profession)
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(object : ProgressSubscriber<CommonResponseModel>(this@EditProfileActivity) {
                                                            override fun onNext(response: CommonResponseModel) {
                                                                super.onNext(response)
                                                                if (response.success) {
                                                                    tv_user_profession.text = profession
                                                                    UserHelper.updateProfile(profession = profession)
                                                                } else {
                                                                    this@EditProfileActivity.showToast(response.errorMsg
                                                                            ?: getString(R.string.mine_modify_profession_failed))
                                                                }
                                                            }
                                                        }))
                                            }
                                            .show()
                                }
                            }))
        }

        tv_user_login_number.text = "${UserHelper.login}"
        // Long-pressing the row copies the login number.
        ClipboardHelper.setCopyOnLongClick(ll_lls_login, UserHelper.login.toString())

        ll_bind_phone.setOnClickListener {
            doUmsAction("click_mobile_bind")
            PluginRegistry2.getLoginPlugin().launchBindPhone(this)
        }

        ll_log_out.setOnClickListener {
            doUmsAction("click_logout")
            UserHelper.logout(true)
        }

        // The last sign-in log is fetched on the network scheduler. A null or empty result, or any
        // error, hides the row; otherwise the text is shown.
        addSubscription(PluginRegistry2.getLoginPlugin().getLastSignLog(this)
                .subscribeOn(AppSchedulers.getNetworkScheduler())
                .observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(Action1<String?> { log ->
                    if (log == null || log.isEmpty()) {
                        ll_last_sign_log.visibility = View.GONE
                    } else {
                        tv_last_sign_log_content.text = log
                        ll_last_sign_log.visibility = View.VISIBLE
                    }
                }, Action1<Throwable> {
                    ll_last_sign_log.visibility = View.GONE
                }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch is one step of the avatar or nickname flow, chosen by request code.
        // resultCode is checked only in the camera and nickname branches.
        when (requestCode) {
            CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                // Only a crop that yields a URI goes on; the URI is turned into a file path and
                // uploaded.
                val result = CropImage.getActivityResult(data)
                if (result?.uri != null) {
                    val filePath = FilePathHelper.getPath(this, result.uri)
                    uploadAvatar(filePath)
                }
            }

            RESULT_CODE_PICK_IMAGE -> {
                // Gallery step: only a non-null data intent is used. Its URI goes straight to the
                // cropper with a 480x480 requested size and a fixed aspect ratio.
                if (data != null) {
                    CropImage.activity(data.data)
                            .setRequestedSize(480, 480)
                            .setFixAspectRatio(true)
                            .start(this)
                }
            }

            RESULT_CODE_PICK_IMAGE_BY_CAMERA -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Camera step: the picker supplies the photo's URI through a callback. A null
                    // URI ends the flow; otherwise the photo is cropped the same way as a gallery
                    // image.
                    cameraCrop.pickPhoto(null, object : UriCallbacks.Callback2 {
                        override fun onUri(uri: Uri?) {
                            uri?.apply {
                                CropImage.activity(this)
                                        .setRequestedSize(480, 480)
                                        .setFixAspectRatio(true)
                                        .start(this@EditProfileActivity)
                            }
                        }
                    })
                }
            }

            REQUEST_CODE_NICKNAME_SETTING -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The nickname screen returns the new name in the extra_key_nickname extra.
                    val nick = data!!.getStringExtra("extra_key_nickname")
                    tv_user_nickname.text = nick
                    UserHelper.postUserChangedEvent()
                }
            }
        }
    }

    private fun uploadAvatar(filePath: String) {
        // The name joins the device id and the current millis, e.g. device id abc at millis 123
        // gives abc_123.jpg. Repeated uploads from one device therefore get distinct names.
        val fileName = String.format("%s_%s.jpg", DeviceUtils.getDeviceId(this), System.currentTimeMillis())
        // The URL is built before uploading because the update step that follows uses this value,
        // not what the upload emits.
        val avatarUrl = String.format("https://%s/%s", "cdn.example", fileName)
        // The upload is subscribed on the io scheduler. AvatarUpdateMapper then turns its result
        // into the profile update call, and the response is handled on the main thread.
        addSubscription(ApiClientFactory.createHelper(ApiClientFactory.createDefault())
                .qiniu
                .upload(this@EditProfileActivity, filePath, fileName, "vira", false)
                .subscribeOn(Schedulers.io())
                .flatMap(AvatarUpdateMapper(avatarUrl))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressSubscriber<CommonResponseModel>(this@EditProfileActivity) {
                    override fun onNext(response: CommonResponseModel) {
                        super.onNext(response)
                        if (response.success) {
                            // On success the new avatar is shown from avatarUrl, cached in
                            // UserHelper and announced. On failure the server message or the
                            // fallback string is shown.
                            ImageLoading.loadAvatar(iv_user_avatar, avatarUrl)
                                    .size(UiUtils.dpToPxInt(80))
                                    .attach()
                            UserHelper.updateProfile(avatar = avatarUrl)
                            UserHelper.postUserChangedEvent()
                        } else {
                            this@EditProfileActivity.showToast(
                                    response.errorMsg ?: getString(R.string.mine_modify_avatar_failed))
                        }
                    }
                }))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the picker state so that initData can restore it after recreation.
        cameraCrop.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards permission results so the picker can go on after the request it makes in
        // onPhotoReady.
        cameraCrop.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {

        /**
         * These codes are compared with requestCode in onActivityResult, and each one selects a
         * single step of a flow.
         */
        private val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203
        private val REQUEST_CODE_NICKNAME_SETTING = 7001
        private val RESULT_CODE_PICK_IMAGE = 11002
        private val RESULT_CODE_PICK_IMAGE_BY_CAMERA = 11001
    }
}
