package basic.common.model;

import java.io.Serializable;

/**
 * A person known both from the phone's address book (the local contact) and from the app's
 * server (the cloud contact); either side may be missing.
 */
public class Contact extends BaseContact implements Serializable {

    private static final long serialVersionUID = 3386497618208153401L;

    /**
     * Either side may be null, so check it before reading through it.
     */
    private BaseContact localContact;
    private CloudContact cloudContact;

    public BaseContact getLocalContact() {
        return localContact;
    }

    public CloudContact getCloudContact() {
        return cloudContact;
    }
}
