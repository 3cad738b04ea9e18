package com.almetro.brslot.game;

/**
 * A Facebook free game gift waiting for the next arcade spin: index is the number of free games,
 * description the sender's name and label the sender's id.
 */
public class LabelEntry {

    private int index;
    private String description;
    private String label;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
