/*
 * Gathers the view ids used across the account screens under short Java names, for findViewById
 * calls. Each field copies one generated R.id constant, and the class keeps no state.
 */
package com.pelrelin.account;

import com.pelrelin.app.R;

public final class ViewIds
{

    public static final int accountInfoText = R.id.account_info_text;
    public static final int backButton = R.id.back_button;
    public static final int bindButton = R.id.bind_button;
    /**
     * close_button, detail_image and gallery_image keep the resource's underscore spelling while
     * the rest are camel case, so code must use each field name exactly as written.
     */
    public static final int close_button = R.id.close_button;
    public static final int codeInput = R.id.code_input;
    public static final int confirmButton = R.id.confirm_button;
    /**
     * Each Edit and Input pair (confirmPassword, newPassword, password, verifyCode, mail) points
     * at two different R.id names. A layout must therefore be searched with the id it actually
     * declares; the other one finds nothing there.
     */
    public static final int confirmPasswordEdit = R.id.confirm_password_edit;
    public static final int confirmPasswordInput = R.id.confirm_password_input;
    public static final int contentInput = R.id.content_input;
    public static final int destroyButton = R.id.destroy_button;
    public static final int detail_image = R.id.detail_image;
    /**
     * digit1 to digit4 are four separate ids, one per view, and each is looked up on its own.
     */
    public static final int digit1 = R.id.digit1;
    public static final int digit2 = R.id.digit2;
    public static final int digit3 = R.id.digit3;
    public static final int digit4 = R.id.digit4;
    public static final int forgotPassword = R.id.forgot_password;
    public static final int gallery = R.id.gallery;
    public static final int gallery_image = R.id.gallery_image;
    public static final int getCodeButton = R.id.get_code_button;
    public static final int headerButton = R.id.header_button;
    public static final int help = R.id.help;
    public static final int icon = R.id.icon;
    public static final int inputField = R.id.input_field;
    public static final int loginButton = R.id.login_button;
    /**
     * The mail and phone fields come in sets of the same shape (AccountText, Input, SubmitButton,
     * UidText), each set pointing at its own ids.
     */
    public static final int mailAccountText = R.id.mail_account_text;
    public static final int mailAddressText = R.id.mail_address_text;
    public static final int mailEdit = R.id.mail_edit;
    public static final int mailInput = R.id.mail_input;
    public static final int mailSubmitButton = R.id.mail_submit_button;
    public static final int mailUidText = R.id.mail_uid_text;
    public static final int mobileText = R.id.mobile_text;
    /**
     * modifyNewPasswordInput and modifyConfirmPasswordInput are ids of their own, distinct from
     * newPasswordInput and confirmPasswordInput.
     */
    public static final int modifyConfirmPasswordInput = R.id.modify_confirm_password_input;
    public static final int modifyNewPasswordInput = R.id.modify_new_password_input;
    public static final int newPasswordEdit = R.id.new_password_edit;
    public static final int newPasswordInput = R.id.new_password_input;
    public static final int nextButton = R.id.next_button;
    public static final int oldPasswordInput = R.id.old_password_input;
    public static final int passwordEdit = R.id.password_edit;
    public static final int passwordInput = R.id.password_input;
    public static final int phoneAccountText = R.id.phone_account_text;
    public static final int phoneInput = R.id.phone_input;
    public static final int phoneSubmitButton = R.id.phone_submit_button;
    public static final int phoneUidText = R.id.phone_uid_text;
    public static final int questionList = R.id.question_list;
    public static final int register = R.id.register;
    public static final int resetPasswordButton = R.id.reset_password_button;
    public static final int saveButton = R.id.save_button;
    public static final int sendCodeButton = R.id.send_code_button;
    public static final int skipButton = R.id.skip_button;
    public static final int submitButton = R.id.submit_button;
    public static final int subtitleView = R.id.subtitle_view;
    /**
     * title, titleText and titleView are three distinct ids, not aliases of one view.
     */
    public static final int title = R.id.title;
    public static final int titleText = R.id.title_text;
    public static final int titleView = R.id.title_view;
    public static final int usernameInput = R.id.username_input;
    public static final int verifyCodeEdit = R.id.verify_code_edit;
    public static final int verifyCodeInput = R.id.verify_code_input;
    public static final int viewPager = R.id.view_pager;
    public static final int webView = R.id.web_view;
    public static final int whyBind = R.id.why_bind;
}
