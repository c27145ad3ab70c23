/*
 * Closes the phone screen once the bind-success dialog is dismissed, going back and showing the
 * bottom bar when the task's view has an activity.
 */
package cn.draritro.sdk.ui;

/**
 * 绑定手机成功后调转
 */
class BindPhoneBindCallback implements BaseAccountView.HintDialogCallback {
    final BindPhone task;
    BindPhoneBindCallback(BindPhone task) {
        this.task = task;
    }

    @Override
    public void dismiss() {
        if(task.view.accountActivity !=null){
            task.view.accountActivity.goBack();
            task.view.accountActivity.showBottomBar();
        }
    }
}
