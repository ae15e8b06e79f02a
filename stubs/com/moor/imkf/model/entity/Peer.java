// Stand-in for the customer-service SDK (not served by any registry): a skill group of agents.
package com.moor.imkf.model.entity;

public class Peer {
    private final String id;

    public Peer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
