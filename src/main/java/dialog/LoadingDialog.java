package dialog;

import android.content.Context;
import android.app.Dialog;

import ph.talrolor.dslr.R;

/** The editor's "Loading..." dialog, in the given theme (R.style.LoadingDialogTheme). */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_custom_ad_loading);
    }
}
