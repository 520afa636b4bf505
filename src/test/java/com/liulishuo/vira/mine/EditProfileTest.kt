/*
 * Robolectric tests of profile editing, each signed in as a freshly registered stub-server
 * account. Choices are made through AlertDialog lists, the nickname screen, the gallery, the
 * camera and the cropper. Each test checks both the profile stored on the server and what the
 * screen or UserHelper shows. Results of started activities are fed back by hand with
 * receiveResult, and saves, which finish asynchronously, are awaited with waitUntil.
 */
package com.liulishuo.vira.mine

import com.liulishuo.vira.web.WebTestEnv.awaitValue
import com.liulishuo.vira.web.WebTestEnv.waitUntil
import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.liulishuo.net.NetTestEnv
import com.liulishuo.net.user.UserHelper
import com.liulishuo.vira.RouterHelper
import com.liulishuo.vira.mine.ui.EditProfileActivity
import com.liulishuo.vira.mine.ui.MineActivity
import com.liulishuo.vira.mine.ui.NicknameSettingActivity
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EditProfileTest {

    /**
     * shownBefore is the number of AlertDialogs already shown in this test. Waiting for the count
     * to exceed it makes sure a new dialog is picked, not an old one. For example, the gender
     * dialog is the first one (0) and the profession dialog the second (1). The helper clicks the
     * item at position and returns that item's text.
     */
    private fun pickInLatestChoiceDialog(shownBefore: Int, position: Int): String {
        waitUntil { ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().size > shownBefore }
        val list = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last().listView
        list.performItemClick(null, position, position.toLong())
        return list.adapter.getItem(position).toString()
    }

    @Test
    fun nicknameGenderAndProfessionAreSavedWithPutUserInfo() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("editor").login)
        RouterHelper.initRouter(RuntimeEnvironment.getApplication())
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        mine.findViewById<View>(R.id.tv_check_and_edit_profile).performClick()
        val editIntent = shadowOf(mine).nextStartedActivity
        assertEquals(EditProfileActivity::class.java.name, editIntent.component!!.className)
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, editIntent).setup().get()

        edit.findViewById<View>(R.id.ll_edit_gender).performClick()
        // Item 1 of the gender dialog shows "女", and the server must store it as "female".
        assertEquals("女", pickInLatestChoiceDialog(0, 1))
        waitUntil { server.users().profile(user.login)["gender"] == "female" }
        waitUntil { edit.findViewById<TextView>(R.id.tv_user_gender).text.toString() == "女" }

        edit.findViewById<View>(R.id.ll_edit_profession).performClick()
        // The profession text is not fixed in the test. Whatever item 0 shows must be the value
        // both stored and displayed.
        val profession = pickInLatestChoiceDialog(1, 0)
        waitUntil { server.users().profile(user.login)["profession"] == profession }
        waitUntil { edit.findViewById<TextView>(R.id.tv_user_profession).text.toString() == profession }

        edit.findViewById<View>(R.id.ll_edit_nickname).performClick()
        val nicknameIntent = shadowOf(edit).nextStartedActivityForResult
        val nickname = Robolectric.buildActivity(NicknameSettingActivity::class.java, nicknameIntent.intent).setup().get()
        nickname.findViewById<EditText>(R.id.et_nickname).setText("Ed Itor")
        nickname.findViewById<View>(R.id.btn_save).performClick()
        waitUntil { nickname.isFinishing }
        // The typed "Ed Itor" is saved as "EdItor", so the space is removed before upload.
        assertEquals("EdItor", server.users().profile(user.login)["nick"])
        // The result is returned by hand so that the edit screen's nickname label updates.
        shadowOf(edit).receiveResult(nicknameIntent.intent, Activity.RESULT_OK, shadowOf(nickname).resultIntent)
        assertEquals("EdItor", edit.findViewById<TextView>(R.id.tv_user_nickname).text.toString())
    }

    @Test
    fun avatarPickedFromTheGalleryIsCroppedUploadedAndSaved() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("avatar-editor").login)
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        val photo = File(edit.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

        edit.findViewById<View>(R.id.ll_edit_avatar).performClick()
        // Item 1 of the avatar dialog opens the gallery, which is answered with the file's Uri.
        // The edit screen then starts the cropper for a result.
        pickInLatestChoiceDialog(0, 1)
        val gallery = shadowOf(edit).nextStartedActivityForResult
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(edit).nextStartedActivityForResult
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).create().get()
        shadowOf(edit).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)

        waitUntil { server.users().profile(user.login)["avatar"] != null }
        // The stored avatar is a URL whose last path segment is the upload key under "vira".
        val key = server.users().profile(user.login)["avatar"]!!.substringAfterLast('/')
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), server.uploads().file("vira", key))
        waitUntil { UserHelper.avatar2 == server.users().profile(user.login)["avatar"] }
    }

    @Test
    fun avatarTakenWithTheCameraGoesToTheCropper() {
        val server = NetTestEnv.setUp()
        val user = NetTestEnv.signIn(server.accounts().register("camera-editor").login)
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()

        // without the camera permission the picker asks for it, and opens the camera once granted
        edit.findViewById<View>(R.id.ll_edit_avatar).performClick()
        // Item 0 of the avatar dialog is the camera. Without the permission, it first asks for
        // CAMERA only.
        pickInLatestChoiceDialog(0, 0)
        val asked = shadowOf(edit).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        shadowOf(edit.application).grantPermissions(Manifest.permission.CAMERA)
        // The permission is granted in the shadow, and then the callback is called directly with
        // the grant.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Permission requests are also recorded as started activities, so they are skipped. first
        // throws if the queue runs out before another intent appears.
        val camera = generateSequence { shadowOf(edit).nextStartedActivityForResult }
            .first { it.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // the camera app writes its photo to the file the app's FileProvider handed it
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.liulishuo.vira.fileprovider", output.authority)
        // This stands in for the camera app: it writes bytes to the external cache file named by
        // the output Uri. Those same bytes are expected after cropping.
        File(edit.externalCacheDir, output.lastPathSegment!!).writeBytes(byteArrayOf(5, 6, 7))
        // The data intent is null because the camera writes to EXTRA_OUTPUT and returns nothing
        // else.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null)

        // a permission request of the picker may come before or after the cropper
        val crop = awaitValue { generateSequence { shadowOf(edit).nextStartedActivityForResult }
            .firstOrNull { it.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS" } }
        assertEquals(CropImageActivity::class.java.name, crop.intent.component!!.className)
        val cropper = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).create().get()
        val cropped = CropImage.getActivityResult(shadowOf(cropper).resultIntent)!!.uri
        assertArrayEquals(byteArrayOf(5, 6, 7), File(cropped.path!!).readBytes())
    }
}
