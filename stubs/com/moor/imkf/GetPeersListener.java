// Stand-in for the customer-service SDK (not served by any registry): a result callback.
package com.moor.imkf;

import com.moor.imkf.model.entity.Peer;

import java.util.List;

public interface GetPeersListener {
    void onSuccess(List<Peer> peerList);
    void onFailed();
}
