/*
 * Describes one page row of the page tree: a display name, a key of the form "agenda_noteId", a
 * type that PageTreeAdapter turns into the row icon, and a rotation value that this class reads
 * only in toString. getPageNumber takes its result from the key alone.
 */
package com.valbetro.mvm.activity.R2.agenda.model;

public class PageNode {
    private String name;
    private String key;
    private int type;
    private int rotateType;

    public PageNode(String pageName, String pageKey, int pageType,int rotatetiontype) {
        this.name = pageName;
        this.key = pageKey;
        this.type = pageType;
        this.rotateType = rotatetiontype;
    }

    public String getKey() {
        return this.key;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Page keys are "agenda_noteId", and a note id carries its page number above the low 16 bits
     * (see NoteSyncManager.buildNoteId): key "0_196613" is page 3.
     */
    public int getPageNumber() {
        // Only the text after the first '_' is parsed. A key with no '_' gives indexOf -1, so the
        // whole key is parsed, and any non-digit text throws NumberFormatException.
        long noteId = Long.parseLong(this.key.substring(this.key.indexOf('_') + 1));
        return (int) (noteId >> 16);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("NoteAgendaPageInfo{agendaPageName='");
        sb.append(this.name).append('\'').append(", agendaPageKey='").append(this.key).append('\'');
        sb.append(", type=").append(this.type);
        sb.append(", rotateType=").append(this.rotateType);
        sb.append('}');
        return sb.toString();
    }


}
