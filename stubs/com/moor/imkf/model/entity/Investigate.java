// Stand-in for the customer-service SDK (not served by any registry): one rating option.
package com.moor.imkf.model.entity;

public class Investigate {
    public String name;
    public String value;
}
