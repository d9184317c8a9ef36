/*
 * Maps the account screens' layout resources to Java names for setContentView and inflate calls;
 * every field copies one R.layout constant and the class keeps no other state.
 */
package com.pelrelin.account;

import com.pelrelin.app.R;

public final class LayoutIds
{

    public static final int aboutLayout = R.layout.account_about_layout;
    public static final int bindByMail = R.layout.account_bind_by_mail;
    public static final int bindByPhone = R.layout.account_bind_by_phone;
    /**
     * categoryAbout, categoryAccount and categoryCameraUpload are resources of their own, distinct
     * from aboutLayout.
     */
    public static final int categoryAbout = R.layout.account_category_about;
    public static final int categoryAccount = R.layout.account_category_account;
    public static final int categoryCameraUpload = R.layout.account_category_camera_upload;
    public static final int customBindRelatedPreference = R.layout.account_custom_bind_related_preference;
    public static final int destroyAccount = R.layout.account_destroy_account;
    public static final int feedbackLayout = R.layout.account_feedback_layout;
    public static final int forgetPasswordByMail = R.layout.account_forget_password_by_mail;
    /**
     * forgetPasswordByMailVerifyCode points at its own layout, not at the one named
     * forgetPasswordByMail.
     */
    public static final int forgetPasswordByMailVerifyCode = R.layout.account_forget_password_by_mail_verify_code;
    public static final int forgetPasswordByPhone = R.layout.account_forget_password_by_phone;
    /**
     * forget_password_by_mail and forgetPasswordByMail reach the same layout, so either name
     * inflates one resource.
     */
    public static final int forget_password_by_mail = R.layout.account_forget_password_by_mail;
    public static final int galleryIntroduction = R.layout.account_gallery_introduction;
    /**
     * gallery_item, image_detail_fragment and the register_ names keep the resource's underscores,
     * while the other fields are camel case; use each name as written.
     */
    public static final int gallery_item = R.layout.account_gallery_item;
    public static final int helpDetail = R.layout.account_help_detail;
    public static final int image_detail_fragment = R.layout.account_image_detail_fragment;
    public static final int inputDialogLayout = R.layout.account_input_dialog_layout;
    public static final int itemLayout = R.layout.account_item_layout;
    public static final int login = R.layout.account_login;
    public static final int modifyPassword = R.layout.account_modify_password;
    /**
     * Mail registration has a single layout, while phone registration is split into a first and a
     * second layout.
     */
    public static final int register_by_mail = R.layout.account_register_by_mail;
    public static final int register_first_by_phone = R.layout.account_register_first_by_phone;
    public static final int register_second_by_phone = R.layout.account_register_second_by_phone;
    public static final int securitySettingLayout = R.layout.account_security_setting_layout;
    public static final int settingPreference = R.layout.account_setting_preference;
    public static final int titleBarLayout = R.layout.account_title_bar_layout;
    /**
     * unbindByMail and unbindByPhone mirror bindByMail and bindByPhone, with one layout for each.
     */
    public static final int unbindByMail = R.layout.account_unbind_by_mail;
    public static final int unbindByPhone = R.layout.account_unbind_by_phone;
    public static final int userAgreementLayout = R.layout.account_user_agreement_layout;
    public static final int whyBindLayout = R.layout.account_why_bind_layout;
}
