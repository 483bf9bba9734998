package com.priraren.braille.model;

/**
 * One braille cell: six dots in three rows of two. The names read row then column, so dot11 is
 * dot 1, dot12 dot 4, dot21 dot 2, dot22 dot 5, dot31 dot 3 and dot32 dot 6.
 */
public class BrailleCell {

    private boolean dot11;
    private boolean dot12;
    private boolean dot21;
    private boolean dot22;
    private boolean dot31;
    private boolean dot32;

    /** True for a character that the table lacks. */
    private boolean invalid;

    public BrailleCell() {
    }

    public BrailleCell(boolean dot11, boolean dot12, boolean dot21, boolean dot22, boolean dot31, boolean dot32) {
        this.dot11 = dot11;
        this.dot12 = dot12;
        this.dot21 = dot21;
        this.dot22 = dot22;
        this.dot31 = dot31;
        this.dot32 = dot32;
    }

    public BrailleCell(BrailleCell cell) {
        this(cell.dot11, cell.dot12, cell.dot21, cell.dot22, cell.dot31, cell.dot32);
        this.invalid = cell.invalid;
    }

    public boolean isDot11() {
        return dot11;
    }

    public void setDot11(boolean dot11) {
        this.dot11 = dot11;
    }

    public boolean isDot12() {
        return dot12;
    }

    public void setDot12(boolean dot12) {
        this.dot12 = dot12;
    }

    public boolean isDot21() {
        return dot21;
    }

    public void setDot21(boolean dot21) {
        this.dot21 = dot21;
    }

    public boolean isDot22() {
        return dot22;
    }

    public void setDot22(boolean dot22) {
        this.dot22 = dot22;
    }

    public boolean isDot31() {
        return dot31;
    }

    public void setDot31(boolean dot31) {
        this.dot31 = dot31;
    }

    public boolean isDot32() {
        return dot32;
    }

    public void setDot32(boolean dot32) {
        this.dot32 = dot32;
    }

    public boolean hasDot1() {
        return dot11;
    }

    public boolean hasDot2() {
        return dot21;
    }

    public boolean hasDot3() {
        return dot31;
    }

    public boolean hasDot4() {
        return dot12;
    }

    public boolean hasDot5() {
        return dot22;
    }

    public boolean hasDot6() {
        return dot32;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    /**
     * Two cells are equal when they set the same dots, so the table's inverse view finds the
     * character of a dot pattern.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BrailleCell)) {
            return false;
        }
        BrailleCell cell = (BrailleCell) o;
        return dot11 == cell.dot11 && dot12 == cell.dot12 && dot21 == cell.dot21
                && dot22 == cell.dot22 && dot31 == cell.dot31 && dot32 == cell.dot32;
    }

    @Override
    public int hashCode() {
        return (dot11 ? 1 : 0) | (dot21 ? 2 : 0) | (dot31 ? 4 : 0)
                | (dot12 ? 8 : 0) | (dot22 ? 16 : 0) | (dot32 ? 32 : 0);
    }
}
