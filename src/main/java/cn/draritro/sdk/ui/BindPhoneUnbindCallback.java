/*
 * Closes the phone screen once the unbind-success dialog is dismissed, going back and showing the
 * bottom bar when the task's view has an activity.
 */
package cn.draritro.sdk.ui;

/**
 * 解绑手机后调至
 */
class BindPhoneUnbindCallback implements BaseAccountView.HintDialogCallback {
    final BindPhone task;
    BindPhoneUnbindCallback(BindPhone task)
    {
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
