package unnamed;

/**
 * A ContactEntry as the contact-sync layer builds it.
 */
public class ContactStatus extends ContactEntry {
    private static final long serialVersionUID = 1L;
}
