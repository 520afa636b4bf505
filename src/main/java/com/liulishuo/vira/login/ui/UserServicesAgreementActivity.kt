/*
 * Fills the user services agreement screen by giving each heading and description TextView the
 * result of convertToHtmlRes for the string resource of the same name. The toolbar's navigation
 * icon goes through onBackPressed. All text is set once in initView and is not changed afterwards.
 */
package com.liulishuo.vira.login.ui

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.liulishuo.center.utils.convertToHtmlRes
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.vira.login.R

class UserServicesAgreementActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_user_services_agreement

    override fun initView() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        // The navigation icon calls onBackPressed, which this class does not override, so back
        // behavior comes from BaseActivity or the platform rather than a confirmation dialog like
        // the one on the SMS code screen.
        initToolbarWithNav(
            toolbar = toolbar,
            navIconActionListener = View.OnClickListener {
                onBackPressed()
            }
        )

        // Each view id matches a string resource name. If a view is missing from the layout,
        // findViewById returns null and the text assignment that follows throws, so a new section
        // needs both a layout view and a string.
        val tvAgreementTitle = findViewById<TextView>(R.id.tv_agreement_title)
        tvAgreementTitle.text = convertToHtmlRes(this, R.string.agreement_title)

        // Sections come as a heading view followed by its _desc view, each set independently from
        // its own resource.
        val tvAgreementUserPrivacy = findViewById<TextView>(R.id.tv_agreement_user_privacy)
        tvAgreementUserPrivacy.text = convertToHtmlRes(this, R.string.agreement_user_privacy)

        val tvAgreementUserPrivacyDesc = findViewById<TextView>(R.id.tv_agreement_user_privacy_desc)
        tvAgreementUserPrivacyDesc.text = convertToHtmlRes(this, R.string.agreement_user_privacy_desc)

        val tvAgreementScopeOfPrivacy = findViewById<TextView>(R.id.tv_agreement_scope_of_privacy)
        tvAgreementScopeOfPrivacy.text = convertToHtmlRes(this, R.string.agreement_scope_of_privacy)

        val tvAgreementScopeOfPrivacyDesc = findViewById<TextView>(R.id.tv_agreement_scope_of_privacy_desc)
        tvAgreementScopeOfPrivacyDesc.text = convertToHtmlRes(this, R.string.agreement_scope_of_privacy_desc)

        // Long ids are kept as they stand; renaming one here means renaming it in the layout too,
        // or the lookup fails.
        val tvAgreementAcquisitionAndUseOfPersonalInformation = findViewById<TextView>(R.id.tv_agreement_acquisition_and_use_of_personal_information)
        tvAgreementAcquisitionAndUseOfPersonalInformation.text = convertToHtmlRes(this, R.string.agreement_acquisition_and_use_of_personal_information)

        val tvAgreementAcquisitionAndUseOfPersonalInformationDesc = findViewById<TextView>(R.id.tv_agreement_acquisition_and_use_of_personal_information_desc)
        tvAgreementAcquisitionAndUseOfPersonalInformationDesc.text = convertToHtmlRes(this, R.string.agreement_acquisition_and_use_of_personal_information_desc)

        val tvAgreementOthers = findViewById<TextView>(R.id.tv_agreement_others)
        tvAgreementOthers.text = convertToHtmlRes(this, R.string.agreement_others)

        val tvAgreementOthersDesc = findViewById<TextView>(R.id.tv_agreement_others_desc)
        tvAgreementOthersDesc.text = convertToHtmlRes(this, R.string.agreement_others_desc)

        val tvAgreementViraServiceUse = findViewById<TextView>(R.id.tv_agreement_vira_service_use)
        tvAgreementViraServiceUse.text = convertToHtmlRes(this, R.string.agreement_vira_service_use)

        val tvAgreementViraServiceUseDesc = findViewById<TextView>(R.id.tv_agreement_vira_service_use_desc)
        tvAgreementViraServiceUseDesc.text = convertToHtmlRes(this, R.string.agreement_vira_service_use_desc)

        val tvAgreementI = findViewById<TextView>(R.id.tv_agreement_I)
        tvAgreementI.text = convertToHtmlRes(this, R.string.agreement_I)

        val tvAgreementIDesc = findViewById<TextView>(R.id.tv_agreement_I_desc)
        tvAgreementIDesc.text = convertToHtmlRes(this, R.string.agreement_I_desc)

        val tvAgreementII = findViewById<TextView>(R.id.tv_agreement_II)
        tvAgreementII.text = convertToHtmlRes(this, R.string.agreement_II)

        val tvAgreementIIDesc = findViewById<TextView>(R.id.tv_agreement_II_desc)
        tvAgreementIIDesc.text = convertToHtmlRes(this, R.string.agreement_II_desc)

        val tvAgreementIII = findViewById<TextView>(R.id.tv_agreement_III)
        tvAgreementIII.text = convertToHtmlRes(this, R.string.agreement_III)

        val tvAgreementIIIDesc = findViewById<TextView>(R.id.tv_agreement_III_desc)
        tvAgreementIIIDesc.text = convertToHtmlRes(this, R.string.agreement_III_desc)

        val tvAgreementIV = findViewById<TextView>(R.id.tv_agreement_IV)
        tvAgreementIV.text = convertToHtmlRes(this, R.string.agreement_IV)

        val tvAgreementIVDesc = findViewById<TextView>(R.id.tv_agreement_IV_desc)
        tvAgreementIVDesc.text = convertToHtmlRes(this, R.string.agreement_IV_desc)

        val tvAgreementV = findViewById<TextView>(R.id.tv_agreement_V)
        tvAgreementV.text = convertToHtmlRes(this, R.string.agreement_V)

        val tvAgreementVDesc = findViewById<TextView>(R.id.tv_agreement_V_desc)
        // Section V is the last pair set here; a further section needs its own lines added below
        // along with its layout view and strings.
        tvAgreementVDesc.text = convertToHtmlRes(this, R.string.agreement_V_desc)
    }

}
