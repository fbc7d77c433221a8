/*
 * A dialog that collects a sub-account name of up to eight characters and asks a
 * SubAccountPresenter to add it, acting as that presenter's SubAccountView. Each show creates a
 * fresh presenter and each dismiss destroys it, so a presenter only exists while the dialog is
 * visible. The view callbacks toggle a modal progress dialog, and on success the new
 * SubAccountInfo goes to the listener before the dialog closes.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.sdk.core.common.util.Res;

import com.caltalia.framework.utils.ToastUtil;
import com.caltalia.sdk.common.entity.SubAccountInfo;

import app.presenter.SubAccountPresenter;

public class AddSubAccountDialog extends BaseDialog implements SubAccountPresenter.SubAccountView {
    public EditText nameInput;      /**< 小号名 **/

    public ProgressDialog progressDialog;    /**< 进度框 **/

    public interface SubAccountAddedListener {
        void onSubAccountAdded(SubAccountInfo subAccount);
    }

    public SubAccountPresenter presenter;

    public final SubAccountAddedListener listener;

    public AddSubAccountDialog(Context context, SubAccountAddedListener listener) {
        super(context);

        this.listener=listener;

        // Secondary clicks leave the dialog open, so it stays up while the request runs and after
        // the empty-name toast.
        setDismissOnPrimaryClick(true);
        setDismissOnSecondaryClick(false);

        setDialogTitle("");

        setPrimaryText("");
        setSecondaryText("");

        setSecondaryButton("", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is sent exactly as typed. Only an empty field is rejected, and
                // whitespace-only names pass.
                String nameString=nameInput.getText().toString();

                if(TextUtils.isEmpty(nameString)) {
                    ToastUtil.show("请输入小号名称");
                }
                else {
                    // The presenter is always set by this point, because buttons can only be
                    // clicked after show has created it.
                    AddSubAccountDialog.this.presenter.addSubAccount(nameString);
                }
            }
        });
    }

    @Override
    public View createContentView() {
        return View.inflate(this.context, Res.Layout2.dialogAddSubAccount, null);
    }

    /**
     * Destroys the presenter before closing. This override also runs for a primary-button click
     * and after showSubAccount.
     */
    @Override
    public void dismiss() {
        if(null!=this.presenter) {
            this.presenter.onDestroy();
        }

        super.dismiss();
    }  // End of dismiss

    /**
     * Must run after the base onCreate has set the content view, since the input is looked up
     * inside it. The length filter also caps pasted text at 8 characters.
     */
    public final void setupViews() {
        this.progressDialog=new ProgressDialog(context);
        this.progressDialog.setMessage("");
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(false);

        this.nameInput=(EditText)findViewById(Res.Id.subAccountNameInput);
        this.nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();
    } // End of onCreate

    /**
     * On the first show, super.show runs onCreate and setupViews, so progressDialog and nameInput
     * exist before the presenter is created.
     */
    @Override
    public void show() {
        super.show();

        this.presenter=new SubAccountPresenter(this);
        this.presenter.onCreate();
    }    // End of show

    ////////////////////// 实现SubAccountView的接口 /////////////////////////////
    @Override
    public void showLoading() {
        this.progressDialog.show();
    }

    @Override
    public void onLoadFailed() {
        this.progressDialog.dismiss();
    }

    /**
     * Closes the progress dialog, notifies the listener, then dismisses this dialog, which also
     * destroys the presenter.
     */
    @Override
    public void showSubAccount(SubAccountInfo subAccount) {
        this.progressDialog.dismiss();
        ToastUtil.show("添加小号成功");

        if(null!=this.listener) {
            this.listener.onSubAccountAdded(subAccount);
        }

        dismiss();
    }
}
