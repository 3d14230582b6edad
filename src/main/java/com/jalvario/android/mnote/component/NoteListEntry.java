/*
 * List item for a note that adds a manual title and creation and update date strings to the base
 * list item, and orders entries by ascending id.
 */
package com.jalvario.android.mnote.component;

class NoteListEntry extends MNoteAbstractListItem implements
        Comparable<NoteListEntry> {
    private String manualTitle = null;
    /**
     * Dates are kept as plain strings; nothing here parses or checks them, and they stay null
     * until set.
     */
    private String createDate = null;
    private String updateDate = null;

    public NoteListEntry() {
        super();
    }

    @Override
    public int compareTo(NoteListEntry another) {
        // Orders by the difference of the two ids, cast to int: with ids 7 and 3 the result is 4,
        // so the entry with id 7 sorts after the one with id 3.
        return (int) (getId() - another.getId());
    }

    @Override
    protected void finalize() throws Throwable {
        manualTitle = null;
        createDate = null;
        updateDate = null;

        super.finalize();
    }

    /**
     * @return the createDate
     */
    public String getCreateDate() {
        return createDate;
    }

    /**
     * @return the manualTitle
     */
    public String getManualTitle() {
        return manualTitle;
    }

    /**
     * @return the updateDate
     */
    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * @param createDate
     *            the createDate to set
     */
    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * @param manualTitle
     *            the manualTitle to set
     */
    public void setManualTitle(String manualTitle) {
        this.manualTitle = manualTitle;
    }

    /**
     * @param updateDate
     *            the updateDate to set
     */
    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }
}
