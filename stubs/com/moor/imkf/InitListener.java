// Stand-in for the customer-service SDK (not served by any registry): a result callback.
package com.moor.imkf;

public interface InitListener {
    void oninitSuccess();
    void onInitFailed();
}
