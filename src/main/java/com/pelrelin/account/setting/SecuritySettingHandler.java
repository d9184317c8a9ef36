/*
 * Main-thread receiver for the codes that SecurityQuestionLoader and SecurityQuestionSaver post. A
 * successful load builds a new ItemAdapter over the loaded questions and attaches it to
 * questionList. A failed load or save shows its text through showMessageDialog. A successful save
 * shows the result dialog and logs an analytics event, and code 0x4 opens the answer dialog for a
 * resource id.
 */
package com.pelrelin.account.setting;

import android.os.Handler;
import android.os.Message;

import com.pelrelin.account.view.ItemAdapter;
import com.umeng.analytics.MobclickAgent;

// 0x0: Load security question success
// 0x1: Load security question failed
// 0x2: Save security question success
// 0x3: Save security question failed
// 0x4: Show message by resource id
final class SecuritySettingHandler extends Handler {

    final SecuritySetting securitySetting;

    SecuritySettingHandler(SecuritySetting securitySetting) {
        this.securitySetting = securitySetting;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // load success
            case 0x0: {
                // A null or empty list leaves the list view as it was, and no message is shown.
                if ((this.securitySetting.questions != null)
                        && (this.securitySetting.questions.size() > 0)) {
                    // show question list
                    this.securitySetting.questionAdapter = new ItemAdapter(
                            this.securitySetting.appContext,
                            this.securitySetting.questions,
                            this.securitySetting.questionList,
                            this.securitySetting.handler);
                    this.securitySetting.questionList
                            .setAdapter(this.securitySetting.questionAdapter);
                }
                break;
            }
            // load failed
            case 0x1: {
                // obj holds the text chosen by the loader or saver: either the server's message or
                // a local string resource.
                String info = (String) msg.obj;
                SecuritySetting.showMessageDialog(this.securitySetting, info);
                break;
            }
            // save success
            case 0x2: {
                SecuritySetting.showResultDialog(this.securitySetting);
                MobclickAgent.onEvent(this.securitySetting.appContext,
                        "question_submit_success");
                break;
            }
            // save failed
            case 0x3: {
                String info = (String) msg.obj;
                SecuritySetting.showMessageDialog(this.securitySetting, info);
                break;
            }
            // show message
            case 0x4: {
                // For 0x4, obj must be an Integer; any other type throws ClassCastException here.
                Integer id = (Integer) msg.obj;
                SecuritySetting.showAnswerDialog(this.securitySetting, id);
                break;
            }
        }
    }
}
