// Stand-in for the customer-service SDK (not served by any registry): a result callback.
package com.moor.imkf;

public interface SubmitInvestigateListener {
    void onSuccess();
    void onFailed();
}
