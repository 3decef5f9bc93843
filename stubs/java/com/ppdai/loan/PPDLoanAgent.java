// Stand-in for the partner's loan SDK (com.ppdai.loan), which is not served here: the partner's
// own loan flow cannot be opened, so the user is told so and the caller carries on.
package com.ppdai.loan;

import android.app.Activity;
import android.widget.Toast;

public class PPDLoanAgent {

    private static final PPDLoanAgent INSTANCE = new PPDLoanAgent();

    public static PPDLoanAgent getInstance() {
        return INSTANCE;
    }

    public void initLaunch(Activity activity, String mobile) {
        Toast.makeText(activity, "合作方借款流程在此不可用", Toast.LENGTH_LONG).show();
    }
}
